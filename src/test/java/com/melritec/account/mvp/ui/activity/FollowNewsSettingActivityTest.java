/*
 * Opens the follow-news settings page by its ARouter route from the main screen and taps the left
 * option, then waits for the progress dialog to close. After that, the backend's member_settings
 * must hold "2" under follow_news and AppPreferences must report the follow drawer on, having
 * started off. A fresh backend is started and stopped around each test.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.account.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/**
 * A18 watchlist news: the member puts them in the follow drawer; the server keeps the choice. No
 * first-commit page opens this one, so the test takes it from its route.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowNewsSettingActivityTest {
    /**
     * Started in startBackend and stopped in stopBackend, one server per test.
     */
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
    public void choosingTheFollowDrawerIsSaved() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ARouter launches the page; Nav.nextStarted then picks its Intent by class from main.
        ARouter.getInstance().build("/mine/account/follow_news_setting").navigation(main);
        Intent opened = Nav.nextStarted(main, FollowNewsSettingActivity.class);
        FollowNewsSettingActivity page = Robolectric.buildActivity(FollowNewsSettingActivity.class, opened).setup().get();
        // The preference starts off, so the later true comes from this tap.
        assertFalse(AppPreferences.isFollowDrawerEnabled());

        page.findViewById(R.id.iv_left).performClick();
        Map<String, String> settings = (Map<String, String>) backend.state.get("member_settings");
        // The spinner goes once the server's answer is in.
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Read only after the dialog has closed, which is the point the code waits for before the
        // saved value is expected.
        assertEquals("2", settings.get("follow_news"));
        assertTrue(AppPreferences.isFollowDrawerEnabled());
    }
}
