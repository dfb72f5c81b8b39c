/*
 * Follows the login route to the one-tap auth page, with a carrier number and an internet-capable
 * network set, taps its logo, and checks that the debug page that opens lists three switches.
 * Clicking the second switch flips the feature in the shared registry, a reopened page shows the
 * flipped state, and a second click restores it.
 */
package com.melritec.common.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.account.mvp.ui.activity.WelcomeActivity;
import com.melritec.common.R;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.activity.FeatureRegistry;
import com.mobile.auth.gatewayauth.AuthPageActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** B7: five rapid taps on the one-tap login page's logo open the debug page, whose grey switches turn features on and off. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    /**
     * Measures and lays out the RecyclerView at 1080 by 1920 first, since it creates no child
     * views until laid out; child index then equals adapter position because the list starts at
     * its top.
     */
    private static SwitchCompat row(DebugActivity page, int position) {
        RecyclerView list = page.findViewById(R.id.rv_switch);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (SwitchCompat) list.getChildAt(position);
    }

    /**
     * Idles the main looper after setup so posted work has run before the page is read.
     */
    private static DebugActivity open(Intent intent) {
        DebugActivity page = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void fiveTapsOnTheOneTapLoginLogoOpenTheGreySwitchesThatTurnAFeatureOnAndOff() throws Exception {
        BackendServer backend = BackendServer.start();
        PhoneNumberAuthHelper.setCarrierNumber("12345678"); // the logo is on the one-tap login page
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
            NetworkCapabilities mobileData = ShadowNetworkCapabilities.newInstance();
            shadowOf(mobileData).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            // The active network reports internet capability before the login route is opened.
            shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), mobileData);
            ServiceRouter.INSTANCE.loginPage(false).navigation(main);
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, Nav.nextStarted(main, WelcomeActivity.class)).setup().get();
            AuthPageActivity auth = Robolectric.buildActivity(AuthPageActivity.class, Nav.nextStarted(welcome, AuthPageActivity.class)).setup().get();
            // Five rapid taps count (the first one may not be rapid after another test's taps).
            for (int i = 0; i < 6; i++) {
                auth.findViewById(com.melritec.account.R.id.gee_iv_top_loop).performClick();
            }
            Intent opened = Nav.nextStarted(welcome, DebugActivity.class);
            assertNotNull(opened);

            DebugActivity page = open(opened);
            RecyclerView list = page.findViewById(R.id.rv_switch);
            // Three switches are listed; the one at position 1 carries the options_overnight
            // feature, its label checked as shown.
            assertEquals(3, list.getAdapter().getItemCount());
            SwitchCompat overnight = row(page, 1);
            assertEquals("期权支持夜盘", overnight.getText().toString());
            boolean before = FeatureRegistry.INSTANCE.isEnabled("options_overnight"); // the registry outlives a test
            assertEquals(before, overnight.isChecked());

            // Each click flips the registry entry; reopening checks that the page reads the
            // registry, and the second click leaves the registry as it was found for later tests.
            overnight.performClick();
            assertEquals(!before, FeatureRegistry.INSTANCE.isEnabled("options_overnight"));
            // The page opened again shows the feature's state.
            assertEquals(!before, row(open(opened), 1).isChecked());

            overnight.performClick();
            assertEquals(before, FeatureRegistry.INSTANCE.isEnabled("options_overnight"));
        } finally {
            // Cleared even when an assertion fails, so later tests do not land on the one-tap
            // page.
            PhoneNumberAuthHelper.setCarrierNumber(null);
            backend.stop();
        }
    }
}
