/*
 * Sets the server's login channels to Email then Phone, refreshes ConfigManager2 and waits until
 * LoginUtils sees Email first. It then walks main, welcome and PhoneLoginActivity, typing an email
 * and ticking the agreement. On PasswordBypassActivity it tries a wrong password, then the right
 * one. The finally block removes the channels and waits for Phone to come first again, because the
 * config is shared by the whole process.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melritec.account.R;
import com.melritec.account.ui.UserAgreementView;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.InputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** A3: where the server offers email login first, the login entry asks for the email, then its password (PasswordBypassActivity) signs the member in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordBypassActivityTest {

    @Test
    public void anEmailAndItsPasswordSignTheMemberIn() throws Exception {
        ClickDebounce.reset();
        BackendServer backend = BackendServer.start();
        // The live config object, so changes to it reach the app on the next refresh.
        JsonObject configs = (JsonObject) backend.state.get("configs");
        try {
            JsonArray channels = new JsonArray();
            channels.add("Email");
            channels.add("Phone");
            configs.add("login_channels", channels);
            ConfigManager2.getInstance().refresh();
            // The refresh completes later, so the test waits before opening the entry; otherwise
            // the entry could open with the old channel order.
            Await.until(() -> "Email".equals(LoginUtils.getLoginChannels().get(0)));
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ServiceRouter.INSTANCE.loginPage(false).navigation(main);
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, Nav.nextStarted(main, WelcomeActivity.class)).setup().get();
            PhoneLoginActivity entry = Robolectric.buildActivity(PhoneLoginActivity.class,
                    Nav.nextStarted(welcome, PhoneLoginActivity.class)).setup().get();
            ((InputView) entry.findViewById(8808)).getEditText().setText("demo@example.com");
            ((UserAgreementView) entry.findViewById(8011)).setCheck(true);
            // Clicking this view moves on to the password page started just below.
            entry.findViewById(10431).performClick();

            PasswordBypassActivity page = Robolectric.buildActivity(PasswordBypassActivity.class,
                    Nav.nextStarted(entry, PasswordBypassActivity.class)).setup().get();
            InputView password = page.findViewById(R.id.input_password);
            password.getEditText().setText("wrong1");
            // Lets a second pass on the looper clock before tapping, so a click debounce window
            // from earlier taps has run out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // apart from any earlier tap
            page.findViewById(R.id.tv_login).performClick();
            // A wrong password is reported only by this toast, so the test waits for it before
            // checking that nobody is signed in.
            Await.until(() -> "Wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ServiceRouter.INSTANCE.accountService().isLoggedIn());

            password.getEditText().setText("secret1");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Resets the debounce as well, so the second login tap is not dropped as a repeat.
            ClickDebounce.reset();
            page.findViewById(R.id.tv_login).performClick();
            // A correct password starts the main screen and signs in member 10001.
            assertNotNull(Nav.nextStarted(page, MainActivity.class));
            assertEquals("10001", ServiceRouter.INSTANCE.accountService().getMemberId());
        } finally {
            configs.remove("login_channels"); // the config is process-wide
            ConfigManager2.getInstance().refresh();
            // Waits until the restore is seen, so later tests start with Phone first.
            Await.until(() -> "Phone".equals(LoginUtils.getLoginChannels().get(0)));
            backend.stop();
        }
    }
}
