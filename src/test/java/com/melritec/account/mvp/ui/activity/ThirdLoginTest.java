/*
 * Runs third-party login against an in-process BackendServer. The test seeds the server's configs
 * with a provider list and brings up the main screen with a shadowed internet connection. It then
 * walks from the login route through the welcome page to the phone login page and clicks that
 * page's provider row. ThirdPartySignIn.signIn sets which provider account the next sign-in
 * returns: an unbound account must leave nobody signed in and show the server's toast, and a bound
 * one must start MainActivity signed in as the bound member. The finally block clears the stubbed
 * account and stops the server.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.appcompat.app.AlertDialog;

import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.Views;
import thirdlogin.ThirdPartySignIn;

/** A4 third-party login: the login page's provider row; the server signs in the member bound to the provider's account. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
    }

    @Test
    public void theProvidersAccountSignsInTheMemberItIsBoundTo() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            // The agreement flag starts false. The first provider click below is followed by
            // pressing the positive button of the dialog it shows, while the second click needs no
            // dialog.
            AppPreferences.putBoolean("key_login_agreement_app", false);
            com.google.gson.JsonObject config = new com.google.gson.JsonObject(); // the providers the server offers
            config.add("third_login_channels", com.google.gson.JsonParser.parseString("[\"WeChat\", \"Google\"]"));
            backend.state.put("configs", config); // as the server serves them to the main screen
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The connectivity shadow gets a network with NET_CAPABILITY_INTERNET on the active
            // network, so code that checks for a connection before a login request finds one.
            ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
            NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
            shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
            // The same config object is also pushed into ConfigManager2 directly, so the login
            // page can read the provider list without a fetch.
            ConfigManager2.getInstance().update(config);
            ServiceRouter.INSTANCE.loginPage(false).navigation(main);
            // loginPage(false) starts WelcomeActivity from the main screen, and the welcome page
            // starts PhoneLoginActivity; each page is built from the intent its predecessor
            // started.
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, Nav.nextStarted(main)).setup().get();
            PhoneLoginActivity page = Robolectric.buildActivity(PhoneLoginActivity.class, Nav.nextStarted(welcome)).setup().get();

            // An account bound to no member: the server's message, nobody signed in.
            ThirdPartySignIn.signIn("WeChat", "wx-stranger");
            // Views.find locates the row by its visible text in the decor view, which is the same
            // provider name the config lists.
            Views.find(page.getWindow().getDecorView(), "WeChat").performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The toast comes only after the server replies, so the test polls for it before
            // asserting its text.
            testutil.Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("This account is not bound to a member", ShadowToast.getTextOfLatestToast());
            assertFalse(ServiceRouter.INSTANCE.accountService().isLoggedIn());

            ThirdPartySignIn.signIn("WeChat", "wx-demo");
            Views.find(page.getWindow().getDecorView(), "WeChat").performClick();
            // For the bound account the page starts MainActivity, and the account service then
            // reports the bound member's id.
            Intent next = Nav.nextStarted(page);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("10001", ServiceRouter.INSTANCE.accountService().getMemberId());
        } finally {
            // Passing null clears the stubbed provider account, so a later sign-in does not
            // inherit it.
            ThirdPartySignIn.signIn("WeChat", null);
            backend.stop();
        }
    }
}
