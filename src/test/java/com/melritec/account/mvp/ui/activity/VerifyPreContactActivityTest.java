/*
 * Walks a login that needs a second check, on a local backend: the member record is given
 * login_tfa and the only login channel offered is the securities account. The path runs main
 * screen, welcome page, login page. There the two inputs are filled, a dialog is accepted and a
 * captcha is solved, which starts the contact check page instead of signing in. That page shows
 * the member's phone and, after a second captcha, opens the code page with the login_security
 * type. Typing the code from the backend's SMS outbox returns to the main screen signed in as
 * member 10001.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.geetest.captcha.GTCaptchaClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.account.R;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.InputView;
import com.melritec.android.libui.textview.VerificationCodeEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** A5 login second step: a securities-account login that needs a second check goes on to the code sent to the member's phone. */
@RunWith(RobolectricTestRunner.class)
public class VerifyPreContactActivityTest {

    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLoginThatNeedsASecondCheckIsDoneByTheCodeSentToThePhone() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            ((Map<String, JsonObject>) backend.state.get("members")).get("12345678").addProperty("login_tfa", true);
            AppPreferences.markSplashGuideShown();
            // The login agreement preference is set to false, so pressing login raises a dialog
            // first, and its positive button is pressed below to go on.
            AppPreferences.putBoolean("key_login_agreement_app", false);
            // The same config is put on the backend for the main screen to fetch and also loaded
            // straight into ConfigManager2, so the login pages see the single channel at once.
            JsonObject config = JsonParser.parseString("{\"login_channels\": [\"Securities_account\"]}").getAsJsonObject();
            backend.state.put("configs", config); // as the server serves them to the main screen
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ConfigManager2.getInstance().update(config);
            // loginPage(false) starts the welcome page from the main screen, and the login page is
            // the next intent the welcome page starts.
            ServiceRouter.INSTANCE.loginPage(false).navigation(main);
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, Nav.nextStarted(main, WelcomeActivity.class)).setup().get();
            PhoneLoginActivity page = Robolectric.buildActivity(PhoneLoginActivity.class,
                    Nav.nextStarted(welcome, PhoneLoginActivity.class)).setup().get();

            ((InputView) page.findViewById(8814)).getEditText().setText("12345678");
            ((InputView) page.findViewById(8811)).getEditText().setText("secret1");
            GTCaptchaClient stale = GTCaptchaClient.pending(); // one left by an earlier test is not this one
            page.findViewById(10431).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The test waits for the captcha that this login press raised, not one left pending
            // earlier.
            Await.until(() -> GTCaptchaClient.pending() != null && GTCaptchaClient.pending() != stale);
            GTCaptchaClient.pending().solve();
            // Because the member has login_tfa set, the solved captcha leads to the contact check
            // page instead of the main screen.
            Intent second = Nav.nextStarted(page, VerifyPreContactActivity.class);
            assertNotNull(second);
            assertFalse(ServiceRouter.INSTANCE.accountService().isLoggedIn()); // the password alone signs nobody in

            VerifyPreContactActivity contact = Robolectric.buildActivity(VerifyPreContactActivity.class, second).setup().get();
            // The member's phone is shown with its area code, +852 before 12345678.
            assertEquals("+852 12345678", ((TextView) contact.findViewById(R.id.tv_contact)).getText().toString());
            // The code page is started through the router from the application, so its intent is
            // read off the app.
            android.app.Application app = Nav.routerApp();
            GTCaptchaClient staleToo = GTCaptchaClient.pending(); // one left by an earlier test is not this one
            contact.findViewById(R.id.btn_next).performClick();
            // The second captcha guards the code send, just as the first guarded the password
            // check.
            Await.until(() -> GTCaptchaClient.pending() != null && GTCaptchaClient.pending() != staleToo);
            GTCaptchaClient.pending().solve();
            Intent codePage = Nav.nextStarted(app, VerificationCodeActivity.class);
            // login_security marks this code as the second step of a login.
            assertEquals("login_security", codePage.getStringExtra("smsType"));

            Map<String, String> outbox = (Map<String, String>) backend.state.get("sms_outbox");
            outbox.remove("12345678"); // the code page sends one again when it opens
            VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, codePage).setup().get();
            Await.until(() -> outbox.get("12345678") != null);
            ((VerificationCodeEditText) verify.findViewById(R.id.code_edit_text)).setText(outbox.get("12345678"));
            // A correct code finishes the login and starts the main screen.
            assertEquals(MainActivity.class.getName(), Nav.nextStarted(verify, MainActivity.class).getComponent().getClassName());
            // Only now does the account service hold a member id, the demo member's 10001, where
            // after the password step nobody was logged in.
            assertEquals("10001", ServiceRouter.INSTANCE.accountService().getMemberId());
        } finally {
            // The login_channels config is cleared, so later tests in the same process do not see
            // a single channel.
            ConfigManager2.getInstance().update(new JsonObject());
            backend.stop();
        }
    }
}
