/*
 * Exercises SecondVerifySettingActivity, reached from the second-verification row in account
 * settings, against a BackendServer. The server is seeded through
 * AccountSettingActivityTest.openFromTheSecurityCentre with a member JSON and a config JSON. One
 * test checks that the switches mirror the account's settings, and that turning off the
 * third-party authenticator goes through a confirm dialog, then the server, then a CLEAR_TOP
 * return to the page. The other test turns SMS verification off with a code when OnePassClient has
 * no SIM number, then turns it on again once the SIM number matches the member's phone. Both tests
 * read the backend's stored account to confirm what the server kept.
 */
package com.melritec.account.mvp.ui.activity;

import static com.melritec.account.mvp.ui.activity.AccountSettingActivityTest.clickText;
import static com.melritec.account.mvp.ui.activity.AccountSettingActivityTest.demoMember;
import static com.melritec.account.mvp.ui.activity.AccountSettingActivityTest.openFromTheSecurityCentre;
import static com.melritec.account.mvp.ui.activity.AccountSettingActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.geetest.captcha.GTCaptchaClient;
import com.geetest.onepass.OnePassClient;
import com.melritec.account.AccountConfig;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Nav;

/** Second verification settings: account settings' "Second verification" row; the switches follow the account's settings. */
@RunWith(RobolectricTestRunner.class)
public class SecondVerifySettingActivityTest {

    @Test
    public void theSwitchesShowTheAccountsChecksAndTheAuthenticatorTurnsOff() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AccountSettingActivity settings = openFromTheSecurityCentre(backend,
                    "{\"t_pwd\": true, \"settings\": {\"tfa_enabled\": true, \"third_authenticator_enabled\": true}}",
                    "{\"verification_code_settings\": true, \"trade_third_token\": true, \"account_login_token\": true}");
            settings.findViewById(R.id.item_verify_second).performClick();
            Intent opened = Nav.nextStarted(settings);
            assertEquals(SecondVerifySettingActivity.class.getName(), opened.getComponent().getClassName());
            // The controller is kept so the test can later pause and resume the same page, which
            // runs its onResume refresh.
            ActivityController<SecondVerifySettingActivity> controller = Robolectric.buildActivity(SecondVerifySettingActivity.class, opened).setup();
            SecondVerifySettingActivity page = controller.get();

            CommonListItemView sms = page.findViewById(R.id.item_verify_second);
            CommonListItemView third = page.findViewById(R.id.third_authenticator);
            waitFor(() -> sms.getSwitch().isChecked() && third.getSwitch().isChecked()); // the account's settings from the server
            assertEquals(View.VISIBLE, third.getVisibility());
            // The seeded settings enable the third authenticator. The page shows that row and
            // hides the app_authenticator row.
            assertEquals(View.GONE, page.findViewById(R.id.app_authenticator).getVisibility());
            assertEquals(page.getString(R.string.account_two_step_verification_tip),
                    ((android.widget.TextView) page.findViewById(R.id.tv_tip)).getText().toString());

