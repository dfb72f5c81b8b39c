/*
 * Tests the short-selling module in a bare host activity, with data from a local backend. The
 * module's request fills a deal list, a holding list and a chart marker; the test waits for all
 * three before asserting row counts and the "More" buttons. Clicking "More" starts the full list
 * page, which is built from the recorded Intent and checked for every row.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.capital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.ShortDataListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** M13 short selling: the module shows the latest 5 days from the server with "More", which opens the full list. */
@RunWith(RobolectricTestRunner.class)
public class ShortSellDataViewTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Measured in wall time because the loop also sleeps for real to let network answers
        // arrive.
        long end = System.currentTimeMillis() + 60_000; // a minute of wall time, however loaded the machine is
        // Returns quietly when time runs out, leaving the assertions that follow to report the
        // failure.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Every list view holds a RecyclerView with the same id, so a single helper counts the rows of
     * any of them.
     */
    private static int rows(View list) {
        return ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    @Test
    public void theModuleShowsTheLatestDaysAndMoreOpensTheFullList() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Null attributes, since the view is built in code.
        StockDetailFlowChildShortSellDataView module = new StockDetailFlowChildShortSellDataView(host, null);
        // Attached as the content so that it lays out and can start an activity from the host.
        host.setContentView(module);
        module.requestData("ST/HK/700");
        View deal = module.findViewById(R.id.deal_list_view);
        View hold = module.findViewById(R.id.hold_list_view);
        View marker = module.findViewById(R.id.deal_marker_view);
        // Waits for both lists and the marker at once, since they may arrive in any order.
        waitFor(() -> rows(deal) == 5 && rows(hold) == 3 && marker.getVisibility() == View.VISIBLE);

        // 7 days shorted: the latest 5 and "More"; 3 weeks of positions: all, no "More"
        assertEquals(5, rows(deal));
        // Seven days is more than the five that fit, so "More" shows; three weeks fit, so the
        // holding list has none.
        assertEquals(View.VISIBLE, module.findViewById(R.id.deal_more_button).getVisibility());
        assertEquals(3, rows(hold));
        assertEquals(View.GONE, module.findViewById(R.id.hold_more_button).getVisibility());
        // the chart selects the newest day: its ratio is in the marker
        assertTrue(((android.widget.TextView) marker).getText().toString().contains("12.00%"));

        module.findViewById(R.id.deal_more_button).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ShortDataListActivity.class.getName(), opened.getComponent().getClassName());
        // Built from the Intent that the click recorded, so it gets whatever extras the module put
        // on it.
        ShortDataListActivity page = Robolectric.buildActivity(ShortDataListActivity.class, opened).setup().get();
        View all = page.findViewById(R.id.short_data_view);
        waitFor(() -> rows(all) == 7);
        assertEquals(7, rows(all));
    }
}
