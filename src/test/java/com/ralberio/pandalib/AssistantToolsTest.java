/*
 * Runs the assistant's tool features through its views against the backend: the settings page with
 * colours and the fingerprint switch, language switching, voice input, sharing an answer as a
 * card, the password-attempt lock, and the member tips. Views are driven by clicks or by touch,
 * which sends real down and up events through the window. Each step then waits on the main looper
 * for a result in AppConfig preferences, the backend's counters, the latest dialog or toast, or
 * the router's log. The language test puts Chinese back in a finally block because later tests
 * read Chinese text.
 */
package com.ralberio.pandalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.login.LocalizedStrings;

import com.alibaba.android.arouter.launcher.ARouter;

import com.ralberio.pandalib.utils.AppConfig;
import com.ralberio.pandalib.utils.AppUtils;
import com.ralberio.pandalib.utils.BiometricAuth;
import com.ralberio.pandalib.widgets.JFLayoutTalkScene;
import com.ralberio.pandalib.widgets.JFLayoutTalkTipView;
import com.ralberio.pandalib.widgets.PandaShareDialog;
import com.ralberio.pandalib.widgets.finloop.FinloopBondPriceDiffListCard;
import com.ralberio.pandalib.widgets.PasswordInputView;
import com.ralberio.pandalib.widgets.QuestionView;
import com.google.gson.JsonObject;
import android.widget.EditText;
import com.ralberio.pandalib.widgets.SettingView;
import com.ralberio.pandalib.widgets.answer.AnswerPlaceOrderView;
import com.ralberio.pandalib.widgets.answer.AnswerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;


/** P5: settings with the fingerprint gate and the language, voice input, the share card and the password lock. */
@RunWith(RobolectricTestRunner.class)
public class AssistantToolsTest extends AssistantTestSupport {

    /**
     * Types the password into the latest dialog's pad, confirms, and waits until the backend has
     * counted one more check, since the answer comes back asynchronously; it then returns whether
     * the fingerprint setting is saved as on.
     */
    private boolean enterPassword(String password) throws InterruptedException {
        Dialog pad = ShadowDialog.getLatestDialog();
        PasswordInputView input = pad.findViewById(R.id.jf_password_input_view);
        input.setPassword(password);
        // The count is read before the click so the wait cannot pass on an earlier check.
        int checks = backend.passwordChecks;
        pad.findViewById(R.id.jf_dialog_ok_button).performClick();
        waitFor(() -> backend.passwordChecks > checks);
        return AppConfig.preferences.getBoolean("key_setting_fingerprint_id", false);
    }

    /**
     * The shadow biometric manager is made to report that authentication is possible before the
     * page opens.
     */
    @Test
    public void fingerprintIsSwitchedOnOnlyWithTheTradingPassword() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        openAssistant();
        scene.settingButton.performClick();
        SettingView settings = find(scene, SettingView.class);
        assertNotNull(settings);
        // The up/down colours are chosen by touching an option's label.
        touch(settings.findViewById(R.id.jf_tv_stock_tld2));
        // The label ending in tld2 saves 1 and the one ending in tld0 saves 0; each read uses the
        // other value as its default, so a missing key fails.
        assertEquals(1, AppConfig.preferences.getInt("key_setting_stock_tld", 0));
        touch(settings.findViewById(R.id.jf_tv_stock_tld0));
        assertEquals(0, AppConfig.preferences.getInt("key_setting_stock_tld", 1));

