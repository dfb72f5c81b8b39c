/*
 * Robolectric tests for two debug pages: the float window's log switches and the list of repeated
 * requests. The open helper builds a page through its whole start-up, then gives its list a size
 * and runs the main looper so that its row views exist. The first test taps one switch twice and
 * checks the stored preference and the floating log text. The second test sends requests to a
 * local backend, checks the page's grouped row, then clears the log from the page.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.uitls.Log;
import com.melritec.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import prefs.AppPreferences;

/** L15: the float window log switches and the repeated requests page, started as debug tools are (nothing opens them). */
@RunWith(RobolectricTestRunner.class)
public class DebugLogPagesTest {

    private static <T extends Activity> T open(Class<T> page) {
        T activity = Robolectric.buildActivity(page, new Intent(RuntimeEnvironment.getApplication(), page)).setup().get();
        // The float window page holds its list under rv_switch, and any other page holds it under
        // rv_datas.
        RecyclerView list = activity.findViewById(page == FloatWindowLogActivity.class ? R.id.rv_switch : R.id.rv_datas);
        // Measuring and laying out at a fixed 1080x1920 makes the list bind its visible rows;
        // without this, findViewHolderForAdapterPosition would find no holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theEventSwitchIsStoredAndShowsTheEventsInTheFloatWindowUntilTurnedOff() {
        // The event is tracked before the page opens, yet the window is expected to show it once
        // the switch is turned on.
        LbTrackerManager.trackEvent("debug_page", 7, "tapped");
        FloatWindowLogActivity page = open(FloatWindowLogActivity.class);
        RecyclerView list = page.findViewById(R.id.rv_switch);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        assertEquals("埋点事件", name.getText().toString());

        // The same switch is clicked here and again below: the first click turns it on, the second
        // turns it off and removes the floating view.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_open).performClick();
        assertTrue(AppPreferences.getBoolean("float_window_track_event"));
        TextView window = page.findViewById(R.id.tv_float_log);
        assertTrue(window.getText().toString(), window.getText().toString().contains("debug_page 7 tapped"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_open).performClick();
        assertNull(page.findViewById(R.id.tv_float_log));
    }

    @Test
    public void aRequestSentTwiceIsListedAndClearingEmptiesTheLog() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // Clearing the log leaves only the three requests below in the records.
            Log.clear();
            QuoteDataCenter.Api api = DownloadManager.getInstance().create(QuoteDataCenter.Api.class);
            // Two stock_detail calls with different counter ids make a single "×2" row, so rows
            // group by method and path. The getStocks call is sent once and adds no row, which
            // leaves the count at 1.
            api.stockDetail("ST/HK/700").execute();
            api.stockDetail("ST/US/AAPL").execute();
            api.getStocks("ST/HK/700").execute();
            RequestRepeatActivity page = open(RequestRepeatActivity.class);
            RecyclerView list = page.findViewById(R.id.rv_datas);
            assertEquals(1, list.getAdapter().getItemCount());
            TextView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.text1);
            assertEquals("GET /v1/quote/stock_detail ×2", row.getText().toString());

            page.findViewById(R.id.clear_log).performClick();
            assertTrue(Log.getRecords().isEmpty());
            // Clearing the log also finishes the page.
            assertTrue(page.isFinishing());
        } finally {
            // The backend stops in finally, so it is shut down even when an assertion fails.
            backend.stop();
        }
    }
}
