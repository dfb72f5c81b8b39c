/*
 * Tests the settings page of one capital account. Each case is built by openFromTheSecurityCentre
 * from a JSON fragment of account fields and a server config. With a trade password the page shows
 * its rows and routes to wealth privacy and the password check. With a fingerprint enrolled, the
 * fingerprint row turns on only after the trade password and then a finger. The validity row
 * stores the chosen duration. Without a trade password the page asks for one, and a demo account
 * can be ended on the server. The "type" extra on each CheckPasswordActivity intent is asserted
 * per case: 2 for the trade-password change, 4 for the fingerprint row and 3 for the
 * login-password check.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.dialog.biometric.BiometricBaseDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import prefs.PasswordStore;
import testutil.Nav;

/** A20 account settings: the security centre's "Account settings" link opens the current capital account's settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingActivityTest {

    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
    }

    @Test
    public void anAccountWithATradePasswordShowsItsRowsAndOpensWealthPrivacy() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // The account has "t_pwd" true, and the config turns on "portfolio_privacy_settings"
            // before the wealth privacy row is tapped.
            AccountSettingActivity page = openFromTheSecurityCentre(backend, "{\"t_pwd\": true}", "{\"portfolio_privacy_settings\": true}");

            CommonListItemView phone = page.findViewById(R.id.item_phone);
            waitFor(() -> phone.getInfoTextView().getText().length() > 0); // the account's contacts (the row shows from the start)
            // With a trade password the scroll view of rows is shown and the check button is
            // hidden. The no-password case asserts the reverse.
            assertEquals(View.VISIBLE, page.findViewById(R.id.scroll_view).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.btn_check).getVisibility());
            CommonListItemView password = page.findViewById(R.id.item_modify_trade_password);
            assertEquals("Change trade password", password.getItemTextView().getText().toString());
            assertEquals("+852 12345678", phone.getInfoTextView().getText().toString());

            page.findViewById(R.id.item_wealth_privacy).performClick();
            assertEquals(WealthPrivacySettingActivity.class.getName(), Nav.nextStarted(page).getComponent().getClassName());
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce
            password.performClick(); // the trade password is checked before it changes
            Intent check = Nav.nextStarted(page);
            assertEquals(CheckPasswordActivity.class.getName(), check.getComponent().getClassName());
            // getIntExtra defaults to 0, so a missing extra fails this assertion instead of
            // passing it.
            assertEquals(2, check.getIntExtra("type", 0));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void theTouchIdRowTurnsOnOnlyAfterTheTradePasswordAndAFinger() throws Exception {
        // The fingerprint shadow reports hardware with one enrolled finger. This is set before the
        // server starts and the page opens.
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        BackendServer backend = BackendServer.start();
        try {
            AccountSettingActivity page = openFromTheSecurityCentre(backend, "{\"t_pwd\": true}", "{}");
            CommonListItemView touchId = page.findViewById(R.id.item_touch_id);
            // The row is polled because it becomes visible only after the page has loaded.
            waitFor(() -> touchId.getVisibility() == View.VISIBLE);

            touchId.performClick();
            Intent opened = Nav.nextStarted(page);
            assertEquals(CheckPasswordActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(4, opened.getIntExtra("type", 0));
            // The first tap only opens the check. The switch stays off, and biometrics stay off in
            // AccountManager.
            assertFalse(touchId.getSwitch().isChecked());
            assertFalse(AccountManager.isBiometricEnabled(false));

            // Building CheckPasswordActivity from the recorded intent carries type 4 into the
            // check.
            CheckPasswordActivity check = Robolectric.buildActivity(CheckPasswordActivity.class, opened).setup().get();
            ((EditText) check.findViewById(8326)).setText("246810"); // six digits submit at once
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof BiometricBaseDialog); // then the finger
            // Reports a successful authentication to the prompt that opened after the password.
            sensor.authenticationSucceeds();
            waitFor(check::isFinishing);
            // The flag turns on only after both the password and the finger. The password entered
            // is then kept in PasswordStore under "trade_password".
            assertTrue(AccountManager.isBiometricEnabled(false));
            assertEquals("246810", PasswordStore.prefs.getString("trade_password"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void theTradePasswordValidityIsChosenOnItsOwnPage() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AccountSettingActivity page = openFromTheSecurityCentre(backend,
                    "{\"t_pwd\": true, \"settingUpdatedAt\": 5, \"settings\": {\"trade_password_duration\": 90}}", "{\"trade_password_validity\": true}");
            CommonListItemView validity = page.findViewById(R.id.item_trade_pwd_duration);
            waitFor(() -> "1 h 30 min".contentEquals(validity.getInfoTextView().getText())); // the account's settings, newer than the kept ones

            validity.performClick();
            TradePwdDurationSettingActivity choices = Robolectric.buildActivity(TradePwdDurationSettingActivity.class, Nav.nextStarted(page)).setup().get();
            LinearLayout rows = (LinearLayout) ((ViewGroup) choices.findViewById(R.id.setting_content)).getChildAt(0);
            // The row at index 2 is the one-hour choice. Its label is asserted before the tap, so
            // a change in row order fails here rather than at the stored value.
            CommonListItemView oneHour = (CommonListItemView) rows.getChildAt(2);
            assertEquals("1 h", oneHour.getItemTextView().getText().toString());
            oneHour.performClick();
            waitFor(() -> oneHour.getCheckBox().isChecked());
            // Picking one hour stores 60, the same minute unit as the 90 above.
            assertEquals(60, com.melritec.account.AccountManager.getTradePasswordDuration());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void anAccountWithoutATradePasswordAsksToSetOne() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AccountSettingActivity page = openFromTheSecurityCentre(backend, "{\"t_pwd\": false}", "{}");

            // With "t_pwd" false the settings rows are hidden, and the tip asks for a trade
            // password to be set.
            assertEquals(View.GONE, page.findViewById(R.id.scroll_view).getVisibility());
            assertEquals(page.getString(R.string.account_wealth_setting_tip_set_pwd), ((TextView) page.findViewById(R.id.tv_tip)).getText().toString());
            android.app.Application app = Nav.routerApp();
            page.findViewById(R.id.btn_check).performClick(); // the login password is checked first (from the app's context)
            Intent check = Nav.nextStarted(app);
            assertEquals(CheckPasswordActivity.class.getName(), check.getComponent().getClassName());
            // Type 3 goes with the login-password check that opens before a trade password is set.
            assertEquals(3, check.getIntExtra("type", 0));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aDemoAccountEndsOnTheServerAndTheAccountIsGone() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AccountSettingActivity page = openFromTheSecurityCentre(backend, "{\"t_pwd\": true, \"demo\": true}", "{}");

            // A demo account shows the termination row while the settings rows stay hidden.
            assertEquals(View.VISIBLE, page.findViewById(R.id.item_termination).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.scroll_view).getVisibility());
            page.findViewById(R.id.item_termination).performClick();
            // Idling commits the confirmation dialog. The fragment added last is taken to be that
            // dialog.
            shadowOf(Looper.getMainLooper()).idle();
            androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                    page.getSupportFragmentManager().getFragments().get(page.getSupportFragmentManager().getFragments().size() - 1);
            // clickText searches the dialog's whole view tree for the button whose text is the
            // affirm string.
            clickText(dialog.getDialog().getWindow().getDecorView(), page.getString(R.string.comm_affirm));
            // Confirming finishes the page and takes the member's "accounts" array on the server
            // from one entry to none.
            waitFor(page::isFinishing);
            assertEquals(0, demoMember(backend).getAsJsonArray("accounts").size());
        } finally {
            backend.stop();
        }
    }

    /** Signs the demo member in with one opened capital account ([fields] beside it; the server's [config]), then settings -> security centre -> its link. */
    static AccountSettingActivity openFromTheSecurityCentre(BackendServer backend, String fields, String config) throws Exception {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test (the callers tap @OnClick rows)
        // fields must parse as a JSON object. The fixed keys are added over it, so any
        // "account_channel", "aaid" or "account_open" given in fields is replaced.
        JsonObject account = JsonParser.parseString(fields).getAsJsonObject();
        account.addProperty("account_channel", "lb");
        account.addProperty("aaid", "1");
        account.addProperty("account_open", true);
        com.google.gson.JsonArray accounts = new com.google.gson.JsonArray();
        accounts.add(account);
        // Replaces the demo member's accounts with this single account.
        demoMember(backend).add("accounts", accounts);
        AppPreferences.markSplashGuideShown();
        // The config is parsed twice, so the server and ConfigManager2 each get their own object.
        backend.state.put("configs", JsonParser.parseString(config).getAsJsonObject()); // as the server serves them to the main screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        backend.state.put("member_id", "10001");
        PasswordStore.setToken("t1");
        ConfigManager2.getInstance().update(JsonParser.parseString(config).getAsJsonObject());
        boolean[] loaded = {false};
        ServiceRouter.INSTANCE.accountService().refreshAccountStatus(item -> loaded[0] = true);
        // Waits for the account-status refresh callback before the settings path opens.
        waitFor(() -> loaded[0]);

        AccountManagerActivity centre = AccountManagerActivityTest.openFromTheSettingsRoot(main);
        TextView tip = centre.findViewById(R.id.tv_account_tip);
        // Only the first span is clicked. A tip without a span leaves the array empty, and
        // indexing it throws.
        ClickableSpan[] link = ((Spanned) tip.getText()).getSpans(0, tip.getText().length(), ClickableSpan.class);
        link[0].onClick(tip);
        Intent opened = Nav.nextStarted(centre);
        // Fails the helper at this point if the link started no activity.
        assertNotNull(opened);
        return Robolectric.buildActivity(AccountSettingActivity.class, opened).setup().get();
    }

    @SuppressWarnings("unchecked")
    static JsonObject demoMember(BackendServer backend) {
        // members is keyed by mobile number, and "12345678" is the demo member's entry. The object
        // returned is the server's own, so edits to it change later answers.
        return ((Map<String, JsonObject>) backend.state.get("members")).get("12345678");
    }

    /**
     * Walks the tree depth first and clicks every TextView whose text equals text, so more than
     * one view can be clicked. Views that match nothing are ignored.
     */
    static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Polls until done holds, then asserts it, so a wait that ends without it fails with a clear
     * message.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }
}