        Switch fingerprint = settings.findViewById(R.id.jf_switch_finger_id);
        // Turning the switch on asks for the trading password instead of saving at once.
        fingerprint.setChecked(true);
        // The backend rejects 000000, so the setting stays off.
        assertFalse("a wrong password leaves it off", enterPassword("000000"));
        fingerprint.setChecked(true);
        enterPassword("123456");
        // The save can land after the check count moves, so it is waited for instead of being
        // taken from enterPassword's result.
        waitFor(() -> AppConfig.preferences.getBoolean("key_setting_fingerprint_id", false));
    }

    /** Settings -> Language -> the row at the position; the page is made again in that language. */
    private void chooseLanguage(int position, String nativeName, String confirm) throws Exception {
        scene.settingButton.performClick();
        SettingView settings = find(scene, SettingView.class);
        settings.findViewById(R.id.jf_ly_setting_language).performClick();
        // Idles so the language list is laid out and findViewByPosition can return the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = settings.findViewById(R.id.jf_recycler_setting_language);
        // The list has 32 languages; position 0 is 简体中文 and position 1 is English.
        assertEquals(32, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(position);
        assertEquals(nativeName, ((TextView) row.findViewById(R.id.jf_tv_language_name2)).getText().toString());
        row.performClick();
        // The new language is in effect once the shared strings give its word for confirm; the
        // English word carries a trailing space.
        waitFor(() -> confirm.equals(LocalizedStrings.getInstance().getString("jf_string_confirm")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The page is built again in the new language, so scene is looked up afresh from the
        // current activity instead of keeping the old view.
        scene = find(AppUtils.getCurrentActivity().getWindow().getDecorView(), JFLayoutTalkScene.class);
    }

    @Test
    public void choosingALanguageChangesTheAssistantsWords() throws Exception {
        openAssistant();
        try {
            chooseLanguage(1, "English", "Confirm ");
            ask("buy 700.HK");
            // An order question is answered with a place-order form.
            waitFor(() -> find(scene.messageList, AnswerPlaceOrderView.class) != null);
            AnswerPlaceOrderView form = find(scene.messageList, AnswerPlaceOrderView.class);
            // The form confirms once its quote and buying power are in.
            waitFor(() -> form.marketPrice > 0 && form.buyingPower > 0 && form.maxBuyQuantity > 0);
            // The confirm button has a listener only once the form is ready, so it is clicked only
            // after this.
            waitFor(form.confirmButton::hasOnClickListeners);
            form.quantityInput.setText("100");
            form.confirmButton.performClick();
            // The confirm dialog's button shows the English wording.
            assertEquals("Confirm Buy", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.jf_dialog_ok_button)).getText().toString());
            // Dismissed so it is not the latest dialog when the language is switched back.
            ShadowDialog.getLatestDialog().dismiss();
        } finally {
            // Back to Chinese, the words the other tests read (the strings outlive the test).
            chooseLanguage(0, "简体中文", "确认");
        }
    }

    @Test
    public void voiceInputWithNothingHeardTellsTheUser() throws Exception {
        openAssistant();
        // The voice button swaps text input for a hold-to-speak button.
        scene.voiceButton.performClick();
        assertEquals(View.VISIBLE, scene.speakButton.getVisibility());
        long now = SystemClock.uptimeMillis();
        // Pressing shows the loading button; releasing straight away sends nothing heard.
        scene.speakButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, scene.voiceLoadButton.getVisibility());
        scene.speakButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> scene.voiceLoadButton.getVisibility() == View.GONE);
        // The toast is in Chinese, the language the tests run in.
        assertEquals("没有听清，请再说一次。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerCanBeSharedAsACard() throws Exception {
        openAssistant();
        ask("hello");
        // Three children with the send button enabled again means the answer has finished.
        waitFor(() -> scene.messageList.getChildCount() == 3 && scene.sendButton.isEnabled());
        // Clicking the answer, the third child, opens the share dialog under the tag panda_share.
        scene.messageList.getChildAt(2).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("panda_share") != null);
        PandaShareDialog share = (PandaShareDialog) activity.getSupportFragmentManager().findFragmentByTag("panda_share");
        waitFor(() -> find(share.getView(), AnswerView.class) != null);
        AnswerView shared = find(share.getView(), AnswerView.class);
        // The shared card holds the answer's markdown source, ** marks included.
        assertTrue(shared.content.toString().startsWith("I can show your **holdings**"));
        // The card saved as the image holds the question above the answer; touching 保存图片 saves it.
        View card = share.getView().findViewById(R.id.jf_ly_share_card_image);
        assertTrue(find(card, QuestionView.class).getBottom() <= shared.getTop() && find(card, AnswerView.class) == shared);
        touch(share.getView().findViewById(R.id.jf_tv_share_action_image_download));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fifthWrongPasswordLocksOrdering() throws Exception {
        openAssistant();
        AtomicInteger locks = new AtomicInteger();
        // Four failures do not call the lock callback; the fifth calls it once.
        for (int i = 1; i <= 4; i++) {
            BiometricAuth.verifyPasswordAttempt(locks::incrementAndGet);
            assertEquals(0, locks.get());
        }
        BiometricAuth.verifyPasswordAttempt(locks::incrementAndGet);
        assertEquals(1, locks.get());
        // A day after the last failure the count starts again.
        AppConfig.saveString("key_auth_error_time", String.valueOf(System.currentTimeMillis() - 25 * 60 * 60 * 1000L));
        BiometricAuth.verifyPasswordAttempt(locks::incrementAndGet);
        assertEquals(1, AppConfig.preferences.getInt("key_auth_error_num", 0));
        // Auth stays invalid after these failures.
        assertFalse(BiometricAuth.isAuthValid());
    }

    @Test
    public void theMembersTipIsSeenAndOpensItsPageOnTouch() throws Exception {
        openAssistant();
        // The fund tip shows for this member.
        TextView fund = scene.tipView.findViewById(R.id.jf_tv_talk_tip_fund);
        waitFor(fund::isShown);
        assertEquals("基金", fund.getText().toString());
        // Its page is not in this code: the route is asked of the router.
        ARouter.openLog();
        touch(fund);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("[/fund/list]")));
    }

    @Test
    public void tipsFollowTheAccountAndBondPriceChangesNeedThePassword() throws Exception {
        JsonObject bondOrder = new JsonObject();
        bondOrder.addProperty("isin", "XS2013525410");
        bondOrder.addProperty("order_type", "0");
        bondOrder.addProperty("customer_price", "99");
        bondOrder.addProperty("nominal_value", "10000");
        bondOrder.addProperty("apply_order_fee", "9.9");
        // The dealer answered with another price: the order waits for the customer (status 9).
        ((JsonObject) backend.handle("POST", "bonds/orders", new java.util.HashMap<>(), bondOrder)).addProperty("order_status", 9);
        openAssistant();
        JFLayoutTalkTipView tips = scene.tipView;
        // Deposited, not traded yet, prudent profile: the trade and fund tips.
        waitFor(() -> tips.findViewById(R.id.jf_layout_talk_tip_fund).getVisibility() == View.VISIBLE);
        // The trade tip shows and the account-opening tip does not.
        assertEquals(View.VISIBLE, tips.findViewById(R.id.jf_layout_talk_tip_trade).getVisibility());
        assertEquals(View.GONE, tips.findViewById(R.id.jf_layout_talk_tip_open).getVisibility());

        waitFor(() -> tips.bondPriceDiffTip.getVisibility() == View.VISIBLE);
        // Touching the price-difference tip first asks for the password.
        touch(tips.findViewById(R.id.jf_tv_talk_tip_price_difference));
        Dialog pad = ShadowDialog.getLatestDialog();
        ((EditText) pad.findViewById(R.id.jf_password_input_view)).setText("123456");
        pad.findViewById(R.id.jf_dialog_ok_button).performClick();
        // Password 123456 opens the price-difference list card and leaves auth valid.
        waitFor(() -> find(tips, FinloopBondPriceDiffListCard.class) != null);
        assertTrue(BiometricAuth.isAuthValid());
    }
}
