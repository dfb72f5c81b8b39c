/*
 * Opens the recent-report page through its companion start method from a bare activity, then
 * builds the page from the intent that start fired. Each test polls with
 * MarketFunctionMenuTest.await until the backend's data is on screen, then reads the texts out of
 * container views. texts collects a group's child labels in order, and ancestor climbs from a
 * label to the row view that encloses it. The three tests cover the figures shown beside their
 * estimates and differences, switching the period through the bottom-sheet menu, and the empty
 * view for a company with no reports.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;
import com.melritec.market.mvvm.ui.widget.MarketFinancialRecentReportItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Nav;
import testutil.Views;

/**
 * M9: a company's recent reports of one period type (FinancialRecentReportActivity, by its start: the stock page's
 * recent-report card that opens it is not in the build yet): the reports' periods as columns, newest first, a row per
 * figure with what was reported, what was expected and whether it beat it.
 */
@RunWith(RobolectricTestRunner.class)
public class FinancialRecentReportActivityTest {
    /**
     * Started in setUp after the click debounce is reset, and stopped in tearDown.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Resetting the debounce first means a performClick early in a test is not swallowed
        // because of a click made in an earlier test.
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * A plain Activity is the starting context. Nav.nextStarted(from) gives the intent that start
     * sent, and the page is built from it, so it sees exactly the extras start set, including the
     * fixed qf argument.
     */
    private static FinancialRecentReportActivity open(String counterId, String name) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FinancialRecentReportActivity.Companion.start(from, counterId, name, "qf");
        return Robolectric.buildActivity(FinancialRecentReportActivity.class, Nav.nextStarted(from)).setup().get();
    }

    @Test
    public void theReportsFiguresStandBesideTheirEstimates() throws Exception {
        FinancialRecentReportActivity page = open("ST/US/AAPL", "Apple Inc.");
        View root = page.getWindow().getDecorView();
        // await retries the lambda until it returns non-null, so it yields the Revenue row once
        // the label is in the tree and sits inside a row view.
        MarketFinancialRecentReportItemView revenue = MarketFunctionMenuTest.await(() -> {
            TextView name = Views.find(root, "Revenue (B)");
            return name == null ? null : (MarketFinancialRecentReportItemView) ancestor(name, MarketFinancialRecentReportItemView.class);
        });
        assertNotNull(revenue);
        assertEquals("AAPL Apple Inc.", ((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarTitle().getText().toString());
        assertEquals("Currency：USD", ((TextView) page.findViewById(R.id.tv_currency)).getText().toString());
        // The period header holds one text per report, and the actual, estimate and comparison
        // containers follow that same column order.
        assertEquals(List.of("FY2025 Q4", "FY2024 Q4"), texts(page.findViewById(R.id.ll_periods)));
        assertEquals(List.of("102.47", "94.93"), texts(revenue.findViewById(R.id.actual_container)));
        assertEquals(List.of("102.17", "94.36"), texts(revenue.findViewById(R.id.estimate_container)));
        // Each comparison cell holds the signed difference and the verdict, separated by a
        // newline. A positive difference reads Beat and a negative one Missed, as the net profit
        // row below shows.
        assertEquals(List.of("+0.29\nBeat", "+0.60\nBeat"), texts(revenue.findViewById(R.id.comp_container)));
        View profit = ancestor(Views.find(root, "Net profit (B)"), MarketFinancialRecentReportItemView.class);
        assertEquals(List.of("+2.10\nBeat", "-38.34\nMissed"), texts(profit.findViewById(R.id.comp_container)));
        // The period label starts on Quarterly, the type whose two reports fill the columns above.
        assertEquals("Quarterly", ((TextView) page.findViewById(R.id.tv_period)).getText().toString());
    }

    /** The period menu's sheet lists the company's period types; picking another shows its reports and keeps it picked. */
    @Test
    public void anotherPeriodPickedInTheMenuShowsItsReports() throws Exception {
        FinancialRecentReportActivity page = open("ST/US/MSFT", "Microsoft");
        TextView label = page.findViewById(R.id.tv_period);
        // Waiting for Quarterly first makes sure the initial load is done before the menu is used.
        assertNotNull(MarketFunctionMenuTest.await(() -> "Quarterly".equals(label.getText().toString()) ? label : null));
        // The click shows the sheet through the fragment manager, which commits asynchronously;
        // the looper is idled so the fragment can be found by its tag.
        page.findViewById(R.id.period_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = page.getSupportFragmentManager().findFragmentByTag("BottomFinancialTimeChooseDialog");
        assertNotNull(sheet);
        ((View) Views.find(sheet.getView(), "Annual").getParent()).performClick();
        // After Annual is picked, the header drops to a single column. The label is then checked
        // to still read Annual.
        assertNotNull(MarketFunctionMenuTest.await(() -> texts(page.findViewById(R.id.ll_periods)).equals(List.of("FY2025")) ? label : null));
        assertEquals("Annual", label.getText().toString());
    }

    /** A company without reports shows the empty view instead of the table. */
    @Test
    public void withoutReportsThePageShowsItsEmptyView() throws Exception {
        // The empty view is polled until it is VISIBLE, and the report list must then be GONE, not
        // just empty.
        FinancialRecentReportActivity page = open("ST/HK/939", "China Construction Bank");
        View empty = page.findViewById(R.id.empty_view);
        assertNotNull(MarketFunctionMenuTest.await(() -> empty.getVisibility() == View.VISIBLE ? empty : null));
        assertEquals(View.GONE, page.findViewById(R.id.rv_report).getVisibility());
    }

    /**
     * Climbs parent by parent from view until it reaches an instance of type and returns that
     * view. A null view is returned as is.
     */
    private static View ancestor(View view, Class<?> type) {
        while (view != null && !type.isInstance(view)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Collects the children's texts in child order. Every child must be a TextView, or the cast
     * fails.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
