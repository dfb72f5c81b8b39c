/*
 * Drives the trade- and login-password check screen under Robolectric against a local
 * BackendServer, starting each flow from the screen a member would use. Each test builds the real
 * MainActivity first, then takes every launched Intent with Nav.nextStarted and builds that
 * activity, so the screens open in the order the app starts them. The first two tests enter a
 * wrong password, wait for the "Wrong password" toast, then enter the right one and wait for the
 * check to finish. The third shows that a token expiry is held back while a login's second step is
 * on screen. The backend is stopped in finally, so a failed assertion does not leave it running.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.InputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import prefs.PasswordStore;
import testutil.Await;
import testutil.Nav;

/** A9/A20 trade password check: the wealth privacy switch asks for the trade password; a wrong one is refused, the right one turns it over. */
@RunWith(RobolectricTestRunner.class)
public class CheckPasswordActivityTest {

    /**
     * Runs before each test, so the clicks on item_open and on the submit button are not swallowed
     * by a click left over from an earlier test.
     */
    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
    }

    /**
     * Wealth privacy flow: main screen, then the privacy settings page, then the check opened from
     * its switch row. The same EditText gets a wrong and then a right six-digit password.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void theRightTradePasswordHidesTheMembersWealth() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            backend.state.put("member_id", "10001"); // the demo member signed in
            PasswordStore.setToken("t1");
            WealthPrivacySettingActivity.start(main);
            WealthPrivacySettingActivity wealth = Robolectric.buildActivity(WealthPrivacySettingActivity.class, Nav.nextStarted(main)).setup().get();
            wealth.findViewById(R.id.item_open).performClick();
            // The check is the activity that the switch row launched; Nav.nextStarted takes its
            // Intent from the privacy page.
            CheckPasswordActivity check = Robolectric.buildActivity(CheckPasswordActivity.class, Nav.nextStarted(wealth)).setup().get();
            EditText tradePassword = check.findViewById(8326);

            tradePassword.setText("135790"); // six digits submit at once
            // The toast comes after setText returns, so the test polls for it instead of asserting
            // at once.
            Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
            // A refused password leaves the check open for another try.
            assertFalse(check.isFinishing());

            // Replacing the whole text submits the second six-digit entry in the same way as the
            // first.
            tradePassword.setText("246810");
            // On success the check finishes with RESULT_OK, and both the local flag and the
            // backend's member record must show the switch on.
            Await.until(check::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
            assertTrue(AccountManager.isWealthPrivacyOpen());
            // backend.state holds mixed values, hence the unchecked cast; members maps a member id
            // string to its JSON record.
            JsonObject member = ((Map<String, JsonObject>) backend.state.get("members")).get("12345678");
            assertTrue(member.get("wealth_privacy_open").getAsBoolean());
        } finally {
            backend.stop();
        }
    }

    /**
     * Authenticator flow: the demo member gets an opened account whose device is the
     * authenticator's main one, the Mine tab then shows the authenticator icon, and clicking it
     * opens the password check.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void theMineTabsAuthenticatorIconAsksForTheAuthenticatorPassword() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            JsonObject account = JsonParser.parseString( // an opened account; this device is the authenticator's main one
                    "{\"account_channel\": \"lb\", \"aaid\": \"1\", \"account_open\": true, \"masterAuthenticatorDevice\": true}").getAsJsonObject();
            JsonArray accounts = new JsonArray();
            accounts.add(account);
            ((Map<String, JsonObject>) backend.state.get("members")).get("12345678").add("accounts", accounts);
            AppPreferences.markSplashGuideShown();
            // On the server's settings too: the main screen fetches them, and again a second after the account status resolves.
            JsonObject configs = (JsonObject) backend.state.get("configs");
            configs.add("account_login_lbtoken_whitelist", JsonParser.parseString("[\"10001\"]"));
            configs.addProperty("account_login_lb_token", true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // ConfigManager2 also gets the same object directly, so the client has these settings
            // without waiting for its own fetch.
            ConfigManager2.getInstance().update(configs);
            testutil.SignIn.demoMember();
            // A one-element array lets the lambda set a flag that the Await loop reads; a plain
            // local boolean cannot be assigned from inside a lambda.
            boolean[] loaded = {false};
            ServiceRouter.INSTANCE.accountService().refreshAccountStatus(item -> loaded[0] = true);
            Await.until(() -> loaded[0]);
            // Tab index 3 holds the fragment tagged "mine", which is where iv_authenticator is
            // looked up.
            main.getTabLayout().selectTab(3);
            View authenticator = main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.iv_authenticator);
            // Polled because the icon's visibility is set after the account status and configs
            // arrive.
            Await.until(() -> authenticator.getVisibility() == View.VISIBLE);

            // Taken before the click because the check is started from the application, and
            // Nav.nextStarted needs that app to find the Intent.
            android.app.Application app = Nav.routerApp();
            authenticator.performClick(); // opens the check from the app's context
            CheckPasswordActivity check = Robolectric.buildActivity(CheckPasswordActivity.class, Nav.nextStarted(app, CheckPasswordActivity.class)).setup().get();
            // Here the password field sits inside an InputView, unlike the bare EditText of the
            // wealth flow, and a button click submits it.
            EditText password = ((InputView) check.findViewById(8811)).getEditText();
            password.setText("wrong1");
            check.findViewById(10431).performClick();
            Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
            password.setText("authpass1");
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce
            check.findViewById(10431).performClick();
            // Waits at most 60 seconds of wall time. Each pass sleeps 20 ms and then advances the
            // main looper by 50 ms, so delayed main-thread tasks run while real background work
            // gets time.
            long end = System.currentTimeMillis() + 60_000;
            while (!check.isFinishing() && System.currentTimeMillis() < end) { // the page closes a moment after the check
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            }
            // This passes only if the loop ended because the check was finishing, not because the
            // time ran out.
            assertTrue(check.isFinishing());
        } finally {
            backend.stop();
        }
    }

    /**
     * The login's second step is a CheckPasswordActivity opened with checkTradePasswordPage(6). An
     * expiry reported while it is alive must keep the token, and one reported after it is
     * destroyed must not.
     */
    @Test
    public void anExpiredTokenWaitsWhileALoginsSecondStepIsUp() {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PasswordStore.setToken("t1");
        ServiceRouter.INSTANCE.checkTradePasswordPage(6).navigation(main); // a login's second step: the login password
        ActivityController<CheckPasswordActivity> step = Robolectric.buildActivity(CheckPasswordActivity.class, Nav.nextStarted(main)).setup();
        EditText password = ((InputView) step.get().findViewById(8811)).getEditText();
        password.setText("loginpass1");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod); // typed dots, not the password

        // First expiry arrives with the step still resumed, so the token "t1" stays.
        ServiceRouter.INSTANCE.accountService().onTokenExpired(401);
        assertEquals("t1", PasswordStore.getToken());
        // Driving the controller through pause, stop and destroy removes the step, and the second
        // expiry then empties the stored token.
        step.pause().stop().destroy();
        ServiceRouter.INSTANCE.accountService().onTokenExpired(401);
        assertEquals("", PasswordStore.getToken());
    }
}
