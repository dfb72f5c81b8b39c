package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Nav;

/**
 * M9: a company's financial statements (/stock/financial_detail; the stock page's financial modules open it, which
 * are not in the build yet): a tab per statement, opened at the one asked for; each statement lists its line items
 * by period, newest first, with the totals worked out from them.
 */
@RunWith(RobolectricTestRunner.class)
public class FinancialReportActivity2Test {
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

    /** The cells of the statement page at position, once its table is in: rows of texts. */
    private static String[][] table(FinancialReportActivity2 page, int position) throws InterruptedException {
        ViewPager pager = page.findViewById(R.id.viewPagerFixed);
        return MarketFunctionMenuTest.await(() -> {
            View root = ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
            if (root == null) return null;
            TableLayout table = root.findViewById(R.id.table_statement);
            if (table.getChildCount() < 2) return null;
            String[][] cells = new String[table.getChildCount()][];
            for (int r = 0; r < table.getChildCount(); r++) {
                TableRow row = (TableRow) table.getChildAt(r);
                cells[r] = new String[row.getChildCount()];
                for (int c = 0; c < row.getChildCount(); c++) cells[r][c] = ((TextView) row.getChildAt(c)).getText().toString();
            }
            return cells;
        });
    }

    @Test
    public void theStatementsOpenAtTheAskedTabAndListTheLineItemsByPeriod() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/stock/financial_detail")
                .withString("id", "ST/US/AAPL").withString("name", "Apple Inc.").withString("index", "1").navigation(from);
        FinancialReportActivity2 page = Robolectric.buildActivity(FinancialReportActivity2.class, Nav.nextStarted(from)).setup().get();
        assertEquals("AAPL.US Apple Inc.", page.customTitleBar.getTitleBarTitle().getText().toString());
        ViewPager pager = page.findViewById(R.id.viewPagerFixed);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // balance sheet: the two reports, newest first; equity is assets less liabilities
        String[][] bs = table(page, 1);
        assertNotNull(bs);
        assertEquals("FY2025 Q4", bs[0][1]);
        assertEquals("FY2024 Q4", bs[0][2]);
        assertEquals("Total assets", bs[1][0]);
        assertEquals("359.24B", bs[1][1]);
        assertEquals("Total equity", bs[3][0]);
        assertEquals("73.73B", bs[3][1]);

        // the cash flow tab: the net change is the sum of the three flows
        pager.setCurrentItem(2);
        String[][] cf = table(page, 2);
        assertEquals("Net change in cash", cf[4][0]);
        assertEquals("-182.00M", cf[4][1]);
        assertEquals("Revenue", table(page, 0)[1][0]);
    }
}
