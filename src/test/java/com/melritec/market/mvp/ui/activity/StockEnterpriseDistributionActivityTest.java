/*
 * Walks from a board's drawer to the full company ranking and checks the ranking, currency and
 * figure switches against a local backend. open() routes to the hot board for BK/HK/internet and
 * waits for four drawer rows, then clicks the fourth, "More". It checks that the started intent
 * carries total 3, builds the ranking page, and waits until its adapter holds three companies.
 * rows() lays out the list and reads each row's name and figure. One test checks the USD
 * market-value order and the counter id a row click opens; the other checks that picking HKD and
 * the figure at index 2 reorders the rows by revenue.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.toggle.ToggleItemLayout;
import com.melritec.market.R;
import com.melritec.market.mvp.model.ConceptOverViewItemModel;
import com.melritec.market.mvp.ui.adapter.RankingOfEnterprisesAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Await;
import testutil.Nav;

/**
 * L2: a board's drawer (HotBoardActivity, opened from its route: nothing in the first commit opens it) -> its companies
 * tab (StockEnterpriseDistributionFragment) -> More: the board's companies (StockEnterpriseDistributionActivity, with
 * their count) ranked by market value, total assets, revenue or net profit in the currency picked (USD at first); a
 * row opens the stock's page.
 */
@RunWith(RobolectricTestRunner.class)
public class StockEnterpriseDistributionActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Clears click-debounce state kept between tests, so clicks from an earlier test do not
        // count against this test's clicks.
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The internet board's drawer: its companies tab, then More. */
    private static StockEnterpriseDistributionActivity open() throws InterruptedException {
        // The board is routed by concept_id, with Nav.routerApp() as the context.
        ARouter.getInstance().build("/market/hotBoard").withString("concept_id", "BK/HK/internet").navigation(Nav.routerApp());
        HotBoardActivity board = Robolectric.buildActivity(HotBoardActivity.class,
                Nav.nextStarted(RuntimeEnvironment.getApplication(), HotBoardActivity.class)).setup().get();
        // Four rows: the board's three companies, then a "More" row, which the next lines check
        // and click.
        LinearLayout companies = NotionBoardActivityTest.drawerRows(board, 4);
        assertEquals("More", NotionBoardActivityTest.names(companies).get(3));
        companies.getChildAt(3).performClick();
        Intent opened = Nav.nextStarted(RuntimeEnvironment.getApplication(), StockEnterpriseDistributionActivity.class);
        assertNotNull(opened);
        // All of them: paging stops at this count.
        assertEquals(3, opened.getIntExtra("total", 0));
        StockEnterpriseDistributionActivity page = Robolectric.buildActivity(StockEnterpriseDistributionActivity.class, opened)
                .setup().get();
        // Waits for all three companies; total is 3, so there is no further page to load.
        Await.until(() -> adapter(page).getData().size() == 3);
        return page;
    }

    private static RankingOfEnterprisesAdapter adapter(StockEnterpriseDistributionActivity page) {
        return (RankingOfEnterprisesAdapter) ((RecyclerView) page.findViewById(R.id.rl_financial)).getAdapter();
    }

    /** The shown rows: name and figure. */
    private static List<String> rows(StockEnterpriseDistributionActivity page) {
        RecyclerView list = page.findViewById(R.id.rl_financial);
        // Exact 1000x2000 specs followed by layout() bind the rows. Rows are then read by child
        // index, which matches adapter position only while all rows fit and the list is not
        // scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        List<String> out = new ArrayList<>();
        // Loops over the adapter's data size, not the child count, so every company is read.
        for (int i = 0; i < adapter(page).getData().size(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_value)).getText());
        }
        return out;
    }

    @Test
    public void anIndustrysCompaniesShowByMarketValueAndARowOpensTheStock() throws Exception {
        StockEnterpriseDistributionActivity page = open();
        assertEquals("Internet", ((CustomTitleBar) page.findViewById(R.id.ctb_title)).getTitleBarTitle().getText().toString());
        // USD is the currency picked when the page opens.
        assertEquals("Currency USD", ((TextView) page.findViewById(R.id.tv_currency)).getText().toString());
        // Market value: price times shares, in USD.
        assertEquals(List.of("Tencent Holdings 443.30B", "Alibaba Group 179.60B", "Meituan 92.14B"), rows(page));

        // Called before the row click, as the other tests here do when the router opens a stock
        // page.
        Nav.routerApp();
        ((RecyclerView) page.findViewById(R.id.rl_financial)).getChildAt(1).performClick();
        // The second row is Alibaba Group, so its counter id ST/HK/9988 is passed on.
        Intent detail = Nav.nextStarted(RuntimeEnvironment.getApplication(), DynamicStockDetailActivity.class);
        assertNotNull(detail);
        assertEquals(List.of("ST/HK/9988"), detail.getStringArrayListExtra("counterIds"));
    }

    @Test
    public void anotherCurrencyAndFigureAskTheServerAgainAndReorder() throws Exception {
        StockEnterpriseDistributionActivity page = open();
        page.findViewById(R.id.tv_currency).performClick();
        // The currency click shows a popup, and the shadow application returns the latest one.
        PopupWindow currencies = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = currencies.getContentView().findViewById(R.id.recycler_view);
        // Lays out the popup's list at its measured size so its first row exists and has a size.
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        View hkd = list.getChildAt(0);
        float x = hkd.getWidth() / 2f, y = hkd.getHeight() / 2f;
        // A down then an up at the first row's centre, 10 ms apart, taps HKD through the list's
        // touch handling.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("Currency HKD", ((TextView) page.findViewById(R.id.tv_currency)).getText().toString());
        ToggleItemLayout<?> figures = page.findViewById(R.id.toggleViewTime);
        // Index 2 is the third figure, revenue, in the order market value, total assets, revenue,
        // net profit.
        figures.performIndex(2);
        // The new currency and figure are fetched again, so the test waits until Alibaba's row
        // moves to the top.
        Await.until(() -> {
            List<ConceptOverViewItemModel> data = adapter(page).getData();
            return data.size() == 3 && "ST/HK/9988".equals(data.get(0).getCounter_id());
        });
        // Revenue, in HKD: Alibaba's is the largest.
        assertEquals(List.of("Alibaba Group 940.00B", "Tencent Holdings 660.00B", "Meituan 280.00B"), rows(page));
        // The toggle stays on the picked figure after the reload.
        assertEquals(2, figures.getIndex());
    }
}
