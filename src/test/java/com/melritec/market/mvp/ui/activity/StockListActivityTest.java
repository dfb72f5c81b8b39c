/*
 * Robolectric tests of the index constituents list, opened through ARouter with list type 100, an
 * index counter id and a title, then built from the intent the router started. Each test gets a
 * fresh BackendServer. firstRow() polls the RecyclerView until its first row shows a quote. One
 * test uses it to check the order after the rate header re-sorts. The other checks that the title
 * bar's refresh shows a progress dialog and leaves the same rows.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;
import testutil.Nav;

/** L6: /market/stock/list shows an index's constituents by change; the header re-sorts them through the server. */
@RunWith(RobolectricTestRunner.class)
public class StockListActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The first row once its quote is in (the list comes before the quotes), other than notThis. */
    private static String firstRow(StockListActivity page, String notThis) throws InterruptedException {
        RecyclerView rows = page.findViewById(R.id.rv_rank);
        String text = null;
        // The loop runs until the text is set, differs from notThis and does not end in "--" (a
        // row whose quote has not come in), or until 60 seconds pass; on timeout the last text
        // read is returned for the caller's assert.
        for (long end = System.currentTimeMillis() + 60_000; (text == null || text.equals(notThis) || text.endsWith("--")) && System.currentTimeMillis() < end; ) {
            // Sleeping gives the server threads time to answer, and idleFor moves the main looper
            // on 50 ms so posted and delayed UI work runs.
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Until the adapter has laid out a row there is no child to read, so text stays null
            // and the loop goes on.
            if (rows.getChildCount() > 0) {
                text = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText() + " "
                        + ((TextView) rows.getChildAt(0).findViewById(R.id.tv_value)).getText();
            }
        }
        return text;
    }

    @Test
    public void anIndexsStocksShowByChangeAndResort() throws Exception {
        ARouter.getInstance().build("/market/stock/list").withInt("param_list_type", 100)
                .withString("param_counter_id", "IX/HK/HSI").withString("param_title", "HSI")
                .navigation(RuntimeEnvironment.getApplication());
        Intent intent = Nav.nextStarted(RuntimeEnvironment.getApplication());
        assertNotNull(intent);
        StockListActivity page = Robolectric.buildActivity(StockListActivity.class, intent).setup().get();
        // A null notThis accepts any first row that has its quote.
        String first = firstRow(page, null);
        assertEquals("Meituan +1.93%", first);

        page.findViewById(R.id.tv_rate_sort).performClick();
        // Passing the earlier first row makes firstRow wait until the re-sorted reply replaces it,
        // rather than reading the old order.
        assertEquals("Ping An Insurance -1.55%", firstRow(page, first));
        // Re-sorting changes only the order; the index still has eight rows.
        assertEquals(8, ((RecyclerView) page.findViewById(R.id.rv_rank)).getAdapter().getItemCount());
    }

    @Test
    public void theRefreshButtonKeepsTheRows() throws Exception {
        ARouter.getInstance().build("/market/stock/list").withInt("param_list_type", 100)
                .withString("param_counter_id", "IX/HK/HSI").withString("param_title", "HSI")
                .navigation(RuntimeEnvironment.getApplication());
        Intent intent = Nav.nextStarted(RuntimeEnvironment.getApplication());
        assertNotNull(intent);
        StockListActivity page = Robolectric.buildActivity(StockListActivity.class, intent).setup().get();
        assertEquals("Meituan +1.93%", firstRow(page, null));

        // The refresh shows the progress until the server's reply is applied to the rows.
        page.findViewById(R.id.title_bar_right_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog must already be showing right after the click, before any looper idle lets
        // the reply be applied.
        assertTrue(progress.isShowing());
        // Same polling as firstRow, ending once the dialog is dismissed or after 60 seconds.
        for (long end = System.currentTimeMillis() + 60_000; progress.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(progress.isShowing());
        assertEquals(8, ((RecyclerView) page.findViewById(R.id.rv_rank)).getAdapter().getItemCount());
        assertEquals("Meituan +1.93%", firstRow(page, null));
    }
}
