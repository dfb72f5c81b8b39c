/*
 * Robolectric tests of the industry rank page, each run against a BackendServer started fresh
 * before it and stopped after it. open() reaches the page through the market tab's all-functions
 * menu and builds it from the intent that menu starts. rows() then waits on the ll_industries list
 * of the shown fragment of a given type, and findList() reads it at once. countIndicatorRequests()
 * wraps the server's indicator route so a test can check which indicator lists the page fetched.
 * The tests cover opening an indicator's tab and a stock from it, switching to a market with no
 * stocks, and reordering tabs through the setting page.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.IndustryInfoFragment;
import com.melritec.market.mvp.ui.fragment.IndustryRankAllFragment;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Nav;

/**
 * L2 industry rank: a server link (the market tab's all functions) opens a stock's places among its industry's stocks
 * by each indicator; a row opens the indicator's tab, which lists the industry's stocks by it; the market and the tab
 * order are changed from the title bar and the setting icon.
 */
@RunWith(RobolectricTestRunner.class)
public class StockIndustryRankActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // ClickDebounce is reset before each test so state left by an earlier test's clicks does
        // not carry over.
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** "name rank value;" of each row the shown page of this type lists, once it lists count rows. */
    private static String rows(StockIndustryRankActivity page, Class<? extends Fragment> type, int count) throws InterruptedException {
        // The lambda yields null until a matching list is found, and that null is what
        // MarketFunctionMenuTest.await sees while the page is still loading.
        return MarketFunctionMenuTest.await(() -> {
            for (Fragment each : page.getSupportFragmentManager().getFragments()) {
                // Requiring isResumed and a view skips fragments of the same type that exist but
                // are not the shown tab.
                if (!type.isInstance(each) || !each.isResumed() || each.getView() == null) continue;
                LinearLayout list = each.requireView().findViewById(R.id.ll_industries);
                // A list at any other size is passed over, so the wait goes on until it holds
                // exactly count rows; with count 10, a half-built list of 5 is never read.
                if (list.getChildCount() != count) continue;
                StringBuilder out = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    View row = list.getChildAt(i);
                    // A row without tv_name is a bare TextView, such as the empty-market message,
                    // and it ends the read at once with its text plus ';'.
                    if (row.findViewById(R.id.tv_name) == null) return ((TextView) row).getText() + ";";
                    // Other rows give tv_name and tv_code joined by a space and ended by ';', so
                    // an all-tab row reads like "Revenue 2/3;" and an indicator-tab row like
                    // "<name> 2;".
                    out.append(((TextView) row.findViewById(R.id.tv_name)).getText()).append(' ')
                            .append(((TextView) row.findViewById(R.id.tv_code)).getText()).append(';');
                }
                return out.toString();
            }
            return null;
        });
    }

    /**
     * Opens the page the way a user does, from the menu entry; the intent is checked to target
     * this activity, and setup() then runs it through create, start and resume.
     */
    private static StockIndustryRankActivity open() throws InterruptedException {
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions("Tencent industry rank");
        assertEquals(StockIndustryRankActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StockIndustryRankActivity.class, intent).setup().get();
    }

    /** Counts the indicator lists asked for, by indicator, as the stand-in answers them. */
    @SuppressWarnings("unchecked")
    private Map<String, Integer> countIndicatorRequests() throws ReflectiveOperationException {
        // The server's existing handler for the indicator route is read by reflection from its
        // private routes map, so the replacement below can delegate to it and replies stay
        // unchanged.
        Field field = BackendServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        // The map key is the method and the path joined by a space, which the lookup on the next
        // line relies on.
        Map<String, BackendServer.Route> routes = (Map<String, BackendServer.Route>) field.get(backend);
        BackendServer.Route indicator = routes.get("GET /v1/quote/industry/indicator");
        // A concurrent map, since the handler can run on a server thread while the test thread
        // reads the counts.
        Map<String, Integer> asked = new ConcurrentHashMap<>();
        backend.route("GET", "/v1/quote/industry/indicator", (q, body, s) -> {
            // merge starts a new indicator at 1 and adds 1 on each repeat, so two fetches of roe
            // would read {roe=2}.
            asked.merge(q.get("indicator"), 1, Integer::sum);
            return indicator.handle(q, body, s);
        });
        // The returned map fills as the page makes requests, so this must be called before open()
        // for setup-time requests to be counted.
        return asked;
    }

    @Test
    public void aStocksPlacesByIndicatorOpenTheIndicatorsRanking() throws Exception {
        // Counting is installed before the page opens so that requests made during setup are
        // counted too.
        Map<String, Integer> asked = countIndicatorRequests();
        StockIndustryRankActivity page = open();
        assertEquals("Tencent (700)", ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
        assertEquals("HK", ((TextView) page.findViewById(R.id.title_bar_right_btn)).getText().toString());
        // Tencent among the Internet stocks (Tencent, Alibaba, Meituan): first by market cap, second by revenue.
        String all = rows(page, IndustryRankAllFragment.class, 10);
        assertTrue(all, all.startsWith("Market cap 1/3;Total assets 1/3;Revenue 2/3;Net profit 1/3;ROE (%) 1/3;"));

        // No wait is needed here: rows() above has already seen the ten rows.
        LinearLayout list = findList(page, IndustryRankAllFragment.class);
        list.getChildAt(4).performClick(); // ROE
        // Idling the main looper runs the work the click posted, including the pager's move,
        // before the asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Row 4 opens pager item 5, one more than the row, because item 0 is the all tab and the
        // indicator tabs start at 1.
        assertEquals(5, ((ViewPager) page.findViewById(R.id.vp_industry)).getCurrentItem());
        // The indicator tab lists the industry's three stocks in rank order, in the name-then-rank
        // form that rows() builds.
        assertEquals("Tencent Holdings 1;Meituan 2;Alibaba Group 3;", rows(page, IndustryInfoFragment.class, 3));
        // The tab asks once as it is first shown; the pages behind it ask when they are shown.
        assertEquals(Map.of("roe", 1), asked);

        // Row 1 is the second-ranked stock, and clicking it starts the stock detail page with that
        // stock's id in the "id" extra.
        findList(page, IndustryInfoFragment.class).getChildAt(1).performClick();
        Intent detail = Nav.nextStarted(page, DynamicStockDetailActivity.class);
        assertNotNull(detail);
        assertEquals("ST/HK/3690", detail.getStringExtra("id"));
    }

    @Test
    public void anotherMarketHasNoneOfTheIndustrysStocks() throws Exception {
        StockIndustryRankActivity page = open();
        // Waiting for the ten rows first makes sure the first load has answered before the market
        // changes.
        rows(page, IndustryRankAllFragment.class, 10);
        // The title bar's right button shows the current market, and clicking it opens a list
        // dialog of markets.
        page.findViewById(R.id.title_bar_right_btn).performClick();
        AlertDialog markets = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the dialog's list is the market named in the trailing comment; the null
        // view is enough for the list's item click here.
        markets.getListView().performItemClick(null, 1, 1); // US
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("US", ((TextView) page.findViewById(R.id.title_bar_right_btn)).getText().toString());
        // With no stocks in the chosen market, the all tab holds one bare row with the empty text,
        // which rows() returns as that text plus ';'.
        assertEquals(page.getString(R.string.market_industry_rank_empty) + ";", rows(page, IndustryRankAllFragment.class, 1));
    }

    @Test
    public void anIndicatorMovedUpTakesItsTabOnReturn() throws Exception {
        StockIndustryRankActivity page = open();
        rows(page, IndustryRankAllFragment.class, 10);
        // Robolectric records the started activity without launching it, so the setting page is
        // built by hand from the recorded intent.
        page.findViewById(R.id.iv_setting).performClick();
        Intent settingIntent = Shadows.shadowOf(page).getNextStartedActivity();
        IndustryRankSettingActivity setting = Robolectric.buildActivity(IndustryRankSettingActivity.class, settingIntent).setup().get();
        ((LinearLayout) setting.findViewById(R.id.ll_industries)).getChildAt(1).performClick(); // Total assets up
        // Moving an indicator sets result code 999 on the setting page, the same code that is then
        // handed back to the rank page.
        assertEquals(999, Shadows.shadowOf(setting).getResultCode());

        // The all tab's rows are cleared first, so the wait at the end can only pass once a reload
        // has rebuilt all ten, not on the old rows.
        findList(page, IndustryRankAllFragment.class).removeAllViews();
        // Delivers the result to the page as if the setting page had finished, with no data
        // intent.
        Shadows.shadowOf(page).receiveResult(settingIntent, 999, null);
        ViewPager pager = page.findViewById(R.id.vp_industry);
        // The pager titles follow the new order: Total assets has moved up into slot 1 and Market
        // cap down into slot 2.
        assertEquals("Total assets", pager.getAdapter().getPageTitle(1));
        assertEquals("Market cap", pager.getAdapter().getPageTitle(2));
        rows(page, IndustryRankAllFragment.class, 10); // the "all" tab's reload has answered
    }

    /**
     * Unlike rows(), this does not wait; it returns the first resumed fragment's list, or throws
     * AssertionError when no fragment of the type is resumed.
     */
    private static LinearLayout findList(StockIndustryRankActivity page, Class<? extends Fragment> type) {
        for (Fragment each : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(each) && each.isResumed()) return each.requireView().findViewById(R.id.ll_industries);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
