package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.market.R;
import com.melritec.market.mvvm.adapter.RecommendStockNewAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Await;
import testutil.Nav;

/**
 * L: a stock's style peers (/market/stock_style_recommend_list, by its route with the stock: nothing in the first
 * commit opens it), a page of ten at a time until a short page ends the list.
 */
@RunWith(RobolectricTestRunner.class)
public class StockLisRecommendListActivityTest {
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

    @Test
    public void aStocksStylePeersComeTenAtATimeUntilAShortPage() throws Exception {
        android.app.Application app = Nav.routerApp();
        ARouter.getInstance().build("/market/stock_style_recommend_list")
                .withString("counter_id", "ST/US/AAPL").withString("counter_name", "Apple Inc.").navigation();
        Intent intent = Nav.nextStarted(app, StockLisRecommendListActivity.class);
        assertNotNull(intent);
        StockLisRecommendListActivity page = Robolectric.buildActivity(StockLisRecommendListActivity.class, intent).setup().get();
        assertEquals("Apple Inc. AAPL.US", ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
        RecommendStockNewAdapter adapter = (RecommendStockNewAdapter) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter();
        Await.until(() -> adapter.getData().size() == 10);
        assertEquals("Microsoft", adapter.getData().get(0).getName());
        assertEquals("Large-cap growth", adapter.getData().get(0).getReason());
        assertEquals(0, adapter.getFooterLayoutCount());

        // a full page: the next one after its last stock, a short one that ends the list
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh_layout);
        pullUp(refresh);
        Await.until(() -> adapter.getData().size() == 11);
        assertEquals("Xiaomi Corporation", adapter.getData().get(10).getName());
        assertEquals(1, adapter.getFooterLayoutCount());
        // load-more is off now
        assertFalse(refresh.autoLoadMore());
    }

    /** What a pull at the list's end does once the footer is released: the layout's load-more listener (the page's) runs. */
    private static void pullUp(SmartRefreshLayout refresh) throws Exception {
        Field listener = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        listener.setAccessible(true);
        ((OnLoadMoreListener) listener.get(refresh)).onLoadMore(refresh);
    }
}
