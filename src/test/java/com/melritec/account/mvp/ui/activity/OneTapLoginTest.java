/*
 * Robolectric tests that drive the one-tap carrier login end to end against a local BackendServer.
 * Each test starts the backend and sets the number that PhoneNumberAuthHelper reports. It opens
 * the one-tap page through openOneTapPage, then clicks views by their text and checks the account
 * service and the screens that get started. openOneTapPage builds the main screen, gives its
 * active network an internet capability, and follows the login route through WelcomeActivity to
 * AuthPageActivity. It hands the welcome activity back through a one-element array. Each test
 * clears the static carrier number and stops the backend in a finally block, so a failed assertion
 * leaks neither into later tests.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.geetest.captcha.GTCaptchaClient;
import com.google.gson.JsonObject;
import com.melritec.account.R;
import com.melritec.account.ui.UserAgreementView;
import com.melritec.android.libui.textview.VerificationCodeEditText;
import com.melritec.common.uiLib.InputPhoneView;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.router.ServiceRouter;
import com.mobile.auth.gatewayauth.AuthPageActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.Map;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.Views;

/** A1: with a carrier network the login entry shows the one-tap page; its login (once the agreements are accepted) signs the SIM's member in. */
@RunWith(RobolectricTestRunner.class)
public class OneTapLoginTest {

    @Test
    public void oneTapLoginSignsTheSimsMemberInOnceTheAgreementsAreAccepted() throws Exception {
        BackendServer backend = BackendServer.start();
        // The backend's member for this number has id 10001, which the assertion after the login
        // expects.
        PhoneNumberAuthHelper.setCarrierNumber("12345678");
        try {
            // The one-element array is an out-parameter: openOneTapPage returns only the page's
            // controller, but the test also needs the welcome activity to read which screen it
            // starts next.
            WelcomeActivity[] welcomeOf = new WelcomeActivity[1];
            AuthPageActivity page = openOneTapPage(welcomeOf).get();
            WelcomeActivity welcome = welcomeOf[0];

            // Login before the agreements are accepted asks for them and signs nobody in.
            Views.find(page.getWindow().getDecorView(), "One-tap login").performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Drains the main looper so any login work posted by the dialog's positive button has
            // run before the check. Without this, the assertion could pass only because that work
            // was still queued.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ServiceRouter.INSTANCE.accountService().isLoggedIn());

            // The same button is tapped again now that the agreement dialog's positive button has
            // been pressed, and this time it signs in.
            Views.find(page.getWindow().getDecorView(), "One-tap login").performClick();
            // The main screen is started from the welcome activity, not from the auth page.
            assertEquals(MainActivity.class.getName(), Nav.nextStarted(welcome).getComponent().getClassName());
            assertEquals("10001", ServiceRouter.INSTANCE.accountService().getMemberId());
            // Gives posted, delayed finish calls 300 ms to run. Both the auth page and the welcome
            // screen must close once the member is signed in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(page.isFinishing() && welcome.isFinishing());
        } finally {
            // Resets the static number so later tests see no carrier number.
            PhoneNumberAuthHelper.setCarrierNumber(null);
            backend.stop();
        }
    }

    /** A member with a second check: one-tap signs nobody in but opens the check; back on the one-tap page, its flow starts over. */
    @Test
    @SuppressWarnings("unchecked")
    public void oneTapLoginOfAMemberWithASecondCheckOpensThatCheck() throws Exception {
        BackendServer backend = BackendServer.start();
        PhoneNumberAuthHelper.setCarrierNumber("12345678");
        try {
            ((Map<String, JsonObject>) backend.state.get("members")).get("12345678").addProperty("login_tfa", true);
            WelcomeActivity[] welcomeOf = new WelcomeActivity[1];
            // Keeps the controller, not just the activity, because the test later pauses and
            // resumes the page.
            ActivityController<AuthPageActivity> page = openOneTapPage(welcomeOf);
            WelcomeActivity welcome = welcomeOf[0];
            // Ticks the carrier terms first, so the login tap skips the agreement dialog seen in
            // the first test.
            Views.find(page.get().getWindow().getDecorView(), "I agree to the carrier's terms").performClick();
            Views.find(page.get().getWindow().getDecorView(), "One-tap login").performClick();

            // The check screen is started from the welcome activity, and no member is signed in
            // yet.
            assertNotNull(Nav.nextStarted(welcome, VerifyPreContactActivity.class));
            assertFalse(ServiceRouter.INSTANCE.accountService().isLoggedIn());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // Even after 300 ms the welcome screen stays open while the check is pending, unlike
            // after a plain login.
            assertFalse(welcome.isFinishing());

            page.pause().resume(); // the check closed
            // Coming back to the page closes both the page and the welcome screen.
            assertTrue(page.get().isFinishing() && welcome.isFinishing());
            // A fresh WelcomeActivity is launched from the old one, so the login flow starts over
            // from the entry.
            assertEquals(WelcomeActivity.class.getName(), Nav.nextStarted(welcome).getComponent().getClassName());
        } finally {
            PhoneNumberAuthHelper.setCarrierNumber(null);
            backend.stop();
        }
    }