            third.performClick(); // on: asks first, then the server turns it off
            shadowOf(Looper.getMainLooper()).idle();
            // The switch is still checked right after the tap: it changes only after the dialog is
            // confirmed and the server answers.
            assertTrue(third.getSwitch().isChecked());
            // The confirm dialog is taken to be the last fragment added to the page's fragment
            // manager.
            androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                    page.getSupportFragmentManager().getFragments().get(page.getSupportFragmentManager().getFragments().size() - 1);
            clickText(dialog.getDialog().getWindow().getDecorView(), page.getString(R.string.comm_affirm));
            // AccountConfig's flag turning false is the first sign that the server call has
            // finished.
            waitFor(() -> !AccountConfig.getInstance().isThirdAuthenticatorOpen());
            Intent back = Nav.nextStarted(page); // the page comes back to the front
            assertEquals(SecondVerifySettingActivity.class.getName(), back.getComponent().getClassName());
            // FLAG_ACTIVITY_CLEAR_TOP brings back the page already on the stack instead of
            // stacking a second copy.
            assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            // Pause then resume runs the page's onResume. That refreshes the switches from the
            // server, and the authenticator switch then turns off.
            controller.pause().resume();
            waitFor(() -> !third.getSwitch().isChecked());
            // The page's refresh (onResume) lands here: failing after the backend stopped, it would toast in the next test.
            long turnedOffAt = demoMember(backend).getAsJsonArray("accounts").get(0).getAsJsonObject().get("settingUpdatedAt").getAsLong();
            waitFor(() -> AccountManager.getSettingUpdatedAt() == turnedOffAt);
            assertEquals(turnedOffAt, AccountManager.getSettingUpdatedAt());
            // Only the authenticator was turned off, so SMS verification stays on.
            assertTrue(sms.getSwitch().isChecked());
            // The backend's stored settings show the change reached the server and not only the
            // app's config.
            assertFalse(demoMember(backend).getAsJsonArray("accounts").get(0).getAsJsonObject()
                    .getAsJsonObject("settings").get("third_authenticator_enabled").getAsBoolean());
        } finally {
            backend.stop();
        }
    }

    @Before
    public void clicksWork() {
        ClickDebounce.reset(); // the phone check's btn_next is a ButterKnife @OnClick
    }

    @After
    public void noSim() {
        // Clears the SIM number that the SMS test sets, so every later test starts with no SIM.
        OnePassClient.setSimNumber(null);
    }

    /**
     * SMS verification off: the risks first, then the phone check. Without the member's SIM the carrier can't confirm the
     * phone, and a code sent to it turns the check off instead; turning it on again, the carrier confirms the phone.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void smsVerificationTurnsOffByACodeWithoutTheSimAndOnOnceTheCarrierConfirmsThePhone() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // The risk-agreement text seeded here is the text openPhoneCheck looks for in the
            // risks dialog.
            AccountSettingActivity settings = openFromTheSecurityCentre(backend,
                    "{\"t_pwd\": true, \"settings\": {\"tfa_enabled\": true}}",
                    "{\"verification_code_settings\": true, \"risk-agreement\": \"Trades will need only the trade password\"}");
            settings.findViewById(R.id.item_verify_second).performClick();
            ActivityController<SecondVerifySettingActivity> controller = Robolectric.buildActivity(SecondVerifySettingActivity.class,
                    Nav.nextStarted(settings, SecondVerifySettingActivity.class)).setup();
            SecondVerifySettingActivity page = controller.get();
            CommonListItemView sms = page.findViewById(R.id.item_verify_second);
            // Waits until the server's tfa_enabled has reached the SMS switch, so the tap takes
            // the turn-off path with its risks dialog.
            waitFor(() -> sms.getSwitch().isChecked());

            // The phone check and the code page are started through the router, so Nav looks for
            // them on the router's application rather than on the page that was tapped.
            android.app.Application app = Nav.routerApp();
            VerifyMyPhoneActivity check = openPhoneCheck(page, app);
            assertEquals(page.getString(R.string.account_verify_second_close), ((android.widget.TextView) check.findViewById(R.id.tv_main_title)).getText().toString());

            // No SIM of the member's number: the phone can't be confirmed, and a code is sent to it instead.
            GTCaptchaClient stale = GTCaptchaClient.pending(); // one left by an earlier test is not this one
            check.findViewById(R.id.btn_next).performClick();
            // The tap asks for a captcha asynchronously, so the test polls until a fresh one
            // appears before solving it.
            waitFor(() -> GTCaptchaClient.pending() != null && GTCaptchaClient.pending() != stale);
            GTCaptchaClient.pending().solve();
            Intent codePage = Nav.nextStarted(app, VerificationCodeActivity.class);
            // trade_auth_2fa is the same type the phone check received, which ties this code page
            // to the second-verification flow.
            assertEquals("trade_auth_2fa", codePage.getStringExtra("smsType"));
            VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, codePage).setup().get();
            java.util.Map<String, String> outbox = (java.util.Map<String, String>) backend.state.get("sms_outbox");
            String phone = AccountManager.INSTANCE.getFullPhone();
            // The backend's sms_outbox maps the full phone number to the last code it sent. The
            // code is sent after the page opens, hence the wait.
            waitFor(() -> outbox.get(phone) != null);
            String code = outbox.get(phone);
            com.melritec.android.libui.textview.VerificationCodeEditText codeInput = verify.findViewById(R.id.code_edit_text);
            org.robolectric.shadows.ShadowToast.reset();
            // Picks a code that must differ from the sent one: 111111, or 222222 if the sent code
            // happens to be 111111.
            codeInput.setText(code.equals("111111") ? "222222" : "111111");
            // ShadowToast was reset just above, so any toast text now comes from the wrong entry.
            waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Wrong verification code", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // A wrong code leaves second verification on.
            assertTrue(AccountManager.isSecondVerifyOpen());

            codeInput.setText(code);
            waitFor(() -> !AccountManager.isSecondVerifyOpen());
            Intent back = Nav.nextStarted(verify, SecondVerifySettingActivity.class);
            assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            // tfa_enabled is read from the backend, so this shows the server stored the change.
            assertFalse(tfaEnabled(backend));
            // Resuming the page makes it fetch the account again, so the SMS switch shows the
            // server's new state.
            controller.pause().resume();
            waitFor(() -> !sms.getSwitch().isChecked());
            // The page's refresh (onResume) has landed: an answer still on its way would set the flag back after the toggle.
            long turnedOffAt = demoMember(backend).getAsJsonArray("accounts").get(0).getAsJsonObject().get("settingUpdatedAt").getAsLong();
            waitFor(() -> AccountManager.getSettingUpdatedAt() == turnedOffAt);

            // Off: the row goes straight to the phone check, and the carrier confirms the member's SIM.
            sms.performClick();
            check = Robolectric.buildActivity(VerifyMyPhoneActivity.class, Nav.nextStarted(app, VerifyMyPhoneActivity.class)).setup().get();
            // With the SIM number equal to the member's phone, the carrier check succeeds. After
            // the captcha no code page opens, and second verification turns straight back on.
            OnePassClient.setSimNumber(phone);
            GTCaptchaClient staleToo = GTCaptchaClient.pending(); // one left by an earlier test is not this one
            check.findViewById(R.id.btn_next).performClick();
            waitFor(() -> GTCaptchaClient.pending() != null && GTCaptchaClient.pending() != staleToo);
            GTCaptchaClient.pending().solve();
            waitFor(AccountManager::isSecondVerifyOpen);
            // The backend's tfa_enabled is true again.
            assertTrue(tfaEnabled(backend));
        } finally {
            backend.stop();
        }
    }

    /**
     * Reads tfa_enabled from the first account of the backend's demo member, so it reflects what
     * the server stored rather than what the app holds.
     */
    private static boolean tfaEnabled(BackendServer backend) {
        return demoMember(backend).getAsJsonArray("accounts").get(0).getAsJsonObject()
                .getAsJsonObject("settings").get("tfa_enabled").getAsBoolean();
    }

    /** The SMS row of a member with second verification on shows the server's risks; going on opens the phone check. */
    private static VerifyMyPhoneActivity openPhoneCheck(SecondVerifySettingActivity page, android.app.Application app) throws Exception {
        page.findViewById(R.id.item_verify_second).performClick();
        // Idles the main looper so the risks dialog fragment is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<androidx.fragment.app.Fragment> shown = page.getSupportFragmentManager().getFragments();
        // The risks dialog is the last fragment added.
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) shown.get(shown.size() - 1);
        View risks = dialog.getDialog().getWindow().getDecorView();
        assertNotNull(testutil.Views.find(risks, "Trades will need only the trade password"));
        clickText(risks, page.getString(R.string.account_verify_second_risk_next));
        Intent opened = Nav.nextStarted(app, VerifyMyPhoneActivity.class);
        // The phone check gets type trade_auth_2fa, the same value the code page later carries as
        // smsType.
        assertEquals("trade_auth_2fa", opened.getStringExtra("type"));
        return Robolectric.buildActivity(VerifyMyPhoneActivity.class, opened).setup().get();
    }
}
