package com.melritec.libnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.libnews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSettings;

import backend.BackendServer;
import testutil.Await;
import testutil.Nav;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;

/** N5: the live small-window switch of the news settings page, behind the overlay permission. */
@RunWith(RobolectricTestRunner.class)
public class NewsLiveSettingActivityTest {

    private BackendServer backend;

    @Before
    public void liveSettingSwitchedOn() throws Exception {
        backend = BackendServer.start();
        ((JsonObject) backend.state.get("configs")).addProperty("setting_live", true);
        ConfigManager2.getInstance().refresh();
        Await.until(() -> ConfigManager2.getInstance().isEnabled("setting_live"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void switchingOnWithoutThePermissionAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // as the share panel's setting button opens it: the route's group is "libnews"
        ARouter.getInstance().build("/settings/news_live", "libnews").navigation(main);
        Intent opened = Nav.nextStarted(main);
        assertEquals(NewsLiveSettingActivity.class.getName(), opened.getComponent().getClassName());
        NewsLiveSettingActivity activity = Robolectric.buildActivity(NewsLiveSettingActivity.class, opened).setup().get();
        CommonListItemView item = activity.findViewById(R.id.item_live_setting);

        item.getSwitch().performClick();

        assertTrue(AppPreferences.isLiveWindowEnabled());
        assertFalse(item.getSwitch().isChecked());
        Intent asked = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        // granted on the system page: the switch shows the stored choice when the page hears back
        ShadowSettings.setCanDrawOverlays(true);
        Shadows.shadowOf(activity).receiveResult(asked, android.app.Activity.RESULT_OK, null);
        assertTrue(item.getSwitch().isChecked());
    }
}
