/*
 * Robolectric test of the stock rank page opened through ARouter with a market extra. open()
 * starts the route and builds the activity from the started intent. firstRow() polls the current
 * tab's fragment until its ll_rank list has rows, then reads the first row's name and value. The
 * test checks that the route's market picks the starting tab, and that a later open with no market
 * goes back to the tab last shown.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.adapter.StockRankTabAdapter;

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

/** L5: /discovery/stock_rank opens at the route's market, its stocks by change; the page reopens at the last tab. */
@RunWith(RobolectricTestRunner.class)
public class StockRankActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static StockRankActivity open(String market) {
        ARouter.getInstance().build("/discovery/stock_rank").withString("market", market).navigation(RuntimeEnvironment.getApplication());
        Intent intent = Nav.nextStarted(RuntimeEnvironment.getApplication());
        assertNotNull(intent);
        return Robolectric.buildActivity(StockRankActivity.class, intent).setup().get();
    }

    private static String firstRow(StockRankActivity page) throws InterruptedException {
        ViewPager pager = page.findViewById(R.id.stock_rank_vp);
        LinearLayout rows = null;
        // The rows are read on each turn from the fragment the adapter holds for the current item,
        // and the loop stops once that list has at least one row or 60 seconds have passed.
        for (long end = System.currentTimeMillis() + 60_000; (rows == null || rows.getChildCount() == 0) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            rows = ((StockRankTabAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView().findViewById(R.id.ll_rank);
        }
        return ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText() + " "
                + ((TextView) rows.getChildAt(0).findViewById(R.id.tv_value)).getText();
    }

    @Test
    public void theRouteMarketsStocksShowByChange() throws Exception {
        StockRankActivity page = open("US");
        // A market of US opens the pager at item 1.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.stock_rank_vp)).getCurrentItem());
        assertEquals("NVIDIA +2.48%", firstRow(page));

        ((ViewPager) page.findViewById(R.id.stock_rank_vp)).setCurrentItem(0);
        // The page is finished and opened again with a null market; the new instance opens at item
        // 0, the tab set just before finishing.
        page.finish();
        StockRankActivity again = open(null);
        assertEquals(0, ((ViewPager) again.findViewById(R.id.stock_rank_vp)).getCurrentItem());
        assertEquals("Meituan +1.93%", firstRow(again));
    }
}
