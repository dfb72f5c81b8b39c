package com.melritec.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.watchlist.ui.activity.FollowStockIconsSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** W3: the watchlist icon settings write the position marker that the watchlist rows read (hold tag or hold detail line). */
@RunWith(RobolectricTestRunner.class)
public class FollowStockIconsSettingActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The hold line of the sample row that shows a holding (the second), after the list is laid out again. */
    private static int holdLine(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(1).findViewById(R.id.layout_hold).getVisibility();
    }

    @Test
    public void choosingTheDetailShowsTheHoldLineAndTurningTheMarkerOffHidesIt() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server's switches (as the signed-in app loads them): the marker settings show only where watchlist trading is on.
        ConfigManager2.getInstance().refresh();
        for (long end = System.currentTimeMillis() + 60_000; !ConfigManager2.getInstance().isFeatureEnabled("watchlist_trade") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        ARouter.getInstance().build("/watchlist/stock_icon_setting").navigation(main);
        Intent started = Nav.nextStarted(main);
        assertNotNull(started);
        FollowStockIconsSettingActivity page = Robolectric.buildActivity(FollowStockIconsSettingActivity.class, started).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        AccountService account = ServiceRouter.INSTANCE.accountService();
        // By default the marker is a tag: no hold line.
        assertTrue(account.isShowHoldTag());
        assertEquals(View.GONE, holdLine(list));

        page.findViewById(R.id.detail_radio_button).performClick();
        assertTrue(account.isShowHoldDetail());
        assertEquals(View.VISIBLE, holdLine(list));

        page.mBinding.followPosition.getSwitch().performClick();
        assertFalse(account.isShowHoldTag());
        assertFalse(account.isShowHoldDetail());
        assertEquals(View.GONE, holdLine(list));
        assertEquals(View.GONE, page.findViewById(R.id.rl_position).getVisibility());
    }
}
