package com.melritec.market.mvp.ui.activity.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import backend.BackendServer;
import testutil.Nav;

/** L10: /market/ipo lists a market's new listings at the stage its tab names; another tab lists that stage. */
@RunWith(RobolectricTestRunner.class)
public class NewStockDetailActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static String firstName(LinearLayout list, int rows) throws InterruptedException {
        for (int i = 0; i < 250 && list.getChildCount() != rows; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(rows, list.getChildCount());
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void theRouteTabPicksTheStageShown() throws Exception {
        ARouter.getInstance().build("/market/ipo").withString("market", "HK").withString("tab", "pre")
                .navigation(RuntimeEnvironment.getApplication());
        Intent intent = Nav.nextStarted(RuntimeEnvironment.getApplication());
        assertNotNull(intent);
        NewStockDetailActivity page = Robolectric.buildActivity(NewStockDetailActivity.class, intent).setup().get();
        LinearLayout list = page.findViewById(R.id.ll_ipo);
        assertEquals("JD Health", firstName(list, 1));
        assertTrue(page.findViewById(R.id.tv_tab_pre).isSelected());
        assertEquals("Subscribing 2", ((TextView) page.findViewById(R.id.tv_tab_subscribing)).getText().toString());

        page.findViewById(R.id.tv_tab_subscribing).performClick();
        assertEquals("Li Auto", firstName(list, 2));
        assertEquals(View.GONE, page.findViewById(R.id.tv_empty).getVisibility());
    }
}
