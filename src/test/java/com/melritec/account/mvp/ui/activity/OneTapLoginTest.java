package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.melritec.account.utils.LoginUtils;
import com.melritec.common.router.ServiceRouter;
import com.mobile.auth.gatewayauth.AuthPageActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;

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
        PhoneNumberAuthHelper.setCarrierNumber("12345678");
        try {
            AppPreferences.markSplashGuideShown();
            LoginUtils.protocolAgreed = false;
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
            NetworkCapabilities mobileData = ShadowNetworkCapabilities.newInstance();
            shadowOf(mobileData).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), mobileData);
            ServiceRouter.INSTANCE.loginPage(false).navigation(main);
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, Nav.nextStarted(main)).setup().get();
            Intent authPage = Nav.nextStarted(welcome);
            assertEquals(AuthPageActivity.class.getName(), authPage.getComponent().getClassName());
            AuthPageActivity page = Robolectric.buildActivity(AuthPageActivity.class, authPage).setup().get();

            // Login before the agreements are accepted asks for them and signs nobody in.
            Views.find(page.getWindow().getDecorView(), "One-tap login").performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ServiceRouter.INSTANCE.accountService().isLoggedIn());

            Views.find(page.getWindow().getDecorView(), "One-tap login").performClick();
            assertEquals(MainActivity.class.getName(), Nav.nextStarted(welcome).getComponent().getClassName());
            assertEquals("10001", ServiceRouter.INSTANCE.accountService().getMemberId());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(page.isFinishing() && welcome.isFinishing());
        } finally {
            PhoneNumberAuthHelper.setCarrierNumber(null);
            backend.stop();
        }
    }
}
