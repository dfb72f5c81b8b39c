/*
 * Opens GlobalPurchaseActivity from the market tab's all-functions menu, under its two titles,
 * against a local BackendServer. "Global markets" gives a ViewPager with the overview first, then
 * a page per market in the order of ConfigManager2's "markets" list, then "Global". The tests
 * check each market page's cards: rise and fall counts, hot concepts, industries as a list or a
 * heat map, A/H pairs and hot ETFs. "Global stocks" hides the tabs and lists the stocks of the
 * market picked in a SwitchIndicator. Data arrives asynchronously, so checks poll with
 * MarketFunctionMenuTest.await. The controller is kept so @After can tear the activity down before
 * the server stops.
 */
package com.melritec.market.mvvm.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.uiLib.indicate.SwitchIndicator;
import com.melritec.core.router.empty.EmptyFragment;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.adapter.LiteItemAdapter;
import com.melritec.market.mvp.ui.fragment.market.MarketETFRankDetailActivity;
import com.melritec.market.mvvm.adapter.GlobalHotETFAdapter;
import com.melritec.market.mvvm.entity.GlobalHotETFData;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;
import com.melritec.market.mvvm.ui.fragment.GlobalPurchaseCommonNewFragment;
import com.melritec.market.mvvm.ui.fragment.GlobalPurchaseOverViewFragment;
import com.melritec.market.mvvm.ui.widget.GlobalHeatMapView;
import com.melritec.market.mvvm.ui.widget.GlobalPurchaseAHView;
import com.melritec.market.mvvm.ui.widget.GlobalPurchaseHotETFView;
import com.melritec.market.mvp.ui.widget.market.MarketLedIndustryView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Nav;
import testutil.Views;

