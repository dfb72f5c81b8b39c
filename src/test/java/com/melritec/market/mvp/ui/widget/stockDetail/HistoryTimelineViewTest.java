/*
 * Shows the history intraday chart for a chosen day inside a bare activity that implements the
 * stock detail interface. It checks the date label, the average fetched from the backend, and
 * stepping back. The chart gets an event carrying two day timestamps with the later one selected.
 * The date label changes at once, while the average has to be awaited. Clicking back moves to the
 * earlier timestamp; with no day before that one, the button is then disabled.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailQuoteFragment;
import com.melritec.market.mvvm.entity.UnQuoteDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.Arrays;

import app.stockdetail.IBaseSecurityInfo;
import app.stockdetail.IStockDetailView;
import app.stockdetail.PageChangeListener;
import app.stockdetail.StockDataWatcher;
import backend.BackendServer;
import lb.quote.gateway.OptionDetailResponseOuterClass;

/**
 * M1's history intraday chart, as the detail page shows it for a day the K-line chart picked: the day's
 * minutes come from the server (last minute's price and average above the chart); stepping back loads the
 * previous day, and the first day turns the back button off.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTimelineViewTest {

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
    public void showsTheServersDayAndStepsBackToThePreviousOne() throws Exception {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        // The chart is inflated with attachToRoot false and added by hand, so it takes the frame's
        // layout params and sits in the activity's window.
        FrameLayout content = new FrameLayout(page);
        page.setContentView(content);
        HistoryTimelineView chart = (HistoryTimelineView) LayoutInflater.from(page)
                .inflate(R.layout.history_timeline_view, content, false);
        content.addView(chart);
        TimelineData days = new TimelineData();
        // Two day timestamps, oldest first; the back button steps through this list.
        days.setTimestamps(Arrays.asList(1702045800L, 1702305000L));
        // The later timestamp is selected, so a back step has exactly one earlier day to reach.
        days.setTimestamp(1702305000L);
        days.setPrices(Arrays.asList("194.90", "193.02"));
        // The averages awaited below match neither these prices nor their amount-weighted mix
        // (about 193.76), so the figures shown come from the server's minutes.
        days.setAmounts(Arrays.asList("389000", "598839"));

        chart.onEventShowHistoryTimeLine(new TimeLineEvent(true, "ST/US/AAPL", days));
        TextView date = chart.findViewById(R.id.tv_history_timeline_date);
        TextView average = chart.findViewById(R.id.tv_history_timeline_avg);
        // Checked without waiting, because the label follows the selected timestamp rather than a
        // server reply.
        assertEquals("2023.12.11", date.getText().toString());
        await(average, "193.20");

        View back = chart.findViewById(R.id.iv_history_timeline_prev);
        // One click moves to the previous timestamp in the list.
        back.performClick();
        assertEquals("2023.12.08", date.getText().toString());
        await(average, "194.55");
        // The first timestamp has nothing before it, so back ends up disabled.
        assertFalse(back.isEnabled());
    }

    /**
     * Each round waits 20 ms of wall time for backend threads, then runs 50 ms of main-looper
     * time, for at most a minute. The final assertEquals reports the actual text if it never
     * matched. contentEquals compares against any CharSequence, spanned text included.
     */
    private static void await(TextView view, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !text.contentEquals(view.getText()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(text, view.getText().toString());
    }

    /** The detail page as the chart sees it: the stock's page, its price decimals. */
    public static class Page extends FragmentActivity implements IStockDetailView {
        /**
         * The listener and watcher methods below keep nothing, so this host never calls back into
         * the chart.
         */
        @Override public void addPageChangeListener(PageChangeListener pageChangeListener) { }
        @Override public void removePageChangeListener(PageChangeListener pageChangeListener) { }
        @Override public String getFlag() { return ""; }
        @Override public boolean isVAHK() { return false; }
        @Override public OptionDetailResponseOuterClass.OptionDetailResponse getOptionDetail() { return null; }
        @Override public UnQuoteDetail getUnQuoteStockDetail() { return null; }
        @Override public int getSourceId() { return 0; }
        @Override public String getCounterId() { return "ST/US/AAPL"; }
        /**
         * Two decimals, the precision of the expected averages 193.20 and 194.55.
         */
        @Override public DecimalFormat lastDoneDecimalFormat() { return new DecimalFormat("0.00"); }
        @Override public void addStockDataWatcher(StockDataWatcher stockDataWatcher) { }
        @Override public void removeStockDataWatcher(StockDataWatcher stockDataWatcher) { }
        @Override public FragmentManager getFragmentManger() { return getSupportFragmentManager(); }
        @Override public FragmentManager getQuoteFragmentManager() { return getSupportFragmentManager(); }
        @Override public FragmentManager getOverViewFragmentManager() { return getSupportFragmentManager(); }
        @Override public Fragment getCurrentFragment() { return null; }
        @Override public WarrantDetail getWarrantDetail() { return null; }
        @Override public StockDetail getStockDetail() { return null; }
        @Override public boolean isSupportOptionChain() { return false; }
        @Override public String getCurrentTab() { return ""; }
        @Override public DynamicStockDetailQuoteFragment getQuoteFragment() { return null; }
        @Override public IBaseSecurityInfo getIBaseSecurityInfoProvide() { return null; }
    }
}
