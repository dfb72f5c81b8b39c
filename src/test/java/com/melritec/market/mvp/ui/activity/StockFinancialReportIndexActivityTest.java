package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.ClickDebounce;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import testutil.Nav;

/**
 * M9: the market report list, from the market tab's all functions ("US earnings"): a page per market, the market's
 * companies by their latest report (newest first) with revenue, net profit and EPS and each one's change on a year
 * before; a row opens the stock's page.
 */
@RunWith(RobolectricTestRunner.class)
public class StockFinancialReportIndexActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The rows of the pager's page at position, laid out, once its reports are in. */
    private static RecyclerView rows(StockFinancialReportIndexActivity page, int position) throws InterruptedException {
        ViewPager pager = page.findViewById(R.id.view_pager);
        View root = page.getWindow().getDecorView();
        return MarketFunctionMenuTest.await(() -> {
            View list = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
            if (list == null) return null;
            RecyclerView rv = list.findViewById(R.id.list_view);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return rv.getChildCount() > 0 ? rv : null;
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void usEarningsListTheLatestReportsAndARowOpensTheStock() throws Exception {
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions("US earnings");
        StockFinancialReportIndexActivity page = Robolectric.buildActivity(StockFinancialReportIndexActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.view_pager)).getCurrentItem());

        RecyclerView list = rows(page, 1);
        assertNotNull(list);
        assertEquals(2, list.getAdapter().getItemCount());
        View apple = list.getChildAt(0);
        assertEquals("Apple Inc.", text(apple, R.id.tv_name));
        assertEquals("FY2025 Q4 2025-10-30", text(apple, R.id.tv_report));
        // currency, revenue, net profit, EPS: revenue 102.47B, up 7.94% on 94.93B a year before
        ViewGroup figures = apple.findViewById(R.id.group_container);
        assertEquals(4, figures.getChildCount());
        assertEquals("USD", text(figures.getChildAt(0), R.id.value));
        assertEquals("", text(figures.getChildAt(0), R.id.yoy));
        assertEquals("102.47B", text(figures.getChildAt(1), R.id.value));
        assertEquals("+7.94%", text(figures.getChildAt(1), R.id.yoy));
        assertEquals("Microsoft", text(list.getChildAt(1), R.id.tv_name));

        apple.performClick();
        Intent stock = Nav.nextStarted(page, DynamicStockDetailActivity.class);
        assertEquals(List.of("ST/US/AAPL", "ST/US/MSFT"), stock.getStringArrayListExtra("counterIds"));
        // the other markets' pages (kept alive beside it) have their reports too
        assertEquals(3, rows(page, 0).getAdapter().getItemCount());
        assertEquals(1, rows(page, 2).getAdapter().getItemCount());
    }

    /** The title bar's share button opens the sheet of the page's reports to tick and share. */
    @Test
    public void theShareButtonOpensTheSheetOfThePagesReports() throws Exception {
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions("US earnings");
        StockFinancialReportIndexActivity page = Robolectric.buildActivity(StockFinancialReportIndexActivity.class, intent).setup().get();
        assertEquals(2, rows(page, 1).getAdapter().getItemCount());
        ShadowSystemClock.advanceBy(Duration.ofHours(1)); // the member reads the list a while before tapping
        page.findViewById(R.id.title_bar_right_btn).performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        RecyclerView reports = sheet.findViewById(R.id.report_list_view).findViewById(R.id.list_view);
        assertEquals(2, reports.getAdapter().getItemCount());
    }
}