/**
 * Market tab -> all functions -> Global markets / Global stocks (/stock/liteList): the overview, a tab per market
 * in the server's order and the other markets' stocks.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalPurchaseActivityTest {
    private BackendServer backend;
    private ActivityController<GlobalPurchaseActivity> controller;

    @Before
    public void startBackend() throws Exception {
        // Resets ClickDebounce's shared state so each test starts from the same click state.
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        // Pauses, stops and destroys the activity before the server is stopped.
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    private GlobalPurchaseActivity open(String title) throws InterruptedException {
        // The Intent that the menu entry with this title would start.
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions(title);
        // The market order is the server's setting, which the app has asked for by now.
        ConfigManager2.getInstance().refresh();
        // Polls until the "markets" list is non-empty; if it never fills, await yields null and
        // the assertEquals fails.
        assertEquals(Boolean.TRUE, MarketFunctionMenuTest.await(() -> ConfigManager2.getInstance().getList("markets").isEmpty() ? null : true));
        // Both menu titles must lead to this activity.
        assertEquals(GlobalPurchaseActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume. The controller is kept in the
        // field for teardown.
        controller = Robolectric.buildActivity(GlobalPurchaseActivity.class, intent).setup();
        // Runs posted main-thread work, such as the fragment transactions, before the page is
        // returned.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The texts of a rise/fall card's counts: down, flat, up. */
    private static List<String> counts(View card) {
        // The texts come in depth-first view order, which the card lays out as down, flat, up.
        List<String> out = new ArrayList<>();
        collect(card, out);
        return out;
    }

    /**
     * A pre-order walk over the whole tree, so market_tv_des views nested at any depth are
     * collected.
     */
    private static void collect(View view, List<String> out) {
        if (view.getId() == R.id.market_tv_des) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Polls the activity's fragments until one of the given type is there, and returns it.
     */
    private static Fragment page(GlobalPurchaseActivity page, Class<?> type) throws InterruptedException {
        return MarketFunctionMenuTest.await(() -> MarketFunctionMenuTest.find(page.getSupportFragmentManager().getFragments(), type));
    }

    @Test
    public void theOverviewComesFirstThenEachMarketInTheServersOrder() throws Exception {
        GlobalPurchaseActivity page = open("Global markets");
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Waits until the pager has an adapter before its titles are read.
        MarketFunctionMenuTest.await(() -> pager.getAdapter());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        // The server orders the markets HK, US, CN, SG.
        assertEquals(List.of("Overview", "Hong Kong", "United States", "China A-shares", "Singapore", "Global"), titles);
        // The tab indicator shows here, while the "Global stocks" entry hides it.
        assertEquals(View.VISIBLE, page.<TabPageIndicator>findViewById(R.id.tab_indicator).getVisibility());

        // Hong Kong's stocks today: 3 down, 5 up; Singapore has none, so no card.
        View overview = page(page, GlobalPurchaseOverViewFragment.class).requireView();
        // The Hong Kong card is found by its "HK" tag. Polling until it holds three counts gives
        // down 3, flat 0, up 5.
        assertEquals(List.of("3", "0", "5"), MarketFunctionMenuTest.await(() -> {
            List<String> c = counts(overview.findViewWithTag("HK"));
            return c.size() == 3 ? c : null;
        }));
        // Singapore has no stocks, so its card is polled until it is gone.
        MarketFunctionMenuTest.await(() -> overview.findViewWithTag("SG").getVisibility() == View.GONE ? true : null);

        // A market with a rank group gets its page, one without (China A-shares) a blank one.
        pager.setCurrentItem(2);
        // Index 2 is the United States, counting the overview as 0. Idling lets the pager create
        // that page's fragment.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View us = MarketFunctionMenuTest.await(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                // The market pages share one fragment class, so the "market" argument tells them
                // apart. A fragment whose view is still null keeps the poll going.
                if (f instanceof GlobalPurchaseCommonNewFragment && "US".equals(f.requireArguments().getString("market"))) return f.getView();
            }
            return null;
        });
        // The US card's counts: down 5, flat 0, up 4.
        assertEquals(List.of("5", "0", "4"), MarketFunctionMenuTest.await(() -> {
            List<String> c = counts(us.findViewWithTag("US"));
            return c.size() == 3 ? c : null;
        }));
        // Index 3 is China A-shares, which has no rank group, so its page is an EmptyFragment.
        pager.setCurrentItem(3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        page(page, EmptyFragment.class);
    }

    /**
     * Polls for the market page whose "market" argument matches and returns its view once that
     * view exists.
     */
    private static View marketPage(GlobalPurchaseActivity page, String market) throws InterruptedException {
        return MarketFunctionMenuTest.await(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof GlobalPurchaseCommonNewFragment && market.equals(f.requireArguments().getString("market"))) return f.getView();
            }
            return null;
        });
    }

    /** A market's page stacks the cards of that market: Hong Kong's hot concepts, industries (leading, or as a heat map) and A/H pairs. */
    @Test
    public void aMarketsPageShowsItsOwnCards() throws Exception {
        GlobalPurchaseActivity page = open("Global markets");
        ViewPager pager = page.findViewById(R.id.view_pager);
        MarketFunctionMenuTest.await(() -> pager.getAdapter());
        // Index 1 is Hong Kong.
        pager.setCurrentItem(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View hk = marketPage(page, "HK");
        // "China internet" is one of Hong Kong's hot concepts; finding it shows the card's data
        // has arrived.
        MarketFunctionMenuTest.await(() -> Views.find(hk, "China internet"));
        assertNotNull(Views.first(hk, GlobalPurchaseAHView.class));
        MarketLedIndustryView leading = Views.first(hk, MarketLedIndustryView.class);
        // The leading-industry list fills with three rows once its data loads.
        MarketFunctionMenuTest.await(() -> leading.getChildCount() == 3 ? true : null);

        // The heat map tab: a tile per industry over the colour legend, the leading list hidden.
        TabPageIndicator tabs = Views.first(hk, TabPageIndicator.class);
        // Tab 1 of the industry card switches it from the leading list to the heat map.
        tabs.getTabView(1).performClick();
        GlobalHeatMapView map = Views.first(hk, GlobalHeatMapView.class);
        // The map's first child holds the rows and each row holds tiles, so the tiles are counted
        // across all rows.
        ViewGroup rows = (ViewGroup) map.getChildAt(0);
        assertEquals(Integer.valueOf(3), MarketFunctionMenuTest.await(() -> {
            int tiles = 0;
            for (int i = 0; i < rows.getChildCount(); i++) tiles += ((ViewGroup) rows.getChildAt(i)).getChildCount();
            // A count of 0 means the map has not laid out yet. Once it has, there are 3 tiles, one
            // per industry.
            return tiles == 0 ? null : tiles;
        }));
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(View.GONE, leading.getVisibility());
        // "-0.5%" is a label in the colour legend under the tiles.
        assertNotNull(Views.find(map, "-0.5%"));
    }

    /** The US page's hot ETFs: the market's ETFs by the size of today's move; the card's title opens the US ETF rankings. */
    @Test
    public void theUsPagesHotEtfsOpenTheUsEtfRankings() throws Exception {
        GlobalPurchaseActivity page = open("Global markets");
        ViewPager pager = page.findViewById(R.id.view_pager);
        MarketFunctionMenuTest.await(() -> pager.getAdapter());
        // Index 2 is the United States page.
        pager.setCurrentItem(2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View us = marketPage(page, "US");
        GlobalPurchaseHotETFView card = Views.first(us, GlobalPurchaseHotETFView.class);
        RecyclerView list = card.findViewById(R.id.recycler_view);
        // QQQ is up 0.66% today, SPY 0.27%.
        assertEquals("Invesco QQQ Trust;SPDR S&P 500 ETF;", MarketFunctionMenuTest.await(() -> {
            StringBuilder n = new StringBuilder();
            // The adapter is null until the card's data arrives, and an empty join means no ETFs
            // yet.
            if (list.getAdapter() == null) return null;
            for (GlobalHotETFData etf : ((GlobalHotETFAdapter) list.getAdapter()).getData()) n.append(etf.getName()).append(';');
            return n.length() == 0 ? null : n.toString();
        }));
        assertEquals(View.VISIBLE, card.getVisibility());

        // The card's title opens the ETF rankings. Nav.nextStarted returns the Intent the page
        // started for that activity.
        card.findViewById(R.id.title_view).performClick();
        Intent rankings = Nav.nextStarted(page, MarketETFRankDetailActivity.class);
        assertNotNull(rankings);
        // The rankings open on the US market, passed under MARKET.
        assertEquals("US", rankings.getStringExtra(MarketETFRankDetailActivity.MARKET));
    }

    @Test
    public void globalStocksListsEachOtherMarketsStocks() throws Exception {
        GlobalPurchaseActivity page = open("Global stocks");
        // The "Global stocks" entry shows the title "Global markets".
        assertEquals("Global markets", page.<TextView>findViewById(R.id.title_bar_title).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tab_indicator).getVisibility());
        // The stock list is the first RecyclerView inside group_container.
        RecyclerView list = Views.first(page.findViewById(R.id.group_container), RecyclerView.class);
        LiteItemAdapter adapter = (LiteItemAdapter) list.getAdapter();
        // The market tab at index 0 lists Japan's stocks.
        assertEquals("Toyota Motor;Sony Group;", MarketFunctionMenuTest.await(() -> {
            String n = names(adapter);
            return n.isEmpty() ? null : n;
        }));
        // The market's note is shown inside the list with its stocks.
        assertTrue(Views.find(list, "Japanese stocks trade on the Tokyo Stock Exchange in JPY.") != null);

        SwitchIndicator markets = page.findViewById(R.id.market_tabs);
        markets.setCheckIndexWithListener(1);
        // Polls for exactly "Unilever;", not just any names, because the list still holds Japan's
        // stocks until the UK request answers.
        assertEquals("Unilever;", MarketFunctionMenuTest.await(() -> "Unilever;".equals(names(adapter)) ? names(adapter) : null));
        assertTrue(Views.find(list, "UK stocks trade on the London Stock Exchange in GBP.") != null);

        // Germany has no stocks: the list empties and says so.
        markets.setCheckIndexWithListener(2);
        // Germany, at index 2, has no stocks, so the poll waits for the adapter's data to empty.
        MarketFunctionMenuTest.await(() -> adapter.getData().isEmpty() ? true : null);
        assertTrue(Views.find(adapter.getEmptyLayout(), "No stocks in this market yet") != null);
    }

    /**
     * Joins each stock's name with a trailing ';'. With no data it gives "", which the caller
     * treats as not loaded.
     */
    private static String names(LiteItemAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (Stock stock : adapter.getData()) out.append(stock.name).append(';');
        return out.toString();
    }
}
