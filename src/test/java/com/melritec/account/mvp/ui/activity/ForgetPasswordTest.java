/*
 * Drives the forgotten-password flows through real activities under Robolectric, against a backend
 * each test starts and stops itself. Each page is built from the Intent the previous page started,
 * which Nav.nextStarted returns, so extras pass along just as the router set them. The shared
 * codePageFor helper enters a phone, passes the captcha and returns the code page. Each test then
 * reads the code the backend placed in its SMS outbox, types it in, and checks the member record
 * in backend.state once the new password is saved.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.geetest.captcha.GTCaptchaClient;
import com.google.gson.JsonObject;
import com.melritec.account.R;
import com.melritec.android.libui.textview.VerificationCodeEditText;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.InputPhoneView;
import com.melritec.common.uiLib.InputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A7 forgotten password: login page -> phone -> code -> new password -> success page, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /**
     * Runs before each test, so the first click in this test is not swallowed by a debounce still
     * pending from a click in an earlier test.
     */
    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
    }

    /**
     * Delegates to Await.until, which returns once the condition holds; the lambdas below poll
     * state filled in by asynchronous requests.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    /** Enters [phone] on the page, solves the captcha and gives the code page that opens. */
    private static VerificationCodeActivity codePageFor(ForgetPasswordActivity page, String phone) {
        ((InputPhoneView) page.findViewById(R.id.input_phone)).getEtPhone().setText(phone);
        // The captcha is solved straight after the click, and only then is the started Intent
        // read, so the code page is looked for after the captcha has passed.
        page.findViewById(R.id.btn_next).performClick();
        GTCaptchaClient.pending().solve();
        // Asserting the class before building the page makes a wrong route fail here with a clear
        // message, rather than later inside buildActivity.
        Intent codePage = Nav.nextStarted(page);
        assertEquals(VerificationCodeActivity.class.getName(), codePage.getComponent().getClassName());
        // setup() runs create, start and resume, so any work the code page begins on creation is
        // already running when this helper returns; the outbox waits below depend on that.
        return Robolectric.buildActivity(VerificationCodeActivity.class, codePage).setup().get();
    }

    /**
     * One run covers the whole path: main screen, login page, forgotten-password link, a refused
     * number, then the known number through the code page and the new password.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void theCodeSentToTheMembersPhoneLetsItSetANewPassword() throws Exception {
        // A fresh backend for this test; its state map is what the assertions read.
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ServiceRouter.INSTANCE.passwordLoginPage(false).navigation(main);
            // The password login route is started from main, and its Intent is built into a
            // LoginActivity.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Nav.nextStarted(main)).setup().get();
            // Calls the click handler directly, with the link view as its argument, instead of
            // going through performClick.
            login.onViewClicked(login.findViewById(R.id.tv_forget_password));
            Intent forget = Nav.nextStarted(login);
            assertEquals(ForgetPasswordActivity.class.getName(), forget.getComponent().getClassName());
            ForgetPasswordActivity page = Robolectric.buildActivity(ForgetPasswordActivity.class, forget).setup().get();

            // A number with no member gets no code: the server's message, the code page closes.
            VerificationCodeActivity unknown = codePageFor(page, "99990000");
            // The refusal arrives asynchronously, so the test waits for any toast before it
            // compares the text.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("This phone number is not registered", ShadowToast.getTextOfLatestToast());
            // Moves the main looper's clock forward one second, so work the code page posted with
            // a delay runs before isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertTrue(unknown.isFinishing());

            // The same forgotten-password page is reused, now with "12345678", the number the
            // backend knows as a member.
            VerificationCodeActivity verify = codePageFor(page, "12345678");
            // The backend's outbox maps a phone number to the code sent to it; reading it through
            // a raw cast is why the method carries @SuppressWarnings.
            Map<String, String> outbox = (Map<String, String>) backend.state.get("sms_outbox");
            // The code is written only once the code page's request reaches the backend, so the
            // test waits for the entry before it types.
            waitFor(() -> outbox.get("12345678") != null);
            ((VerificationCodeEditText) verify.findViewById(R.id.code_edit_text)).setText(outbox.get("12345678"));
            // Typing the full code is enough to move on; no button is pressed.
            Intent next = Nav.nextStarted(verify);
            assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());

            SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
            ((InputView) setPassword.findViewById(R.id.input_password)).getEditText().setText("newpass1");
            ((InputView) setPassword.findViewById(R.id.input_password_again)).getEditText().setText("newpass");
            // "newpass1" and "newpass" differ, so confirm stays disabled; once the second field
            // matches, the click below goes through.
            assertFalse(setPassword.findViewById(R.id.tv_confirm).isEnabled());
            ((InputView) setPassword.findViewById(R.id.input_password_again)).getEditText().setText("newpass1");
            setPassword.findViewById(R.id.tv_confirm).performClick();
            Intent done = Nav.nextStarted(setPassword);
            assertEquals(SetPasswordSuccessActivity.class.getName(), done.getComponent().getClassName());
            // Checks the stored member, so a success page shown without a saved password would
            // still fail.
            JsonObject member = ((Map<String, JsonObject>) backend.state.get("members")).get("12345678");
            assertEquals("newpass1", member.get("password").getAsString());
        } finally {
            // In finally, so the backend stops even when an assertion fails.
            backend.stop();
        }
    }

    /** The forgotten trade password from the trade password check ("Forgot password?"), here before the wealth privacy switch. */
    @Test
    @SuppressWarnings("unchecked")
    public void theCodeSentToTheMembersPhoneLetsItSetANewTradePassword() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // start only launches the Intent from main; the page itself is then built from what
            // Nav.nextStarted returns.
            WealthPrivacySettingActivity.start(main);
            WealthPrivacySettingActivity wealth = Robolectric.buildActivity(WealthPrivacySettingActivity.class, Nav.nextStarted(main)).setup().get();
            // Turning the switch on leads to the trade password check page, which offers the way
            // into the forgotten-password flow.
            wealth.findViewById(R.id.item_open).performClick();
            CheckPasswordActivity check = Robolectric.buildActivity(CheckPasswordActivity.class, Nav.nextStarted(wealth)).setup().get();
            check.findViewById(10363).performClick();
            ForgetPasswordActivity page = Robolectric.buildActivity(ForgetPasswordActivity.class, Nav.nextStarted(check)).setup().get();
            // The same helper and the same number as the first test; what changes is where
            // ForgetPasswordActivity was opened from.
            VerificationCodeActivity verify = codePageFor(page, "12345678");
            Map<String, String> outbox = (Map<String, String>) backend.state.get("sms_outbox");
            waitFor(() -> outbox.get("12345678") != null);
            ((VerificationCodeEditText) verify.findViewById(R.id.code_edit_text)).setText(outbox.get("12345678"));
            Intent next = Nav.nextStarted(verify);
            // Here the code page moves on to SetTradePasswordActivity, not SetPasswordActivity,
            // because this flow began at the trade password check.
            assertEquals(SetTradePasswordActivity.class.getName(), next.getComponent().getClassName());

            SetTradePasswordActivity setPassword = Robolectric.buildActivity(SetTradePasswordActivity.class, next).setup().get();
            ((InputView) setPassword.findViewById(R.id.input_password)).getEditText().setText("123456");
            ((InputView) setPassword.findViewById(R.id.input_password_again)).getEditText().setText("123456");
            setPassword.findViewById(R.id.tv_confirm).performClick();
            // After "123456" the page stays open; "275913" below is accepted.
            assertFalse(setPassword.isFinishing()); // a run of digits is refused
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce resets a looper turn later
            ((InputView) setPassword.findViewById(R.id.input_password)).getEditText().setText("275913");
            ((InputView) setPassword.findViewById(R.id.input_password_again)).getEditText().setText("275913");
            setPassword.findViewById(R.id.tv_confirm).performClick();
            // The save runs asynchronously; waiting on isFinishing makes the assertion after it
            // hold once the page closes.
            waitFor(setPassword::isFinishing);
            assertTrue(setPassword.isFinishing());
            JsonObject member = ((Map<String, JsonObject>) backend.state.get("members")).get("12345678");
            // The trade password is saved as trade_password, a field apart from the login password
            // checked in the first test.
            assertEquals("275913", member.get("trade_password").getAsString());
        } finally {
            backend.stop();
        }
    }
}
