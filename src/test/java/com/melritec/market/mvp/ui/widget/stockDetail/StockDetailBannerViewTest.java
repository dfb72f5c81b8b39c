package com.melritec.market.mvp.ui.widget.stockDetail;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;

/** The stock page's banner slot (StockDetailBannerView) on its quote tab, from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailBannerViewTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A US stock's page shows the banner the server places for US stocks; its close button drops it. */
    @Test
    public void aUsStocksPageShowsItsMarketsBannerUntilClosed() throws Exception {
        DynamicStockDetailActivity page = StockDetailOverviewTabTest.openStock("ST/US/AAPL");
        View root = page.getWindow().getDecorView();
        StockDetailBannerView[] banner = {null};
        StockDetailOverviewTabTest.await(() -> (banner[0] = testutil.Views.first(root, StockDetailBannerView.class)) != null
                && banner[0].getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner[0].getVisibility());

        banner[0].findViewById(R.id.cls_banner).performClick();
        StockDetailOverviewTabTest.await(() -> banner[0].getVisibility() == View.GONE);
        assertEquals(View.GONE, banner[0].getVisibility());
    }

    /** A US index's page shows the US banner too: an index needs no underlying to ask for it. */
    @Test
    public void aUsIndexsPageShowsItsMarketsBanner() throws Exception {
        DynamicStockDetailActivity page = StockDetailOverviewTabTest.openStock("IX/US/.DJI");
        View root = page.getWindow().getDecorView();
        StockDetailBannerView[] banner = {null};
        StockDetailOverviewTabTest.await(() -> (banner[0] = testutil.Views.first(root, StockDetailBannerView.class)) != null
                && banner[0].getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner[0].getVisibility());
    }
}