    /** A2: the one-tap page's other ways offer login by a code sent to a phone (PhoneOtpLoginActivity); the code signs its member in. */
    @Test
    @SuppressWarnings("unchecked")
    public void anotherWayLogsInByACodeSentToThePhone() throws Exception {
        BackendServer backend = BackendServer.start();
        // This carrier number differs from the phone typed later, so the member who signs in is
        // chosen by the typed number.
        PhoneNumberAuthHelper.setCarrierNumber("55501234");
        try {
            WelcomeActivity[] welcomeOf = new WelcomeActivity[1];
            AuthPageActivity page = openOneTapPage(welcomeOf).get();
            Views.find(page.getWindow().getDecorView(), "Other ways to log in").performClick();
            // The other-ways button opens a list dialog of channels, and item 0 must be the
            // phone-and-code channel.
            AlertDialog channels = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Phone and code", channels.getListView().getAdapter().getItem(0).toString());
            // A null view and id 0 are enough to fire the list's item-click listener for position
            // 0.
            channels.getListView().performItemClick(null, 0, 0);
            PhoneOtpLoginActivity otp = Robolectric.buildActivity(PhoneOtpLoginActivity.class,
                    Nav.nextStarted(welcomeOf[0], PhoneOtpLoginActivity.class)).setup().get();
            ((InputPhoneView) otp.findViewById(R.id.input_phone)).getEtPhone().setText("12345678");
            ((UserAgreementView) otp.findViewById(R.id.user_agreement_view)).setCheck(true);
            // Records the captcha pending before the tap, so the wait below ends only on a new
            // captcha raised by this tap and not on one left over.
            GTCaptchaClient before = GTCaptchaClient.pending();
            otp.findViewById(R.id.tv_next).performClick();
            testutil.Await.until(() -> GTCaptchaClient.pending() != null && GTCaptchaClient.pending() != before);
            // Solving the captcha lets the code request go on, which opens the verification
            // screen.
            GTCaptchaClient.pending().solve();

            VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class,
                    Nav.nextStarted(otp, VerificationCodeActivity.class)).setup().get();
            // The backend records each code it sends, keyed by phone number. The wait covers a
            // send that lands after the screen opens.
            Map<String, String> outbox = (Map<String, String>) backend.state.get("sms_outbox");
            testutil.Await.until(() -> outbox.get("12345678") != null);
            ((VerificationCodeEditText) verify.findViewById(R.id.code_edit_text)).setText(outbox.get("12345678"));
            // Putting the whole code into the edit text is enough to submit it; no button is
            // clicked.
            assertNotNull(Nav.nextStarted(verify, MainActivity.class));
            assertEquals("10001", ServiceRouter.INSTANCE.accountService().getMemberId());
        } finally {
            PhoneNumberAuthHelper.setCarrierNumber(null);
            backend.stop();
        }
    }

    /** With a carrier network, the login entry's welcome page ([welcome][0]) opens the one-tap page. */
    private static ActivityController<AuthPageActivity> openOneTapPage(WelcomeActivity[] welcome) {
        AppPreferences.markSplashGuideShown();
        // protocolAgreed is a static flag, so it is reset to start each test with the agreements
        // unaccepted, whatever an earlier test left.
        LoginUtils.protocolAgreed = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        NetworkCapabilities mobileData = ShadowNetworkCapabilities.newInstance();
        shadowOf(mobileData).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Gives the active network an internet capability, the carrier-network condition under
        // which the welcome page picks the one-tap page.
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), mobileData);
        // loginPage(false) routes from the main screen to the welcome screen started next.
        ServiceRouter.INSTANCE.loginPage(false).navigation(main);
        // Fills the caller's slot before following the welcome screen to the page it starts.
        welcome[0] = Robolectric.buildActivity(WelcomeActivity.class, Nav.nextStarted(main)).setup().get();
        Intent authPage = Nav.nextStarted(welcome[0]);
        // Fails here if the welcome screen opened any login screen other than the one-tap page.
        assertEquals(AuthPageActivity.class.getName(), authPage.getComponent().getClassName());
        // Returns the controller after setup(), so callers can take the activity or drive its
        // lifecycle further.
        return Robolectric.buildActivity(AuthPageActivity.class, authPage).setup();
    }
}
