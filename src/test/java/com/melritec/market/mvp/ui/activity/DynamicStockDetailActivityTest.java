package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.global.entity.StockQuoteParam;
import com.melritec.common.manager.AppContext;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.core.rust.RustApi;
import com.melritec.libcomment.entity.ArticleCreateWrapper;
import com.melritec.libnews.ui.activity.NewsLiveDetailPlayerActivity;
import com.melritec.libnews.ui.activity.NewsLiveListActivity;
import com.melritec.libnews.ui.fragment.StockNewsListFragment;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.config.MarketConfig3;
import com.melritec.market.config.MarketConfig4;
import com.melritec.market.mvvm.ui.activity.ArbitrageActivity;
import com.melritec.market.mvp.ui.fragment.TransactionListView;
import com.melritec.market.mvp.ui.widget.MinuteTechIndicatorSelectorViewOpenGL;
import com.melritec.market.mvp.ui.widget.tab.StockDetailTabLayout;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailLbMinuteKlineViewOpenGL;
import com.melritec.market.mvp.ui.fragment.TransactionTickerView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailAHView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailAdrView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailRecentInformationView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailRecentlyLive;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailRecentlyLiving;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailStockHolderView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailUsStockBeforeAfterView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailUsStockOvernightView;
import com.melritec.market.mvp.ui.widget.stockDetail.capital.StockDetailFlowView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.OptionDetailOrderBookView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.StockDetailOrderBookView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.depth.StockDetailDepthBookView;
import com.melritec.market.mvp.ui.widget.stockDetail.config.StockDetailParamType;
import com.melritec.market.mvp.ui.widget.stockDetail.param.StockDetailParamsNew;
import com.melritec.watchlist.export.router.WatchListManagerService;
import com.melritec.watchlist.ui.fragment.AllWatchListFragment;
import com.melritec.watchlist.ui.fragment.OptionWatchListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import global.melritec.app.android.MainActivity;
import lb.quote.gateway.DepthOuterClass.Depth;
import lb.quote.gateway.QuoteDepthOuterClass.QuoteDepth;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.Views;

/** M1: a stock of the watchlist tab opens its detail page: top bar with the server's quote, the stock's tabs, trade bar; the quote tab's modules (M5, M13). */
@RunWith(RobolectricTestRunner.class)
public class DynamicStockDetailActivityTest {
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
    public void aWatchlistRowOpensTheStocksPage() throws Exception {
        DynamicStockDetailActivity page = openApple(mainScreen());
        TextView price = page.findViewById(R.id.tv_last_price_chg);
        StockDetail[] kept = {null};
        await(() -> (kept[0] = QuoteDataCenter.getInstance().getStockDetail("ST/US/AAPL")) != null
                && price.getText().toString().startsWith(kept[0].getLast_done()));
        assertEquals(kept[0].getLast_done(), price.getText().toString().split(" ")[0]);
        View root = page.getWindow().getDecorView();
        for (String text : List.of("Quote", "Financials", "Profile", "Buy", "Sell")) {
            assertNotNull(text, Views.find(root, text));
        }
        page.onBackPressed(); // Back closes the page, and the system destroys it: its onDestroy runs whole
        assertTrue(page.isFinishing());
        opened.pause().stop().destroy();
    }

    /**
     * M1 quote tab: the parameter grid shows the server's figures of the day in two rows (open 194.10, previous close
     * 193.42); its button shows all rows (the 52-week high), then one row. The row count is kept for the next grid,
     * except all rows, which a next grid starts as two.
     */
    @Test
    public void theQuoteTabsParameterGridShowsTheDaysFiguresAndItsChosenRows() throws Exception {
        DynamicStockDetailActivity page = openApple(mainScreen());
        StockDetailParamsNew[] grid = {null};
        await(() -> (grid[0] = find(page.getWindow().getDecorView(), StockDetailParamsNew.class)) != null
                && Views.find(grid[0], "194.10") != null);
        // Apple is in the regular session (202): the pre/after-hours card stays hidden
        assertEquals(View.GONE, find(page.getWindow().getDecorView(), StockDetailUsStockBeforeAfterView.class).getVisibility());
        RecyclerView rows = grid[0].findViewById(R.id.rv_params);
        assertEquals(8, rows.getAdapter().getItemCount());
        assertNotNull(Views.find(grid[0], "193.42"));
        assertNull(Views.find(grid[0], "199.62"));
        View button = grid[0].findViewById(R.id.group_iv_click);
        button.performClick();
        await(() -> Views.find(grid[0], "199.62") != null);
        assertEquals(StockDetailParamType.values().length, rows.getAdapter().getItemCount());
        assertEquals(8, gridRows(new StockDetailParamsNew(page, null)));
        Thread.sleep(500); // the button takes one tap in half a second
        button.performClick();
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals(4, gridRows(new StockDetailParamsNew(page, null)));
    }

    /** M1 quote tab: all rows show the float market cap as the float cap, the circulating shares at the last price (195.89). */
    @Test
    public void theParameterGridsFloatMarketCapIsTheCirculatingSharesAtTheLastPrice() throws Exception {
        ((com.google.gson.JsonObject) backend.state.get("stock_details")).getAsJsonObject("ST/US/AAPL")
                .addProperty("circulating_shares", "15000000000");
        DynamicStockDetailActivity page = openApple(mainScreen());
        StockDetailParamsNew[] grid = {null};
        await(() -> (grid[0] = find(page.getWindow().getDecorView(), StockDetailParamsNew.class)) != null
                && Views.find(grid[0], "194.10") != null);
        grid[0].findViewById(R.id.group_iv_click).performClick();
        RecyclerView rows = grid[0].findViewById(R.id.rv_params);
        await(() -> gridRows(grid[0]) == StockDetailParamType.values().length);
        assertEquals("2.94T", gridValue(rows, "Float Cap"));
        assertEquals("2.94T", gridValue(rows, "Float Market Cap"));
    }

