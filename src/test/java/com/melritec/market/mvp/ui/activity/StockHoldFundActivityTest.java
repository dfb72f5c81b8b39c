/*
 * A Robolectric test that opens a stock's fund holders page through its router route against a
 * local backend. It then waits for the list fragment to appear and checks the order of the funds
 * and how weights are formatted, including a tiny weight.
 */
package com.melritec.market.mvp.ui.activity;

import testutil.Nav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;

/** M11: the fund holders of a stock open from their route and list the funds from the server, largest weight first. */
@RunWith(RobolectricTestRunner.class)
public class StockHoldFundActivityTest {

    /**
     * Local server that supplies the fund list; it is started and stopped around each test.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void fundHoldersListTheFundsOfTheStock() throws Exception {
        // A plain started activity serves as the navigation context, so Nav can pick up the intent
        // that ARouter started from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/market/stock_hold_fund_list")
                .withString("counterId", "ST/US/AAPL").withString("stockName", "Apple Inc.").navigation(from);
        Intent opened = Nav.nextStarted(from);
        StockHoldFundActivity page = Robolectric.buildActivity(StockHoldFundActivity.class, opened).setup().get();

        StockHoldFundFragment list = null;
        // The list fragment is added after setup, so the test polls for up to 60 seconds, sleeping
        // in real time and idling the main looper. If the fragment never appears, list stays null
        // and reading its RecyclerView throws.
        for (long end = System.currentTimeMillis() + 60_000; list == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list = (StockHoldFundFragment) page.getSupportFragmentManager().findFragmentByTag("StockHoldFundFragment");
        }
        RecyclerView rows = list.getRecycleView();
        // A measure spec of 0 is UNSPECIFIED in both directions. The layout that follows gives the
        // list a 1000 by 2000 frame so that its rows exist as children.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // There are four funds, with the largest weight in child 0.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Large Cap Growth Fund", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("11.08%", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_ratio)).getText().toString());
        // a weight that would round to 0.00% shows as <0.01%
        assertEquals("<0.01%", ((TextView) rows.getChildAt(3).findViewById(R.id.tv_ratio)).getText().toString());
    }
}
