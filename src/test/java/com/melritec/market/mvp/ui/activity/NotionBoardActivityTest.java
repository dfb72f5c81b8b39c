package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;
import com.melritec.market.mvp.ui.widget.market.MarketLabelNameView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import testutil.Nav;

/**
 * L4: /market/conceptBoard (nothing in the first commit opens it) by a board's index: its name, its stocks' rise and
 * fall counts, the inflow (an HK board), today's chart of the board against its index, then one month's; its drawer
 * the board's stocks by change; the header opens the board's quote. Opened by id, the drawer asks by the board's index.
 */
@RunWith(RobolectricTestRunner.class)
public class NotionBoardActivityTest {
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
    public void theBoardShowsItsCountsAndChartsItAgainstItsIndex() throws Exception {
        // As launchByIndex gives it: ARouter hands a URL's query only to @Autowired fields (the page has none).
        ARouter.getInstance().build("/market/conceptBoard").withString("concept_index", "CBI1").navigation(RuntimeEnvironment.getApplication());
        NotionBoardActivity page = Robolectric.buildActivity(NotionBoardActivity.class, Nav.nextStarted(RuntimeEnvironment.getApplication(), NotionBoardActivity.class)).setup().get();
        MarketLabelNameView header = page.findViewById(R.id.header_label);
        assertEquals(true, MarketFunctionMenuTest.await(() -> "Cloud software".contentEquals(header.getName().getText()) ? true : null));
        assertEquals("CB1", page.model.conceptId().getValue());
        assertEquals("Rising 3 stocks", ((TextView) page.findViewById(R.id.tv_rise_num)).getText().toString());
        assertEquals("Falling 1 stocks", ((TextView) page.findViewById(R.id.tv_down_num)).getText().toString());
        TextView inflow = page.findViewById(R.id.tv_notion_inflow);
        assertEquals(View.VISIBLE, inflow.getVisibility());
        assertEquals("Net inflow：+12.6M", inflow.getText().toString());
        assertEquals(View.VISIBLE, ((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarRightBtn().getVisibility());

        // Today: the board's and the index's minute lines (the board's quote is in the feed once the board is).
        Map<String, List<Float>> today = MarketFunctionMenuTest.await(() -> page.model.priceData().getValue());
        assertEquals(List.of("BK/HK/BK1001", "IX/HK/HSI"), List.copyOf(today.keySet()));
        assertEquals(1068.1f, last(today.get("BK/HK/BK1001")), 0.01f);
        assertEquals(18028.52f, last(today.get("IX/HK/HSI")), 0.01f);

        ((ViewGroup) page.findViewById(R.id.chart_tab)).getChildAt(1).performClick();
        Map<String, List<Float>> month = MarketFunctionMenuTest.await(() -> page.model.priceData().getValue() != today ? page.model.priceData().getValue() : null);
        assertEquals(21, month.get("BK/HK/BK1001").size());
        assertEquals(1001.2f, month.get("BK/HK/BK1001").get(0), 0.01f);

        // The drawer asks for the board's stocks by its index, as the page was opened.
        assertEquals("Constituents", ((ViewPager) page.findViewById(R.id.viewpager)).getAdapter().getPageTitle(0).toString());
        assertEquals(List.of("Meituan", "Xiaomi Corporation", "Tencent Holdings", "Alibaba Group"), names(drawerRows(page, 4)));
        assertEquals("3690", ((TextView) drawerRows(page, 4).getChildAt(0).findViewById(R.id.tv_code)).getText().toString());

        android.app.Application app = Nav.routerApp(); // the proxy opens the quote without a context
        header.performClick();
        Intent detail = Nav.nextStarted(app, DynamicStockDetailActivity.class);
        assertEquals(List.of("BK/HK/BK1001"), detail.getStringArrayListExtra("counterIds"));
    }

    @Test
    public void openedByIdItsDrawerAsksForTheStocksByTheIndexTheBoardGives() throws Exception {
        ARouter.getInstance().build("/market/conceptBoard").withString("concept_id", "CB1").navigation(RuntimeEnvironment.getApplication());
        NotionBoardActivity page = Robolectric.buildActivity(NotionBoardActivity.class, Nav.nextStarted(RuntimeEnvironment.getApplication(), NotionBoardActivity.class)).setup().get();
        assertEquals(List.of("Meituan", "Xiaomi Corporation", "Tencent Holdings", "Alibaba Group"), names(drawerRows(page, 4)));
        assertEquals("CBI1", page.getConcept_index());
    }

    @Test
    public void theDrawersCommentsTabShowsTheBoardsComments() throws Exception {
        ARouter.getInstance().build("/market/conceptBoard").withString("concept_index", "CBI1").navigation(RuntimeEnvironment.getApplication());
        NotionBoardActivity page = Robolectric.buildActivity(NotionBoardActivity.class, Nav.nextStarted(RuntimeEnvironment.getApplication(), NotionBoardActivity.class)).setup().get();
        ViewPager pager = page.findViewById(R.id.viewpager);
        FragmentPagerAdapter tabs = MarketFunctionMenuTest.await(() -> (FragmentPagerAdapter) pager.getAdapter());
        int last = tabs.getCount() - 1;
        assertEquals("Comments", tabs.getPageTitle(last).toString());
        assertEquals("Concept", tabs.getItem(last).getArguments().getString("target_type"));
    }

    /** The rows of a board page's drawer (ConstituentStockDrawerView: the first tab's stocks) once it shows count of them. */
    static LinearLayout drawerRows(Activity page, int count) throws InterruptedException {
        ViewPager pager = page.findViewById(R.id.viewpager);
        FragmentPagerAdapter tabs = MarketFunctionMenuTest.await(() -> (FragmentPagerAdapter) pager.getAdapter());
        return MarketFunctionMenuTest.await(() -> {
            View v = tabs.getItem(0).getView();
            LinearLayout rows = v == null ? null : v.findViewById(R.id.ll_concepts);
            return rows != null && rows.getChildCount() == count ? rows : null;
        });
    }

    static List<String> names(LinearLayout rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        return names;
    }

    private static float last(List<Float> line) {
        return line.get(line.size() - 1);
    }
}
