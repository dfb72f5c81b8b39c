/*
 * Checks, under Robolectric and against a local backend server, that a flag view refreshed for one
 * counter fills its icon grid from the server's answer and builds an explanation popup whose rows
 * name the same marks. The test polls until the adapter holds three items, then reads the popup's
 * rows and its empty-area click.
 */
package com.melritec.android.mdmarket.export.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.mdmarket.export.R;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The order page's / stock page's flag row: a stock's marks from the server as icons, explained in the popup's rows. */
@RunWith(RobolectricTestRunner.class)
public class StockFlagViewTest {
    /**
     * A new server for each test, stopped after it, so no server state carries from one test to
     * the next.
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
    public void aStocksMarksShowAsIconsAndTheExplanationNamesThem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StockFlagView flags = new StockFlagView(activity, null);
        activity.setContentView(flags);
        // The refresh is answered asynchronously, so nothing can be asserted right after this
        // call.
        flags.refreshDisplayBaseNet("ST/US/AAPL");

        // Returns null until the adapter exists and holds exactly three items, which keeps the
        // wait going; a non-null result means the server's three marks were bound.
        RecyclerView icons = MarketFunctionMenuTest.await(() -> {
            RecyclerView rv = flags.getRvStockFlag();
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3 ? rv : null;
        });
        assertNotNull(icons);
        // Three marks on three columns fit in one row.
        assertEquals(3, ((GridLayoutManager) icons.getLayoutManager()).getSpanCount());

        // The popup is built from the same marks, so its row count matches the icon count; the
        // first and last rows are checked by name.
        StockFlagExplainView explain = flags.createStockFlagExplainView();
        LinearLayout rows = explain.findViewById(R.id.ll_flag_rows);
        assertEquals(3, rows.getChildCount());
        assertEquals("Margin", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Options", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
        // An array slot rather than a local boolean, because a lambda may only capture effectively
        // final variables.
        boolean[] dismissed = {false};
        explain.setEmptyClickListener(v -> dismissed[0] = true);
        explain.performClick();
        assertTrue(dismissed[0]);
    }
}