    /**
     * M6: the quote tab's chart holds the day's trades list of its session, the regular one (GET /v1/quote/trades):
     * the latest 50 of Apple's 60, the newest (195.89, the quote's last price; 100 shares) last and in view. Its "All" opens the full trades page
     * over the stock page; scrolling up to its first rows loads the 10 before them, oldest first, and none of the
     * pre-market's. Back closes the page.
     */
    @Test
    public void theQuoteTabsTradesListShowsTheDaysTradesAndOpensThemAll() throws Exception {
        DynamicStockDetailActivity page = openApple(mainScreen());
        View root = page.getWindow().getDecorView();
        TransactionListView[] trades = {null};
        await(() -> find(root, StockDetailLbMinuteKlineViewOpenGL.class) != null
                && (trades[0] = find(find(root, StockDetailLbMinuteKlineViewOpenGL.class), TransactionListView.class)) != null
                && rows(trades[0]) == 50
                && Views.find(trades[0], "195.89") != null);
        RecyclerView list = trades[0].findViewById(R.id.rv_transaction);
        assertEquals(50, list.getAdapter().getItemCount());
        View newest = list.getLayoutManager().findViewByPosition(49);
        assertNotNull(Views.find(newest, "195.89"));
        assertNotNull(Views.find(newest, "100"));
        clickUp(Views.find(trades[0], "All"));
        TransactionTickerView[] all = {null};
        await(() -> (all[0] = find(root, TransactionTickerView.class)) != null && rows(all[0]) == 50);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("transaction"));
        RecyclerView full = all[0].findViewById(R.id.rv_transaction);
        assertNull(Views.find(full, "Pre"));
        full.scrollToPosition(3);
        await(() -> full.getLayoutManager().findViewByPosition(3) != null);
        full.scrollBy(0, -10);
        await(() -> rows(all[0]) == 60);
        full.scrollToPosition(0);
        await(() -> full.getLayoutManager().findViewByPosition(1) != null);
        assertEquals(60, rows(all[0]));
        assertNotNull(Views.find(full.getLayoutManager().findViewByPosition(0), "196.30")); // the session's first
        assertNotNull(Views.find(full.getLayoutManager().findViewByPosition(1), "196.35"));
        assertNull(Views.find(full, "Pre"));
        page.onBackPressed();
        await(() -> page.getSupportFragmentManager().findFragmentByTag("transaction") == null);
        assertNull(page.getSupportFragmentManager().findFragmentByTag("transaction"));
        assertEquals(60, rows(trades[0]));
    }

    /** Under the intraday chart the auxiliary indicators' chips show; a finger on MACD adds it to the auxiliary keys. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void theIntradayChartsAuxiliaryChipsToggleOnATouch() throws Exception {
        View root = openApple(mainScreen()).getWindow().getDecorView();
        ViewGroup[] chips = {null};
        await(() -> find(root, MinuteTechIndicatorSelectorViewOpenGL.class) != null && Views.find(root, "Quote") != null // laid out
                && (chips[0] = find(root, MinuteTechIndicatorSelectorViewOpenGL.class).findViewById(R.id.ll_container_sub_indicator)).getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(((TextView) chips[0].getChildAt(i)).getText().toString(), chips[0].getChildAt(i).getWidth() > 0);
        }
        assertEquals("MACD", ((TextView) chips[0].getChildAt(1)).getText().toString());
        Views.tap(chips[0].getChildAt(1));
        await(() -> MarketConfig.getInstance().getSubIndicatorKeys().contains("MACD"));
        assertEquals(List.of("VOL", "MACD"), MarketConfig.getInstance().getSubIndicatorKeys());
    }

    /** The rows of a trades list (the list view's or the full page's). */
    private static int rows(View trades) {
        RecyclerView list = trades.findViewById(R.id.rv_transaction);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * M11 on the profile tab: the shareholders card lists the stock's five largest holders, most shares first, with
     * their part of all its shares (GET /v1/quote/stock/holders), and counts all seven on its "More".
     */
    @Test
    public void theProfileTabsShareholdersCardListsTheLargestHolders() throws Exception {
        DynamicStockDetailActivity page = openApple(overviewOn(mainScreen()));
        View root = page.getWindow().getDecorView();
        openOverview(root);
        StockDetailStockHolderView[] card = {null};
        await(() -> (card[0] = find(root, StockDetailStockHolderView.class)) != null
                && Views.find(card[0], "Northfield Index Trust") != null);
        View first = (View) Views.find(card[0], "Northfield Index Trust").getParent();
        assertEquals("8.75%", ((TextView) first.findViewById(R.id.tv_holder_percent)).getText().toString());
        assertNotNull(Views.find(card[0], "Founders' Holding Co.")); // 456M shares: the fifth
        assertNull(Views.find(card[0], "Bayview Global Funds")); // 330M: the sixth
        assertNotNull(Views.find(card[0], "More (7)"));
    }

    private static int gridRows(StockDetailParamsNew grid) {
        return ((RecyclerView) grid.findViewById(R.id.rv_params)).getAdapter().getItemCount();
    }

    /** The value of the grid's row whose title (before its currency) is title. */
    @SuppressWarnings("unchecked")
    private static String gridValue(RecyclerView rows, String title) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, 0);
            adapter.bindViewHolder(holder, i);
            if (((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString().startsWith(title + "USD")) {
                return ((TextView) holder.itemView.findViewById(R.id.tv_content)).getText().toString();
            }
        }
        return null;
    }

    /**
     * M1: a watchlist row opens its own stock, not the list's first (Tencent, followed after Apple, stands before it), and
     * a swipe to the left on the top bar moves the page to the next stock of the watchlist it was opened from.
     */
    @Test
    public void aSwipeOnTheTopBarMovesToTheWatchlistsNextStock() throws Exception {
        MainActivity main = mainScreen();
        for (String id : List.of("ST/US/AAPL", "ST/HK/700")) {
            boolean[] added = {false};
            ServiceRouter.INSTANCE.service(WatchListManagerService.class).addCounter(id, new RustApi.EmptyCallback() {
                @Override
                public void onSuccess() {
                    added[0] = true;
                }
            });
            await(() -> added[0]);
        }
        DynamicStockDetailActivity page = openApple(main);
        List<String> ids = page.getIntent().getStringArrayListExtra("counterIds");
        assertEquals(List.of("ST/HK/700", "ST/US/AAPL"), ids);
        String next = ids.get((ids.indexOf("ST/US/AAPL") + 1) % ids.size());
        assertNotEquals("ST/US/AAPL", next);
        TextView name = page.findViewById(R.id.tv_stock_name_code);
        TextView price = page.findViewById(R.id.tv_last_price_chg);
        StockDetail[] kept = {null};
        await(() -> (kept[0] = QuoteDataCenter.getInstance().getStockDetail("ST/US/AAPL")) != null
                && price.getText().toString().startsWith(kept[0].getLast_done() + " "));
        assertTrue(name.getText().toString().startsWith("AAPL "));
        View area = page.findViewById(R.id.v_touch_area);
        long t = android.os.SystemClock.uptimeMillis();
        area.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, 10, 0));
        area.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 250, 10, 0));
        area.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 100, 10, 0));
        await(() -> (kept[0] = QuoteDataCenter.getInstance().getStockDetail(next)) != null
                && price.getText().toString().startsWith(kept[0].getLast_done() + " "));
        assertTrue(name.getText().toString().startsWith(next.substring(next.lastIndexOf('/') + 1) + " "));
        assertEquals(kept[0].getLast_done(), price.getText().toString().split(" ")[0]);
    }

    /**
     * The page's drawer (on by the server's stock_drawer switch): its posts tab lists the posts about the stock (C10), and
     * its news tab (switch stock_drawer_news) the articles about it (StockNewsListFragment).
     */
    @Test
    public void theDrawersPostsAndNewsTabsListTheArticlesAboutTheStock() throws Exception {
        MainActivity main = mainScreen();
        ConfigManager2.getInstance().refresh();
        await(() -> ConfigManager2.getInstance().isFeatureEnabled("stock_drawer"));
        backend.state.put("member_id", "1001");
        AtomicBoolean posted = new AtomicBoolean();
        NewsStockApi.instance.createArticle(1, 0, new String[]{"ST/US/AAPL"}, "Apple's quarter", "Apple beats the estimates", null, null, null,
                null, 0, null, false, null, null, null, null, null, null, null, 0).enqueue(new RequestCallback<ArticleCreateWrapper>() {
            @Override
            public void onReqSuccess(ArticleCreateWrapper result) {
                posted.set(true);
            }
        });
        await(posted::get);
        DynamicStockDetailActivity page = openApple(main);
        View root = page.getWindow().getDecorView();
        await(() -> Views.find(root, "Posts") != null);
        View tab = Views.find(root, "Posts");
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        await(() -> Views.find(root, "Apple beats the estimates") != null);
        assertNotNull(Views.find(root, "Apple beats the estimates"));
        View newsTab = Views.find(root, "News");
        while (!newsTab.hasOnClickListeners()) {
            newsTab = (View) newsTab.getParent();
        }
        newsTab.performClick();
        StockNewsListFragment[] news = {null};
        await(() -> (news[0] = (StockNewsListFragment) findFragment(page.getSupportFragmentManager().getFragments(),
                StockNewsListFragment.class)) != null && news[0].getView() != null
                && Views.find(news[0].getView(), "Apple's quarter") != null);
        assertNotNull(Views.find(news[0].getView(), "Apple's quarter"));
    }

    /**
     * M5 on the stock page: the quote tab's order book module shows the depth book for a sub-market with depth (server
     * list depth_sub_markets): the book's buy/sell shares from GET /v1/quote/order_book; its "More" opens the depth page.
     */
    @Test
    public void theQuoteTabsDepthBookOpensTheDepthPage() throws Exception {
        MainActivity main = mainScreen();
        com.google.gson.JsonArray depth = new com.google.gson.JsonArray(); // the member bought US depth
        depth.add("US");
        ((com.google.gson.JsonObject) backend.state.get("configs")).add("depth_sub_markets", depth);
        ConfigManager2.getInstance().refresh();
        await(() -> ConfigManager2.getInstance().getList("depth_sub_markets").contains("US"));
        DynamicStockDetailActivity page = openApple(main);
        StockDetailDepthBookView[] book = {null};
        await(() -> (book[0] = find(page.getWindow().getDecorView(), StockDetailDepthBookView.class)) != null
                && Views.find(book[0], "46.05%") != null);
        assertNotNull(Views.find(book[0], "53.95%"));
        View more = Views.find(book[0], "More");
        while (!more.hasOnClickListeners()) {
            more = (View) more.getParent();
        }
        more.performClick();
        Intent intent = Nav.nextStarted(page);
        assertEquals(DepthOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ST/US/AAPL", intent.getStringExtra("counterId"));
    }

    /**
     * M5 for an option: its quote tab holds the option's book, the contract's best bid beside its best ask from the
     * option's detail (GET /v1/quote/option_detail), with their shares of the two volumes (300 and 100: 75% / 25%).
     */
    @Test
    public void anOptionsQuoteTabShowsItsBestBidAndAsk() throws Exception {
        DynamicStockDetailActivity page = openOption();
        OptionDetailOrderBookView book = find(page.getWindow().getDecorView(), OptionDetailOrderBookView.class);
        assertNotNull(Views.find(book, "41.30"));
        assertNull(find(page.getWindow().getDecorView(), StockDetailOrderBookView.class));
        assertEquals("75.00%", ((TextView) book.findViewById(R.id.tv_buy_percent)).getText().toString());
        assertEquals("25.00%", ((TextView) book.findViewById(R.id.tv_sell_percent)).getText().toString());
    }

    /** The option's book takes the depth pushes of its own contract only, and shows each side's best level alone. */
    @Test
    public void theOptionsBookShowsTheBestLevelOfItsOwnDepthPushes() throws Exception {
        DynamicStockDetailActivity page = openOption();
        OptionDetailOrderBookView book = find(page.getWindow().getDecorView(), OptionDetailOrderBookView.class);
        QuoteDataCenter.getInstance().onPush(QuoteDataCenter.TYPE_DEPTH, "OP/US/AAPL250117P150000", QuoteDepth.newBuilder()
                .setCounterId("OP/US/AAPL250117P150000").addBidDepths(depth("3.10", 50)).addAskDepths(depth("3.20", 50)).build());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(Views.find(book, "41.20"));
        QuoteDataCenter.getInstance().onPush(QuoteDataCenter.TYPE_DEPTH, "OP/US/AAPL250117C150000", QuoteDepth.newBuilder()
                .setCounterId("OP/US/AAPL250117C150000").addBidDepths(depth("41.25", 500)).addBidDepths(depth("41.20", 300))
                .addAskDepths(depth("41.30", 100)).build());
        await(() -> Views.find(book, "41.25") != null);
        assertNull(Views.find(book, "41.20"));
        assertEquals(1, ((RecyclerView) book.findViewById(R.id.buy_order_book)).getAdapter().getItemCount());
        assertEquals("83.33%", ((TextView) book.findViewById(R.id.tv_buy_percent)).getText().toString());
    }

    /** The watchlist's options group lists the followed option; its row opens the option's page, whose book shows. */
    private DynamicStockDetailActivity openOption() throws InterruptedException {
        MainActivity main = mainScreen();
        ServiceRouter.INSTANCE.service(WatchListManagerService.class).addCounter("OP/US/AAPL250117C150000", new RustApi.EmptyCallback());
        LinearLayout groupTabs = main.findViewById(R.id.group_tabs);
        await(() -> groupTabs.getChildCount() == 5);
        groupTabs.getChildAt(3).performClick();
        View[] row = {null};
        await(() -> (row[0] = stockRow(main, OptionWatchListFragment.class, "AAPL 250117 150.00 Call")) != null);
        row[0].performClick();
        DynamicStockDetailActivity page = Robolectric.buildActivity(DynamicStockDetailActivity.class,
                Nav.nextStarted(main, DynamicStockDetailActivity.class)).setup().get();
        OptionDetailOrderBookView[] book = {null};
        await(() -> (book[0] = find(page.getWindow().getDecorView(), OptionDetailOrderBookView.class)) != null
                && Views.find(book[0], "41.20") != null);
        assertNotNull(book[0]);
        return page;
    }

    private static Depth depth(String price, long volume) {
        return Depth.newBuilder().setPrice(price).setVolume(volume).build();
    }

    /**
     * M13 A/H card: the quote tab of a stock listed as A and H shares (the detail's ah_premium) shows the other share's
     * price and change and the H premium (H in CNY over A, less one); its "Arbitrage analysis" opens the pair's page.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void anAhStocksQuoteTabShowsTheOtherShareAndOpensTheArbitragePage() throws Exception {
        MainActivity main = mainScreen();
        ConfigManager2.getInstance().refresh();
        await(() -> ConfigManager2.getInstance().isSwitchOn("market_cn_ah_detail"));
        com.google.gson.JsonObject a = ((java.util.Map<String, com.google.gson.JsonObject>) backend.state.get("quotes")).get("ST/SH/601939");
        a.addProperty("last_done", "7.10");
        a.addProperty("prev_close", "7.00");
        DynamicStockDetailActivity page = openStock(main, "ST/HK/939", "China Construction Bank");
        StockDetailAHView[] card = {null};
        await(() -> (card[0] = find(page.getWindow().getDecorView(), StockDetailAHView.class)) != null
                && Views.find(card[0], "A share") != null);
        // A 7.10 in the feed, 7.00 the day before; H 5.94
        assertEquals("7.10  +0.10  (1.43%)", ((TextView) card[0].findViewById(10661)).getText().toString());
        double fx = 0.92; // the market's HKD to CNY rate, from the portfolio the main screen loads
        assertEquals(QuoteUtils.formatRate(5.94 * fx / 7.10 - 1), ((TextView) card[0].findViewById(10662)).getText().toString());

        android.app.Application app = Nav.routerApp(); // the card opens the page without a context
        card[0].findViewById(R.id.tv_analyze).performClick();
        Intent intent = Nav.nextStarted(app, ArbitrageActivity.class);
        assertEquals("ST/SH/601939", intent.getStringExtra("aCounterId"));
        assertEquals("ST/HK/939", intent.getStringExtra("hCounterId"));
        assertEquals("China Construction Bank", intent.getStringExtra("stockName"));
    }

    /**
     * M13 ADR card: the quote tab of an HK share with a US ADR (the detail's adr_rate: the ADR and the shares one stands
     * for) shows the ADR's price turned into HKD and its difference from the share's; a tap opens the ADR's page.
     */
    @Test
    public void anHkSharesQuoteTabShowsItsAdrInHkdAndOpensTheAdrsPage() throws Exception {
        MainActivity main = mainScreen();
        AppContext.getInstance().updateExchangeRates(java.util.Map.of("USD", "7.8", "HKD", "1")); // as the portfolio reports them
        DynamicStockDetailActivity page = openStock(main, "ST/HK/9988", "Alibaba Group");
        StockDetailAdrView[] card = {null};
        await(() -> (card[0] = find(page.getWindow().getDecorView(), StockDetailAdrView.class)) != null
                && card[0].findViewById(10657) != null && ((TextView) card[0].findViewById(10657)).length() > 0);
        // the ADR 76.12 USD x 7.8 / 8 shares = 74.217 HKD against the share's 73.85
        assertEquals("74.217", ((TextView) card[0].findViewById(10656)).getText().toString());
        assertEquals("+0.367 (0.50%)", ((TextView) card[0].findViewById(10657)).getText().toString());

        android.app.Application app = Nav.routerApp();
        card[0].performClick();
        Intent intent = Nav.nextStarted(app, DynamicStockDetailActivity.class);
        assertEquals(List.of("ST/US/BABA"), intent.getStringArrayListExtra("counterIds"));
    }

    /** An HK share without an ADR pair in its detail hides the ADR card once the detail is in. */
    @Test
    public void anHkShareWithoutAnAdrHidesTheAdrCard() throws Exception {
        DynamicStockDetailActivity page = openStock(mainScreen(), "ST/HK/700", "Tencent Holdings");
        StockDetailAdrView[] card = {null};
        await(() -> (card[0] = find(page.getWindow().getDecorView(), StockDetailAdrView.class)) != null
                && card[0].getVisibility() == View.GONE);
        assertEquals(View.GONE, card[0].getVisibility());
        assertNotNull(QuoteDataCenter.getInstance().getStockDetail("ST/HK/700"));
    }

    /** Without depth for the sub-market the module shows the server's depth guide instead; closing it keeps it closed. */
    @Test
    public void withoutDepthTheQuoteTabShowsTheDepthGuide() throws Exception {
        MainActivity main = mainScreen();
        com.google.gson.JsonArray depth = new com.google.gson.JsonArray(); // the member bought US depth
        depth.add("US");
        ((com.google.gson.JsonObject) backend.state.get("configs")).add("depth_sub_markets", depth);
        ConfigManager2.getInstance().refresh();
        await(() -> ConfigManager2.getInstance().getList("depth_sub_markets").contains("US"));
        DynamicStockDetailActivity page = openStock(main, "ST/HK/700", "Tencent Holdings");
        View root = page.getWindow().getDecorView();
        await(() -> Views.find(root, "See the full depth") != null);
        assertNull(find(root, StockDetailDepthBookView.class));
        assertEquals(View.VISIBLE, ((View) Views.find(root, "See the full depth").getParent()).getVisibility());
        page.findViewById(R.id.iv_close_depth_guide).performClick();
        assertTrue(MarketConfig3.isDepthGuideClosed());
        assertEquals(View.GONE, ((View) Views.find(root, "See the full depth").getParent()).getVisibility());
    }

    /** The server's open-account guide takes an 80 dp card above the order book, which keeps its own height. */
    @Test
    public void theOpenAccountGuideLeavesTheOrderBookItsHeight() throws Exception {
        MainActivity main = mainScreen();
        com.google.gson.JsonObject guide = com.google.gson.JsonParser.parseString("{\"openAccountGuideConfig\": {\"title_map\": {\"en\": \"Open an account\"},"
                + " \"desc_map\": {\"en\": \"Live quotes\"}, \"button_map\": {\"en\": \"Open\"}}}").getAsJsonObject();
        backend.route("GET", "/v1/quote/market_guide", (q, body, s) -> guide);
        DynamicStockDetailActivity page = openStock(main, "ST/HK/700", "Tencent Holdings");
        View root = page.getWindow().getDecorView();
        await(() -> Views.find(root, "Open an account") != null);
        StockDetailOrderBookView card = find(root, StockDetailOrderBookView.class);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, card.findViewById(R.id.dealOrderBookView).getLayoutParams().height);
        assertEquals(com.melritec.core.uitls.DensityUtils.dp2px(80), card.findViewById(R.id.open_account_info).getLayoutParams().height);
    }

    /**
     * M13 on the stock page: the quote tab's flow module. Tencent may be sold short (stock detail short_sell, server switch
     * market_hk_shortsell) and the capital flow is off, so its one page is short selling under a plain title, with the
     * latest days from GET /v1/quote/short_sell.
     */
    @Test
    public void theQuoteTabShowsTheStocksShortSelling() throws Exception {
        MainActivity main = mainScreen();
        ConfigManager2.getInstance().refresh();
        await(() -> ConfigManager2.getInstance().isSwitchOn("market_hk_shortsell") && !ConfigManager2.getInstance().isSwitchOn("stockdetail_broker"));
        DynamicStockDetailActivity page = openStock(main, "ST/HK/700", "Tencent Holdings");
        StockDetailFlowView[] flow = {null};
        await(() -> (flow[0] = find(page.getWindow().getDecorView(), StockDetailFlowView.class)) != null
                && flow[0].getVisibility() == View.VISIBLE && shortSellDays(flow[0]) == 5);
        assertEquals(5, shortSellDays(flow[0]));
        assertEquals("Short selling", ((TextView) flow[0].findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, flow[0].findViewById(R.id.tab_indicator).getVisibility());
        // two details within the 200 ms build the pager once, on the later one
        androidx.viewpager.widget.ViewPager pager = flow[0].findViewById(R.id.view_pager);
        int[] builds = {0};
        pager.addOnAdapterChangeListener((p, before, after) -> builds[0]++);
        StockDetail detail = QuoteDataCenter.getInstance().getStockDetail("ST/HK/700");
        flow[0].onStockDetailInitiated(detail);
        flow[0].onStockDetailInitiated(detail);
        await(() -> builds[0] > 0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, builds[0]);
    }

    /**
     * M5 broker holdings: with the server's stockdetail_broker switch an HK stock's flow module has two tabs; the broker
     * tab lists the period's top buyers beside the top sellers (GET /v1/quote/broker/top) and the net value and shares of
     * their totals (buy 500M, sell 300M: net buy 200M, 63% / 37%).
     */
    @Test
    public void theBrokerTabListsTheStocksTopBrokers() throws Exception {
        // on before the main screen starts: its own config request answered late must not switch the broker tab off again
        com.google.gson.JsonObject configs = (com.google.gson.JsonObject) backend.state.get("configs");
        configs.addProperty("stockdetail_broker", true);
        MainActivity main = mainScreen();
        ConfigManager2.getInstance().refresh();
        await(() -> ConfigManager2.getInstance().isSwitchOn("stockdetail_broker"));
        // The page starts from the kept detail: the server's (short_sell), not one a quote push alone made up without it
        // (the page's flow module would first be built on that, as the broker tab alone under a plain title).
        QuoteDataCenter.getInstance().requestStockDetail("ST/HK/700", null);
        await(() -> QuoteDataCenter.getInstance().getStockDetail("ST/HK/700") != null
                && QuoteDataCenter.getInstance().getStockDetail("ST/HK/700").isShort_sell());
        DynamicStockDetailActivity page = openStock(main, "ST/HK/700", "Tencent Holdings");
        StockDetailFlowView[] flow = {null};
        await(() -> (flow[0] = find(page.getWindow().getDecorView(), StockDetailFlowView.class)) != null
                && Views.find(flow[0], "Broker holdings") != null);
        assertEquals(View.VISIBLE, flow[0].findViewById(R.id.tab_indicator).getVisibility());
        // the module's state, as a swipe's rebuilt tab keeps it, comes back into it (its tabs hold no view of its id)
        android.util.SparseArray<android.os.Parcelable> kept = new android.util.SparseArray<>();
        flow[0].saveHierarchyState(kept);
        flow[0].restoreHierarchyState(kept);
        View tab = Views.find(flow[0], "Broker holdings");
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        await(() -> Views.find(flow[0], "Net buy 200.00M") != null);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) flow[0].findViewById(R.id.view_pager)).getCurrentItem());
        assertNotNull(Views.find(flow[0], "Harbour Securities"));
        assertNotNull(Views.find(flow[0], "Victoria Markets"));
        assertNotNull(Views.find(flow[0], "63%"));
        assertNotNull(Views.find(flow[0], "37%"));
        configs.remove("stockdetail_broker"); // the switch is this test's own
        ConfigManager2.getInstance().refresh();
        await(() -> !ConfigManager2.getInstance().isSwitchOn("stockdetail_broker"));
    }

    /**
     * M1: a US stock in the pre-market (trade status 201) shows the pre/after-hours card atop its quote tab: the session's
     * price against the last close (250.00 against 248.50), as the page's header does, and, opened, the session's high,
     * low and volume; the overnight card stays hidden out of its session.
     */
    @Test
    public void aUsStockInThePreMarketShowsItsPreMarketPrice() throws Exception {
        DynamicStockDetailActivity page = openStock(mainScreen(), "ST/US/TSLA", "Tesla");
        StockDetailUsStockBeforeAfterView[] card = {null};
        await(() -> (card[0] = find(page.getWindow().getDecorView(), StockDetailUsStockBeforeAfterView.class)) != null
                && card[0].getVisibility() == View.VISIBLE
                && ((TextView) card[0].findViewById(R.id.us_before_after_status_tv)).length() > 0);
        assertEquals("Pre-market", ((TextView) card[0].findViewById(R.id.us_before_after_status_tv)).getText().toString());
        assertEquals("250.00  +1.50  (+0.60%)", ((TextView) card[0].findViewById(R.id.us_before_after_price_tv)).getText().toString());
        assertEquals(View.GONE, find(page.getWindow().getDecorView(), StockDetailUsStockOvernightView.class).getVisibility());
        watchlistQuotesAnswer("ST/US/TSLA");
        assertEquals("the header shows the pre-market price", "250.00  1.50  (0.60%)", ((TextView) page.findViewById(R.id.tv_last_price_chg)).getText().toString());
        card[0].findViewById(R.id.iv_show_hide).performClick();
        assertEquals("250.40", ((TextView) card[0].findViewById(R.id.tv_high)).getText().toString());
        assertEquals("248.10", ((TextView) card[0].findViewById(R.id.tv_low)).getText().toString());
        assertEquals("1.25M shares", ((TextView) card[0].findViewById(R.id.tv_amount)).getText().toString());
    }

    /** A US stock in the overnight session (207) shows its overnight price against the overnight session's own close. */
    @Test
    public void aUsStockOvernightShowsItsOvernightPrice() throws Exception {
        MainActivity main = mainScreen();
        // the user taps the stock once the app has the server's settings, which the main screen fetches
        await(() -> MarketConfig4.getInstance().supportsOvernight("US"));
        DynamicStockDetailActivity page = openStock(main, "ST/US/NVDA", "NVIDIA");
        StockDetailUsStockOvernightView[] card = {null};
        await(() -> (card[0] = find(page.getWindow().getDecorView(), StockDetailUsStockOvernightView.class)) != null
                && card[0].getVisibility() == View.VISIBLE
                && ((TextView) card[0].findViewById(R.id.us_overnight_price_tv)).length() > 0);
        assertEquals("132.00  +0.62  (+0.47%)", ((TextView) card[0].findViewById(R.id.us_overnight_price_tv)).getText().toString());
        watchlistQuotesAnswer("ST/US/NVDA");
        assertEquals("the header shows the overnight price", "132.00  0.62  (0.47%)", ((TextView) page.findViewById(R.id.tv_last_price_chg)).getText().toString());
    }

    /** M13/N4: the overview tab's live module plays Apple's live on air (its title, its watchers); a tap opens the live. */
    @Test
    public void theOverviewTabPlaysTheStocksLiveOnAir() throws Exception {
        DynamicStockDetailActivity page = openApple(overviewOn(mainScreen()));
        View root = page.getWindow().getDecorView();
        openOverview(root);
        StockDetailRecentlyLiving[] living = {null};
        await(() -> (living[0] = find(root, StockDetailRecentlyLiving.class)) != null && Views.find(living[0], "Market talk #1") != null
                && find(root, StockDetailRecentlyLive.class).getVisibility() == View.GONE);
        assertTrue(living[0].isPlaying);
        assertEquals(View.VISIBLE, living[0].getVisibility());
        assertNotNull(Views.find(living[0], "1800 Watch"));
        android.app.Application app = Nav.routerApp();
        living[0].findViewById(R.id.rootView).performClick();
        assertEquals("500", Nav.nextStarted(app, NewsLiveDetailPlayerActivity.class).getStringExtra("id"));
    }

    /** An upcoming live not booked shows as a card under "Recent lives"; its "Replays" link lists the stock's lives. */
    @Test
    public void anUpcomingLiveShowsAsACardWhoseLinkListsTheStocksLives() throws Exception {
        DynamicStockDetailActivity page = openStock(overviewOn(mainScreen()), "ST/HK/700", "Tencent Holdings");
        View root = page.getWindow().getDecorView();
        openOverview(root);
        StockDetailRecentlyLiving[] living = {null};
        await(() -> (living[0] = find(root, StockDetailRecentlyLiving.class)) != null && Views.find(living[0], "Market talk #2") != null
                && find(root, StockDetailRecentlyLive.class).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, living[0].getVisibility());
        assertNotNull(Views.find(living[0], "Recent lives"));
        android.app.Application app = Nav.routerApp();
        Views.find(living[0], "Replays").performClick();
        Intent list = Nav.nextStarted(app, NewsLiveListActivity.class);
        assertEquals("ST/HK/700", list.getStringExtra("counterId"));
        assertTrue(list.getStringExtra("stockName").endsWith("（700.HK）"));
    }

    /** Once the member booked it, the upcoming live moves from that module to the recent lives module. */
    @Test
    @SuppressWarnings("unchecked")
    public void aBookedUpcomingLiveShowsInTheRecentLivesModule() throws Exception {
        for (com.google.gson.JsonObject live : (List<com.google.gson.JsonObject>) backend.state.get("news.lives")) {
            if (live.get("id").getAsString().equals("501")) live.addProperty("booked", true);
        }
        DynamicStockDetailActivity page = openStock(overviewOn(mainScreen()), "ST/HK/700", "Tencent Holdings");
        View root = page.getWindow().getDecorView();
        openOverview(root);
        StockDetailRecentlyLive[] recent = {null};
        await(() -> (recent[0] = find(root, StockDetailRecentlyLive.class)) != null && Views.find(recent[0], "Market talk #2") != null
                && find(root, StockDetailRecentlyLiving.class).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, recent[0].getVisibility());
    }

    /**
     * M9/M13 finance tab: its card shows the stock's latest report (Apple's FY2025 Q4: the quarter it covers, its
     * currency, each key figure as reported beside analysts' estimate, how each came out) and the stock picker's way in
     * at that place; "Compare with earlier reports" opens the company's reports of the same period type.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void theFinanceTabShowsTheLatestReportAndOpensTheEarlierOnes() throws Exception {
        DynamicStockDetailActivity page = openApple(mainScreen());
        StockDetailRecentInformationView card = openFinanceCard(page.getWindow().getDecorView());
        await(() -> Views.find(card, "Apple Inc. FY2025 Q4") != null && Views.find(card, "Stocks with a high ROE") != null);
        assertEquals("Period: 2025-06-28-2025-09-27", ((TextView) card.findViewById(R.id.tv_report_range)).getText().toString());
        assertEquals("Currency: USD", ((TextView) card.findViewById(R.id.tv_currency)).getText().toString());
        assertEquals("Revenue (B) Beat 0.29%  ·  Net profit (B) Beat 2.10%  ·  EPS Beat 4.52%",
                ((TextView) card.findViewById(R.id.report_summary_view)).getText().toString());
        View revenue = (View) Views.find(card, "Revenue (B)").getParent();
        assertNotNull(Views.find(revenue, "102.47"));
        assertNotNull(Views.find(revenue, "102.17"));
        card.findViewById(R.id.tv_detail).performClick();
        Intent intent = Nav.nextStarted(page, FinancialRecentReportActivity.class);
        assertEquals("ST/US/AAPL", intent.getStringExtra("counterId"));
        assertEquals("Apple Inc.", intent.getStringExtra("stock_name"));
        assertEquals("qf", intent.getStringExtra("period_type"));
    }

    /** A stock with no financial report hides the finance card once the server answers. */
    @Test
    public void aStockWithoutReportsHidesTheFinanceCard() throws Exception {
        StockDetailRecentInformationView card = openFinanceCard(openStock(mainScreen(), "ST/HK/939", "China Construction Bank")
                .getWindow().getDecorView());
        await(() -> card.getVisibility() == View.GONE && Views.find(card, "Stocks with a high ROE") != null);
        assertEquals(View.GONE, card.getVisibility());
    }

    /** Tencent's latest quarter is out without analysts' estimates: the card's summary does not call it to be announced. */
    @Test
    public void aReleasedReportWithoutEstimatesIsNotToBeAnnounced() throws Exception {
        StockDetailRecentInformationView card = openFinanceCard(openStock(mainScreen(), "ST/HK/700", "Tencent Holdings")
                .getWindow().getDecorView());
        await(() -> Views.find(card, "Tencent 2025 Q3") != null);
        assertEquals("", ((TextView) card.findViewById(R.id.report_summary_view)).getText().toString());
    }

    /** A finger on the page's "Financials" tab (each tab name drawn with a width); its report card once it is made. */
    private static StockDetailRecentInformationView openFinanceCard(View root) throws InterruptedException {
        await(() -> Views.find(root, "Financials") != null);
        ViewGroup tabs = find(root, StockDetailTabLayout.class).getmTabLayout();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView name = tabs.getChildAt(i).findViewById(R.id.tv_tab_name);
            assertTrue(name.getText().toString(), name.getWidth() > 0);
        }
        Views.tap(Views.find(root, "Financials"));
        StockDetailRecentInformationView[] card = {null};
        await(() -> (card[0] = find(root, StockDetailRecentInformationView.class)) != null);
        assertNotNull(card[0]);
        return card[0];
    }

    /** The main screen once the server's settings are in (the stock template 1 has an overview tab). */
    private static MainActivity overviewOn(MainActivity main) throws InterruptedException {
        ConfigManager2.getInstance().refresh();
        await(() -> ConfigManager2.getInstance().isOverviewSupported(1));
        return main;
    }

    /** Taps the page's "Overview" tab once the page shows its tabs. */
    private static void openOverview(View root) throws InterruptedException {
        await(() -> Views.find(root, "Overview") != null);
        clickUp(Views.find(root, "Overview"));
    }

    /** Clicks the view or the first of its parents that takes clicks. */
    private static void clickUp(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static int shortSellDays(View flow) {
        View days = flow.findViewById(R.id.deal_list_view);
        RecyclerView list = days == null ? null : days.findViewById(R.id.recyclerview);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static MainActivity mainScreen() {
        AppPreferences.markSplashGuideShown();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The page openStock opened last. */
    private static org.robolectric.android.controller.ActivityController<DynamicStockDetailActivity> opened;

    private static DynamicStockDetailActivity openApple(MainActivity main) throws InterruptedException {
        return openStock(main, "ST/US/AAPL", "Apple Inc.");
    }

    /** The watchlist row of the stock (added first) opens its page. */
    private static DynamicStockDetailActivity openStock(MainActivity main, String counterId, String name) throws InterruptedException {
        ServiceRouter.INSTANCE.service(WatchListManagerService.class).addCounter(counterId, new RustApi.EmptyCallback());
        View[] row = {null};
        await(() -> (row[0] = stockRow(main, name)) != null);
        assertNotNull(watchlistShown(main), row[0]);
        row[0].performClick();
        Intent intent = Nav.nextStarted(main);
        // signed in, the main screen also restarts itself for the member
        while (intent != null && !DynamicStockDetailActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = Nav.nextStarted(main);
        }
        assertEquals(counterId, intent.getStringExtra("id"));
        opened = Robolectric.buildActivity(DynamicStockDetailActivity.class, intent).setup();
        return opened.get();
    }

    /** What the watchlist holds and shows (a failure's message: the row did not show once). */
    private static String watchlistShown(MainActivity main) {
        StringBuilder shown = new StringBuilder("followed ").append(com.melritec.watchlist.utils.WatchListManager.getInstance()
                .getFollowedCounterIds()).append(", fragments ").append(main.getSupportFragmentManager().getFragments());
        Fragment all = findFragment(main.getSupportFragmentManager().getFragments(), AllWatchListFragment.class);
        RecyclerView list = all == null || all.getView() == null ? null : all.getView().findViewById(R.id.rv_stock);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            texts(list.getChildAt(i), shown.append("\nrow ").append(i).append(':'));
        }
        return shown.toString();
    }

    private static void texts(View view, StringBuilder shown) {
        if (view instanceof TextView) shown.append(' ').append(((TextView) view).getText());
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            texts(((android.view.ViewGroup) view).getChildAt(i), shown);
        }
    }

    private static View stockRow(MainActivity main, String name) {
        return stockRow(main, AllWatchListFragment.class, name);
    }

    /** The row of the stock in the watchlist group's list (type: the group's fragment), or null. */
    private static View stockRow(MainActivity main, Class<? extends Fragment> type, String name) {
        Fragment all = findFragment(main.getSupportFragmentManager().getFragments(), type);
        RecyclerView list = all == null || all.getView() == null ? null : all.getView().findViewById(R.id.rv_stock);
        if (list == null) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Views.find(list.getChildAt(i), name) != null) return list.getChildAt(i);
        }
        return null;
    }

    private static Fragment find(List<Fragment> fragments) {
        return findFragment(fragments, AllWatchListFragment.class);
    }

    private static Fragment findFragment(List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return f;
            Fragment inner = findFragment(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The first view of the type under root, or null. */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The watchlist's quotes answer again, as it polls them (a list answer names no session). */
    private static void watchlistQuotesAnswer(String counterId) throws InterruptedException {
        StockQuoteParam param = new StockQuoteParam();
        param.counter_id = counterId;
        boolean[] answered = {false};
        QuoteDataCenter.getInstance().requestQuotes(List.of(param), () -> answered[0] = true);
        await(() -> answered[0]);
    }

    /** Runs the main looper until done holds (a minute of wall time at most, however loaded the machine is). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
