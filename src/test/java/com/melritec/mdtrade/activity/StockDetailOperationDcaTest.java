package com.melritec.mdtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.melritec.common.router.ServiceRouter;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import testutil.Nav;

/** The stock page's operation bar: its DCA item (an account that may hold plans) opens the plan page for the stock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class StockDetailOperationDcaTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        // the trade token DcaStockPage saved stays in the service for the next test class otherwise
        ServiceRouter.INSTANCE.tradeService().setTradeToken(null);
        backend.stop();
    }

    /** The DCA tip points at the item with its dot on; the tip's OK turns the dot off; the item opens /trade/dca for the stock. */
    @Test
    public void theBarsDcaItemOpensThePlanPageForTheStock() throws Exception {
        DynamicStockDetailActivity page = DcaStockPage.open(backend, "ST/HK/700");
        shadowOf(Looper.getMainLooper()).idle();
        View item = ((ViewGroup) page.findViewById(R.id.ll_operation_items)).getChildAt(0);
        View dot = item.findViewById(R.id.iv_dca_create_guide_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());

        page.findViewById(R.id.tv_guide_ok).performClick();
        assertEquals(View.GONE, dot.getVisibility());

        item.performClick();
        Intent opened = Nav.nextStarted(page, CreateDCAActivity.class);
        assertNotNull(opened);
        assertEquals("ST/HK/700", opened.getStringExtra("counter_id"));
    }
}
