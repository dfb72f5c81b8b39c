/*
 * Exercises the hot list screen through three routes: the main screen's search box with the
 * keyword "hot", the same route with the served markets cut to HK, and a deep link through
 * UrlRouter. Each test starts a local backend and refreshes the process-wide market switches from
 * it, then waits until JP reads as off. The teardown empties those switches before stopping the
 * server. Page content is read through rows, which polls the pager adapter's fragment at a
 * position until its rank list has the expected child count. names builds on rows and strips each
 * row's rank prefix after checking it. titles lists the adapter's page titles.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.UrlRouter;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.adapter.HotStockListTabAdapter;
import com.melritec.market.mvp.ui.widget.tab.GroupTabIndicator;
import com.melritec.search.GlobalSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import share.ShareData;
import testutil.Await;
import testutil.Nav;

/**
 * L5: the search page's "hot" signal opens the hot list (/market/stock_hot_list): the rankings by kind, each kind's
 * markets as pages (markets the member can't see left out); a row opens the stock's page. A shared link opens the
 * ranking it names with the stock it was opened for marked, and shares that link again.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketLBHotListActivityTest {
    /**
     * Assigned in startBackend before each test and stopped in stopBackend after it.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // The server's markets (configs.json: HK, US, CN, SG); the switches are process-wide.
        ConfigManager2.getInstance().refresh();
        // The wait ends once the refreshed config reads JP as disabled, so each test starts from
        // the server's market list.
        Await.until(() -> !ConfigManager2.getInstance().isMarketEnabled("JP"));
    }

    @After
    public void stopBackend() {
        // The switches outlive the activity, so an empty object is pushed into the config. Without
        // this, the HK-only markets set by one test would carry into the next.
        ConfigManager2.getInstance().update(new com.google.gson.JsonObject());
        backend.stop();
    }

    @Test
    public void theSearchPagesHotSignalOpensTheRankingsByKindAndMarket() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.melritec.watchlist.R.id.tv_search).performClick();
        // Nav.nextStarted returns the intent the click started for the given class. The activity
        // is built from that intent because Robolectric does not launch started activities on its
        // own.
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class,
                Nav.nextStarted(main, GlobalSearchActivity.class)).setup().get();
        EditText input = search.findViewById(com.melritec.search.R.id.et_search);
        input.setText("hot");
        // The search is fired through onEditorAction with the search action, as the keyboard's
        // search key would fire it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent opened = Nav.nextStarted(search, MarketLBHotListActivity.class);
        assertNotNull(opened);
        MarketLBHotListActivity page = Robolectric.buildActivity(MarketLBHotListActivity.class, opened).setup().get();

        TextView title = page.findViewById(R.id.tvRankTitle);
        // The title is set once the rankings arrive, so the test waits for it before reading any
        // rows.
        Await.until(() -> "Most watched Rankings".equals(title.getText().toString()));
        assertEquals("Most watched Rankings", title.getText().toString());
        // names(page, 0, 4) waits until page 0 shows four rows, and checks them in rank order.
        assertEquals(List.of("NVIDIA", "Apple Inc.", "Tesla", "Microsoft"), names(page, 0, 4));
        ViewPager pager = page.findViewById(R.id.stock_rank_vp);
        // Two markets are shown for this kind, in the adapter's title order; JP, which is off, is
        // left out.
        assertEquals(List.of("US", "HK"), titles(pager.getAdapter()));
        TextView time = page.findViewById(R.id.tvRefreshTime);
        // The refresh time may be filled later than the list, so the test waits for any text
        // before checking its prefix.
        Await.until(() -> time.getText().length() > 0);
        assertTrue(time.getText().toString().startsWith("Updated"));

        // Swiping to the next market loads its ranking.
        pager.setCurrentItem(1);
        // Page 1 is read through the same polling helper, so its ranking may still be loading when
        // setCurrentItem returns.
        assertEquals(List.of("Tencent Holdings", "Alibaba Group", "Xiaomi Corporation"), names(page, 1, 3));

        // Another kind: its only market the member sees (JP is off) becomes the one page, from the first.
        GroupTabIndicator kinds = page.findViewById(R.id.tab_group);
        // The indicator has four kind tabs; index 3 is the last.
        assertEquals(4, kinds.getTabGroupChildList().size());
        kinds.getTabViewFromIndex(3).performClick();
        assertEquals("Hottest Rankings", title.getText().toString());
        // titles is called on pager.getAdapter() again after the click rather than on an adapter
        // kept from before.
        assertEquals(List.of("US"), titles(pager.getAdapter()));
        // With one page left, the pager is back at 0 even though page 1 was shown before the
        // switch.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(List.of("NVIDIA", "Tesla"), names(page, 0, 2));

        // The second row is clicked, and the detail intent carries the ids of every row on the
        // page in row order, not only the clicked one.
        rows(page, 0, 2).getChildAt(1).performClick();
        Intent detail = Nav.nextStarted(page, DynamicStockDetailActivity.class);
        assertEquals(List.of("ST/US/NVDA", "ST/US/TSLA"), detail.getStringArrayListExtra("counterIds"));
    }

    @Test
    public void aKindWhoseMarketsAreAllOffLeavesTheRankingsUsable() throws Exception {
        // The server lets the member see HK only: "Most discussed" (US only) keeps no market.
        ((com.google.gson.JsonObject) backend.state.get("configs")).add("markets", com.google.gson.JsonParser.parseString("[\"HK\"]"));
        ConfigManager2.getInstance().refresh();
        // This time the wait is on US, because the wait in startBackend only covered JP.
        Await.until(() -> !ConfigManager2.getInstance().isMarketEnabled("US"));
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.melritec.watchlist.R.id.tv_search).performClick();
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class,
                Nav.nextStarted(main, GlobalSearchActivity.class)).setup().get();
        EditText input = search.findViewById(com.melritec.search.R.id.et_search);
        input.setText("hot");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MarketLBHotListActivity page = Robolectric.buildActivity(MarketLBHotListActivity.class,
                Nav.nextStarted(search, MarketLBHotListActivity.class)).setup().get();
        TextView title = page.findViewById(R.id.tvRankTitle);
        Await.until(() -> "Most watched Rankings".equals(title.getText().toString()));
        // With US off, the HK ranking is the one page, at position 0.
        assertEquals(List.of("Tencent Holdings", "Alibaba Group", "Xiaomi Corporation"), names(page, 0, 3));

        GroupTabIndicator kinds = page.findViewById(R.id.tab_group);
        // Tab 2 is the kind whose markets are all off; this step only checks that the activity
        // does not finish.
        kinds.getTabViewFromIndex(2).performClick();
        assertTrue(!page.isFinishing());
        // The page goes on: another kind still opens its HK ranking.
        kinds.getTabViewFromIndex(1).performClick();
        // The title follows the kind tab that was clicked last.
        assertEquals("Most traded Rankings", title.getText().toString());
        assertEquals(List.of("Meituan", "Tencent Holdings"), names(page, 0, 2));
    }

    @Test
    public void aSharedLinkOpensItsRankingWithItsStockMarkedAndSharesItAgain() throws Exception {
        // The link goes through UrlRouter with the router app as context. initTagKey picks the
        // ranking and counter_id picks the stock to mark.
        UrlRouter.open(Nav.routerApp(), "lb://page/market/stock_hot_list?initTagKey=hk_trade_heat&counter_id=ST/HK/700");
        MarketLBHotListActivity page = Robolectric.buildActivity(MarketLBHotListActivity.class,
                Nav.nextStarted(Nav.routerApp(), MarketLBHotListActivity.class)).setup().get();
        LinearLayout rows = rows(page, 1, 2);
        assertEquals(List.of("Meituan", "Tencent Holdings"), names(page, 1, 2));
        assertEquals("Most traded Rankings", ((TextView) page.findViewById(R.id.tvRankTitle)).getText().toString());
        // The ranking named by the link sits on the pager's second page, index 1.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.stock_rank_vp)).getCurrentItem());
        // The stock the link names stands out; the others don't.
        assertNotNull(rows.getChildAt(1).getBackground());
        // The unmarked row has no background at all, which is what the null check relies on.
        assertEquals(null, rows.getChildAt(0).getBackground());

        page.findViewById(R.id.ivShare).performClick();
        // The share panel is added as a fragment tagged ThirdShareDialog after the click, so the
        // fragment manager is polled for it.
        Await.until(() -> page.getSupportFragmentManager().findFragmentByTag("ThirdShareDialog") != null);
        Fragment panel = page.getSupportFragmentManager().findFragmentByTag("ThirdShareDialog");
        assertNotNull(panel);
        // The share data is read from the panel's arguments under share_data. Its URL must equal
        // the link the page was opened with.
        ShareData shared = (ShareData) panel.requireArguments().getSerializable("share_data");
        assertEquals("lb://page/market/stock_hot_list?initTagKey=hk_trade_heat&counter_id=ST/HK/700", shared.getTargetUrl());
        assertEquals("Most traded Rankings", shared.title);
    }

    /** The rows of the page at [position] once it shows [count] of them. */
    private static LinearLayout rows(MarketLBHotListActivity page, int position, int count) throws InterruptedException {
        ViewPager pager = page.findViewById(R.id.stock_rank_vp);
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the found container out.
        LinearLayout[] found = new LinearLayout[1];
        Await.until(() -> {
            HotStockListTabAdapter tabs = (HotStockListTabAdapter) pager.getAdapter();
            // The result is null while the adapter is missing, has too few pages, or the fragment
            // has no view yet; each of these keeps the wait going.
            android.view.View v = tabs == null || tabs.getCount() <= position ? null : tabs.getFragment(position).getView();
            found[0] = v == null ? null : v.findViewById(R.id.ll_rank);
            // The count must match exactly, so a page that is still filling keeps the wait going.
            return found[0] != null && found[0].getChildCount() == count;
        });
        // If the wait returned without finding the rows, this assertion fails the test.
        assertNotNull(found[0]);
        return found[0];
    }

    /** The stock names on the page at [position] (rows read "1  NVIDIA"). */
    private static List<String> names(MarketLBHotListActivity page, int position, int count) throws InterruptedException {
        List<String> names = new ArrayList<>();
        LinearLayout rows = rows(page, position, count);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String row = ((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
            // For "1  Name", indexOf(' ') is 1, so the prefix is substring(0, 3) = "1  " and the
            // name starts at index 3. This pins row i to rank i + 1.
            assertEquals((i + 1) + "  ", row.substring(0, row.indexOf(' ') + 2));
            names.add(row.substring(row.indexOf(' ') + 2));
        }
        return names;
    }

    private static List<String> titles(PagerAdapter adapter) {
        List<String> titles = new ArrayList<>();
        // Titles are read for every page the adapter reports, in position order.
        for (int i = 0; i < adapter.getCount(); i++) titles.add(adapter.getPageTitle(i).toString());
        return titles;
    }
}
