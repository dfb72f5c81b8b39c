/*
 * Robolectric tests of login by a code sent to the phone, each starting and stopping its own test
 * server. The first goes from the router's login page through the welcome and phone login pages, a
 * confirm dialog and a captcha, to the code page. There a wrong code shows a toast and the right
 * one opens the main screen. It then checks that one push socket is open and that an
 * account-opened push reloads the member's accounts. It also checks that a relaunch while signed
 * in connects the socket again. The other two cover a send refused for want of a captcha and a
 * member whose login code opens a second check.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.geetest.captcha.GTCaptchaClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.account.R;
import com.melritec.android.libui.textview.VerificationCodeEditText;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.InputPhoneView;
import com.melritec.common.ws.WSManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.LauncherActivity;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.SignIn;

/**
 * A1/A2: the login entry (no carrier network here for one-tap login) goes on to login by a code sent to the phone; the member's
 * main socket is connected then, and again when the app starts signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
    }

    /**
     * True when any account the service holds has the given channel; used as the wait condition
     * around the account pushes.
     */
    private static boolean hasAccount(AccountService service, String channel) {
        return service.getAllAccounts().stream().anyMatch(a -> channel.equals(a.getAccount_channel()));
    }

    /** Runs the main looper, its clock moving on, until done holds. */
    private static void untilLater(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each poll moves the main looper's clock on by 100 ms, so delayed work such as the push
        // reload gets to run. waitFor, by contrast, polls the condition without idling the looper
        // itself.
        testutil.Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theLoginEntryLogsInByTheCodeSentToThePhone() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            AppPreferences.putBoolean("key_login_agreement_app", false);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // With no carrier network for one-tap login, the welcome page opened here goes
            // straight on to the phone login and finishes itself, as the asserts below expect.
            ServiceRouter.INSTANCE.loginPage(false).navigation(main);
            Intent opened = Nav.nextStarted(main);
            assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, opened).setup().get();
            Intent phoneLogin = Nav.nextStarted(welcome);
            assertEquals(PhoneLoginActivity.class.getName(), phoneLogin.getComponent().getClassName());
            assertTrue(welcome.isFinishing());

            PhoneLoginActivity page = Robolectric.buildActivity(PhoneLoginActivity.class, phoneLogin).setup().get();
            ((InputPhoneView) page.findViewById(8813)).getEtPhone().setText("12345678");
            page.findViewById(10431).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The captcha waits for the member: no code is sent and no page opens until it is solved.
            shadowOf(Looper.getMainLooper()).idle();
            // Nothing has been started yet, because the captcha is still pending.
            assertNull(shadowOf(page).getNextStartedActivity());
            // Solving the pending captcha lets the send go on; the code page's intent exists only
            // after this.
            GTCaptchaClient.pending().solve();
            Intent codePage = Nav.nextStarted(page);
            assertEquals(VerificationCodeActivity.class.getName(), codePage.getComponent().getClassName());

            VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, codePage).setup().get();
            // The test server keeps each sent code under its phone number in "sms_outbox". It is
            // read only after waiting for the send to land there.
            Map<String, String> outbox = (Map<String, String>) backend.state.get("sms_outbox");
            waitFor(() -> outbox.get("12345678") != null);
            String code = outbox.get("12345678");
            assertNotNull(code);
            VerificationCodeEditText codeInput = verify.findViewById(R.id.code_edit_text);
            // The wrong code is picked to differ from the real one: if the sent code is "111111",
            // "222222" is typed, otherwise "111111".
            codeInput.setText(code.equals("111111") ? "222222" : "111111");
            // Typing a full code submits it, and the result toast is polled for rather than read
            // at once.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
            assertFalse(ServiceRouter.INSTANCE.accountService().isLoggedIn());

            codeInput.setText(code);
            Intent next = Nav.nextStarted(verify);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // "10001" is the member id the test server holds for this phone number.
            assertEquals("10001", ServiceRouter.INSTANCE.accountService().getMemberId());

            // No host switch: the member's main socket is connected, and hears that the back office opened an account.
            waitFor(() -> backend.pushConnections() == 1);
            assertEquals(1, backend.pushConnections());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the account pushes are bound 500 ms later
            AccountService service = ServiceRouter.INSTANCE.accountService();
            // The account is added to the server's member record before the push is sent, so the
            // reload that the push sets off finds it.
            JsonObject account = JsonParser.parseString("{\"account_channel\": \"lb_push\", \"aaid\": \"7\", \"account_open\": true}").getAsJsonObject();
            JsonObject member = ((Map<String, JsonObject>) backend.state.get("members")).get("12345678");
            member.add("accounts", JsonParser.parseString("[" + account + "]"));
            // Called before each event that should reload the accounts: the push here, and the
            // refresh further down.
            SignIn.forgetLastReload(service);
            backend.push("account_opened_state", account);
            untilLater(() -> hasAccount(service, "lb_push")); // the push reloads 100 ms later
            assertTrue(hasAccount(service, "lb_push"));
            member.remove("accounts"); // leave the account service as found for later tests
            SignIn.forgetLastReload(service);
            // The refresh reloads from the server, which no longer lists the account. The wait
            // below holds until the service has dropped it too.
            service.refreshAccountStatus(null);
            untilLater(() -> !hasAccount(service, "lb_push"));
            service.clearCurrentAccount();

            // A relaunch while signed in: the process ends (its socket with it) and the app starts again.
            WSManager.getInstance().closeConnect();
            // The relaunch must start from zero connections, or the count of one below would prove
            // nothing.
            waitFor(() -> backend.pushConnections() == 0);
            // Rerunning the application's onCreate and building the launcher repeats a cold start
            // with the stored sign-in still in place, which must reconnect the socket.
            RuntimeEnvironment.getApplication().onCreate();
            Robolectric.buildActivity(LauncherActivity.class).setup();
            waitFor(() -> backend.pushConnections() == 1);
            assertEquals(1, backend.pushConnections());
        } finally {
            backend.stop();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSendRefusedForWantOfACaptchaGoesWithTheOneSolvedThen() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Kept so the wait below holds only for a captcha raised after this point, not for one
            // left pending by an earlier test.
            GTCaptchaClient before = GTCaptchaClient.pending();
            // The code page opened with no solved captcha: the server asks for one (403).
            ServiceRouter.INSTANCE.loginSmsVerifyPage("12345678", 852, null, "login", true).navigation(main);
            VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, Nav.nextStarted(main)).setup().get();
            Map<String, String> outbox = (Map<String, String>) backend.state.get("sms_outbox");
            waitFor(() -> GTCaptchaClient.pending() != null && GTCaptchaClient.pending() != before);
            GTCaptchaClient.pending().solve();
            // After the captcha is solved, the resend sends again with it, and this time the code
            // lands in the outbox.
            verify.findViewById(R.id.tv_resend).performClick();
            waitFor(() -> outbox.get("12345678") != null);
            assertNotNull(outbox.get("12345678"));
        } finally {
            backend.stop();
        }
    }

    /** A member with a second check: the login code signs nobody in and opens that check, whose own code signs the member in. */
    @Test
    @SuppressWarnings("unchecked")
    public void aLoginCodeOfAMemberWithASecondCheckOpensThatCheck() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            ((Map<String, com.google.gson.JsonObject>) backend.state.get("members")).get("12345678").addProperty("login_tfa", true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // "solved" is passed as the captcha result, so the first send goes through without a
            // captcha.
            ServiceRouter.INSTANCE.loginSmsVerifyPage("12345678", 852, "solved", "login", true).navigation(main);
            VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class,
                    Nav.nextStarted(main, VerificationCodeActivity.class)).setup().get();
            Map<String, String> outbox = (Map<String, String>) backend.state.get("sms_outbox");
            waitFor(() -> outbox.get("12345678") != null);
            ((VerificationCodeEditText) verify.findViewById(R.id.code_edit_text)).setText(outbox.get("12345678"));
            // The correct login code opens the second check page instead of the main screen, and
            // the member stays signed out.
            Intent second = Nav.nextStarted(verify, VerifyPreContactActivity.class);
            assertNotNull(second);
            assertFalse(ServiceRouter.INSTANCE.accountService().isLoggedIn());

            VerifyPreContactActivity contact = Robolectric.buildActivity(VerifyPreContactActivity.class, second).setup().get();
            // The second check's code page is started from the router's application rather than
            // from an activity, so its intent is looked up there.
            android.app.Application app = Nav.routerApp();
            // As before, the pending captcha is kept so the wait holds only for the one that this
            // click raises.
            GTCaptchaClient stale = GTCaptchaClient.pending();
            contact.findViewById(R.id.btn_next).performClick();
            waitFor(() -> GTCaptchaClient.pending() != null && GTCaptchaClient.pending() != stale);
            GTCaptchaClient.pending().solve();
            Intent codePage = Nav.nextStarted(app, VerificationCodeActivity.class);
            // The smsType "login_security" marks this as the second check's code, unlike the first
            // send's "login".
            assertEquals("login_security", codePage.getStringExtra("smsType"));
            outbox.remove("12345678"); // the code page sends one again when it opens
            VerificationCodeActivity check = Robolectric.buildActivity(VerificationCodeActivity.class, codePage).setup().get();
            waitFor(() -> outbox.get("12345678") != null);
            ((VerificationCodeEditText) check.findViewById(R.id.code_edit_text)).setText(outbox.get("12345678"));
            // Only the second check's code signs the member in and opens the main screen.
            assertNotNull(Nav.nextStarted(check, MainActivity.class));
            assertEquals("10001", ServiceRouter.INSTANCE.accountService().getMemberId());
        } finally {
            backend.stop();
        }
    }
}
