package com.melritec.market.mvp.ui.widget.stockDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.manager.AppContext;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.utils.FastClickUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.market.mvp.ui.activity.StockAnalysisContainerActivity;
import com.melritec.market.mvp.ui.activity.StockHoldFundActivity;
import com.melritec.market.mvp.ui.activity.StockInvestmentFinancingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import testutil.Nav;
import testutil.Views;

/** The modules of the stock page's "Overview" tab, from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailOverviewTabTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        Field lastClick = FastClickUtils.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * M10: the operating statement card shows Apple's latest statement of the three (GET
     * /v1/quote/stock/operating_statements), counts them on its "More", and a tap opens the statement's page.
     */
    @Test
    public void theOperatingStatementCardShowsTheLatestStatementAndOpensIt() throws Exception {
        DynamicStockDetailActivity page = openStock("ST/US/AAPL");
        StockDetailOperatingStatementView card = module(page, StockDetailOperatingStatementView.class,
                "Q4 FY2025: iPhone drives the quarter");
        assertNull(Views.find(card, "Q3 FY2025: services at a record"));
        assertNotNull(Views.find(card, "More (3)"));

        android.app.Application app = Nav.routerApp();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the tab tap's double-tap window
        card.findViewById(R.id.item).performClick();
        Intent web = Nav.nextStarted(app);
        assertNotNull(web);
        assertEquals("https://example.invalid/statements/aapl-2025q4", web.getStringExtra("url"));
    }

    /**
     * M11: the fund holders card lists the three funds with Apple's largest weights of the four holding it
     * (GET /v1/quote/stock/hold_funds), counts all four on its "More", which opens the full list, and a fund's
     * row opens that fund's page.
     */
    @Test
    public void theFundHoldersCardListsTheLargestHoldersAndOpensThem() throws Exception {
        DynamicStockDetailActivity page = openStock("ST/US/AAPL");
        StockDerailHoldFundView card = module(page, StockDerailHoldFundView.class, "Large Cap Growth Fund");
        assertNotNull(Views.find(card, "11.08%"));
        assertNotNull(Views.find(card, "Tech Leaders Index Fund"));
        assertNotNull(Views.find(card, "Balanced Allocation Fund"));
        assertNull(Views.find(card, "Dividend Income Fund"));

        Views.find(card, "More (4)").performClick();
        Intent list = Nav.nextStarted(page, StockHoldFundActivity.class);
        assertNotNull(list);
        assertEquals("ST/US/AAPL", list.getStringExtra("counterId"));

        android.app.Application app = Nav.routerApp();
        clickUp(Views.find(card, "Tech Leaders Index Fund"));
        Intent fund = Nav.nextStarted(app, DynamicStockDetailActivity.class);
        assertNotNull(fund);
        assertEquals(List.of("ETF/US/TECH"), fund.getStringArrayListExtra("counterIds"));
    }

    /** Loaded again, as the page's refresh does, the fund holders card still counts its four funds once. */
    @Test
    public void theFundHoldersCardLoadedAgainCountsItsFundsOnce() throws Exception {
        DynamicStockDetailActivity page = openStock("ST/US/AAPL");
        StockDerailHoldFundView card = module(page, StockDerailHoldFundView.class, "More (4)");
        RecyclerView rows = card.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<?> first = rows.getAdapter();
        card.loadData("ST/US/AAPL");
        await(() -> rows.getAdapter() != first && rows.getAdapter().getItemCount() > 0);
        assertNotNull(Views.find(card, "More (4)"));
    }

    /**
     * M10: the overview opens with the stock's market value (its market cap, in billions of its currency) and the
     * brief introduction of its industry (GET /v1/quote/stock/industry_brief), folded until tapped.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void theMarketValueCardShowsTheMarketCapAndTheIndustrysIntroduction() throws Exception {
        ((java.util.Map<String, com.google.gson.JsonObject>) backend.state.get("quotes")).get("ST/US/AAPL").addProperty("last_done", "210.00");
        // the card shows the kept detail (an earlier test's): it is the server's at this price
        QuoteDataCenter.getInstance().requestStockDetail("ST/US/AAPL", null);
        await(() -> QuoteDataCenter.getInstance().getStockDetail("ST/US/AAPL") != null
                && "210.00".equals(QuoteDataCenter.getInstance().getStockDetail("ST/US/AAPL").getLast_done()));
        DynamicStockDetailActivity page = openStock("ST/US/AAPL");
        StockDetailScoreInfo2View card = module(page, StockDetailScoreInfo2View.class,
                "Makers of phones, computers, wearables and home devices, and the services sold with them.");
        assertNotNull(Views.find(card, "Market cap"));
        // the feed's price times Apple's 15.2B shares
        assertEquals("3192.00", ((TextView) card.findViewById(R.id.tv_market_value_total)).getText().toString());
        assertEquals("B", ((TextView) card.findViewById(R.id.tv_market_value_unit)).getText().toString());
        assertEquals("USD", ((TextView) card.findViewById(R.id.tv_market_value_currency)).getText().toString());
        TextView intro = card.findViewById(R.id.b);
        assertEquals(3, intro.getMaxLines());
        intro.performClick();
        assertEquals(Integer.MAX_VALUE, intro.getMaxLines());

        // Its tip shows the market cap in other currencies at the portfolio's rates (the main screen loads them).
        prefs.AppPreferences.markSplashGuideShown();
        Robolectric.buildActivity(global.melritec.app.android.MainActivity.class).setup();
        await(() -> AppContext.getInstance().getExchangeRate("USD", "HKD").compareTo(new java.math.BigDecimal("7.8")) == 0);
        card.findViewById(R.id.img_market_value_tips).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View dialog = page.getSupportFragmentManager().findFragmentByTag("MarketValueConversionDialog").requireView();
        assertEquals("24.90T", ((TextView) dialog.findViewById(R.id.tv_market_value_two)).getText().toString()); // 3.19T USD x 7.8
        assertEquals("1 SGD = 0.7400 USD", ((TextView) dialog.findViewById(R.id.tv_rate_four)).getText().toString());
    }

    /**
     * M11: the investment portfolio card lists five of the seven securities Apple holds (GET
     * /v1/quote/stock/invest_relations), most shares first, with its stake in each; a row opens that security's page,
     * its "More" the company's investments page, with its funds and related companies tabs.
     */
    @Test
    public void theInvestmentPortfolioCardListsTheCompanysHoldingsAndOpensThem() throws Exception {
        DynamicStockDetailActivity page = openStock("ST/US/AAPL");
        StockDetailCompanyInvestRelationView card = module(page, StockDetailCompanyInvestRelationView.class, "Arm Holdings");
        assertEquals(View.VISIBLE, card.getVisibility());
        assertNotNull(Views.find(card, "6.58%"));
        assertEquals("Arm Holdings", card.getMAdapter().getItem(0).getName());
        assertEquals("Immersion", card.getMAdapter().getItem(2).getName());

        android.app.Application app = Nav.routerApp();
        clickUp(Views.find(card, "Immersion"));
        Intent stock = Nav.nextStarted(app, DynamicStockDetailActivity.class);
        assertNotNull(stock);
        assertEquals(List.of("ST/US/IMMR"), stock.getStringArrayListExtra("counterIds"));
        assertNull(Views.find(card, "AAC Technologies"));

        clickUp(Views.find(card, "More (7)"));
        Intent more = Nav.nextStarted(app, StockInvestmentFinancingActivity.class);
        assertNotNull(more);
        StockInvestmentFinancingActivity financing = Robolectric.buildActivity(StockInvestmentFinancingActivity.class, more).setup().get();
        View root = financing.getWindow().getDecorView();
        await(() -> Views.find(root, "Related companies") != null && Views.find(root, "Related companies").isShown());
        assertTrue(Views.find(root, "Related companies").isShown());
    }

    /**
     * A fund's page lists its ten largest holdings (GET /v1/quote/fund/asset_allocation), their part of the fund
     * (50.24% in all; Netflix, the eleventh, left out), and a holding's row opens that stock's page.
     */
    @Test
    public void theTopHoldingsCardListsAFundsTenLargestHoldings() throws Exception {
        DynamicStockDetailActivity page = openStock("ETF/US/QQQ");
        StockDetailTopHoldingView card = module(page, StockDetailTopHoldingView.class, "Microsoft Corp.");
        assertEquals("50.24", ((TextView) card.findViewById(R.id.tv_total_ratio)).getText().toString());
        assertNotNull(Views.find(card, "8.12"));
        assertNotNull(Views.find(card, "Costco Wholesale Corp."));
        assertNull(Views.find(card, "Netflix Inc."));

        android.app.Application app = Nav.routerApp();
        clickUp(Views.find(card, "Apple Inc."));
        Intent stock = Nav.nextStarted(app, DynamicStockDetailActivity.class);
        assertNotNull(stock);
        assertEquals(List.of("ST/US/AAPL"), stock.getStringArrayListExtra("counterIds"));
    }

    /** A stock that no fund holds, and that holds none, hides both cards. */
    @Test
    public void aStockWithoutFundsHidesBothCards() throws Exception {
        DynamicStockDetailActivity page = openStock("ST/HK/939");
        openOverview(page);
        View root = page.getWindow().getDecorView();
        View[] cards = {null, null};
        await(() -> (cards[0] = Views.first(root, StockDerailHoldFundView.class)) != null
                && (cards[1] = Views.first(root, StockDetailTopHoldingView.class)) != null
                && cards[0].getVisibility() == View.GONE && cards[1].getVisibility() == View.GONE);
        assertEquals(View.GONE, cards[0].getVisibility());
        assertEquals(View.GONE, cards[1].getVisibility());
    }

    /**
     * M12: the institutional view card charts Apple's analysts' ratings by month (GET
     * /v1/quote/stock/institutional_view; its legend counts the first month's) and its "More ratings" opens the
     * analysis page's rating tab.
     */
    @Test
    public void theInstitutionalViewCardShowsTheRatingsAndOpensTheRatingTab() throws Exception {
        DynamicStockDetailActivity page = openStock("ST/US/AAPL");
        StockDetailGradeNewView card = module(page, StockDetailGradeNewView.class, "Buy 1");
        assertNotNull(Views.find(card, "Outperform 1"));
        assertNotNull(Views.find(card, "Sell 0"));
        await(() -> Views.find(card, "Northfield Index Trust") != null);
        assertNotNull(Views.find(card, "Northfield Index Trust"));
        assertEquals(View.VISIBLE, card.getVisibility());

        android.app.Application app = Nav.routerApp();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickUp(Views.find(card, "More ratings"));
        Intent tab = Nav.nextStarted(app, StockAnalysisContainerActivity.class);
        assertNotNull(tab);
        assertEquals("tab_grade", tab.getStringExtra("defaultTabName"));
    }

    /** A stock without analysts' ratings and shareholders hides the institutional view card. */
    @Test
    public void aStockWithoutRatingsOrShareholdersHidesTheInstitutionalView() throws Exception {
        DynamicStockDetailActivity page = openStock("ST/HK/939");
        openOverview(page);
        View root = page.getWindow().getDecorView();
        View[] card = {null};
        await(() -> (card[0] = Views.first(root, StockDetailGradeNewView.class)) != null && card[0].getVisibility() == View.GONE);
        assertEquals(View.GONE, card[0].getVisibility());
    }

    /** The stock's page, opened by its route once the app has the server's settings (a stock's page has the tab). */
    static DynamicStockDetailActivity openStock(String counterId) throws InterruptedException {
        ConfigManager2.getInstance().refresh();
        await(() -> ConfigManager2.getInstance().isOverviewSupported(1));
        android.app.Application app = Nav.routerApp();
        ServiceRouter.INSTANCE.stockDetail(0, List.of(counterId)).navigation();
        Intent intent = Nav.nextStarted(app, DynamicStockDetailActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(DynamicStockDetailActivity.class, intent).setup().get();
    }

    /** Taps the page's "Overview" tab. */
    static void openOverview(FragmentActivity page) throws InterruptedException {
        View root = page.getWindow().getDecorView();
        await(() -> Views.find(root, "Overview") != null);
        clickUp(Views.find(root, "Overview"));
    }

    /** The tab's module of the type once it shows the text. */
    static <T extends View> T module(FragmentActivity page, Class<T> type, String text) throws InterruptedException {
        openOverview(page);
        View root = page.getWindow().getDecorView();
        Object[] found = {null};
        await(() -> (found[0] = Views.first(root, type)) != null && Views.find((View) found[0], text) != null);
        assertNotNull(found[0]);
        assertNotNull(Views.find((View) found[0], text));
        return type.cast(found[0]);
    }

    /** Clicks the view or the first of its parents that takes clicks. */
    static void clickUp(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Runs the main looper until done holds (a minute of wall time at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
