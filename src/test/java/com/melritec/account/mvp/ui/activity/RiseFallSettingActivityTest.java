/*
 * Checks that choosing green-for-rise on the rise/fall settings page flips the account service's
 * red-rise flag, finishes the page and saves the choice on the server. Each test gets its own
 * BackendServer, started before it and stopped after it. The page is opened through the router
 * path, and the activity is built from the intent that MainActivity started. The save reaches the
 * backend's member_settings map asynchronously, so the test polls before checking the stored
 * value.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melritec.account.R;
import com.melritec.common.router.ServiceRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A17 rise/fall colours: the member picks green-for-rise; the app and the server keep the choice. */
@RunWith(RobolectricTestRunner.class)
public class RiseFallSettingActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickingGreenRiseSwitchesTheQuoteColours() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Red-for-rise is the starting state, so the later assertFalse shows that the click
        // changed it.
        assertTrue(ServiceRouter.INSTANCE.accountService().isRedRise());

        ServiceRouter.INSTANCE.build("/mine/account/rise_fall_setting").navigation(main);
        Intent opened = Nav.nextStarted(main);
        RiseFallSettingActivity page = Robolectric.buildActivity(RiseFallSettingActivity.class, opened).setup().get();
        page.onViewClicked(page.findViewById(R.id.item_green_rise)); // @OnClick handler (butterknife's debounce spans tests)

        assertFalse(ServiceRouter.INSTANCE.accountService().isRedRise());
        assertTrue(page.isFinishing());
        Map<String, String> saved = (Map<String, String>) backend.state.get("member_settings");
        // The local flag flips right away, but the server copy arrives later. The test polls for
        // the key before it compares the value.
        testutil.Await.until(() -> saved.containsKey("stock_color_preference"));
        assertEquals("green_up", saved.get("stock_color_preference"));
    }
}
