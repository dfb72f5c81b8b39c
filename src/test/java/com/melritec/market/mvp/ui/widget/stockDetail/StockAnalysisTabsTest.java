package com.melritec.market.mvp.ui.widget.stockDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melritec.android.mdcomment.export.uilib.widget.ShareListListItemViewNew;
import com.melritec.common.global.entity.ContainerTabBean;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.market.mvp.ui.activity.StockAnalysisContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import testutil.Nav;
import testutil.Views;

/**
 * M12: the stock's analysis page (/market/stock_analysis_container) opened on each of its institutional view,
 * valuation, style and share list tabs, with what the server works out for the stock.
 */
@RunWith(RobolectricTestRunner.class)
public class StockAnalysisTabsTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** December's four ratings of Apple (two buys, one outperform, one underperform) and their targets beside the close. */
    @Test
    public void theInstitutionalViewTabShowsTheLatestMonthsRatingsAndTargets() throws Exception {
        View root = open("ST/US/AAPL", "tab_grade", "Institutional view");
        await(() -> Views.find(root, "Analysts' ratings, 2025-12") != null);
        for (String row : new String[]{"Buy  2", "Outperform  1", "Hold  0", "Underperform  1", "Sell  0",
                "Highest target  260.00", "Lowest target  190.00", "Close  231.10"}) {
            assertNotNull(row, Views.find(root, row));
        }
    }

    /**
     * Apple's P/E (34.10, above three of its four past values) is the highest of its three peers' (median 25.60); its
     * dividend yield tab shows the yield against the peers that pay one.
     */
    @Test
    public void theValuationTabPlacesEachMeasureAmongTheIndustry() throws Exception {
        View root = open("ST/US/AAPL", "tab_valuation", "Valuation");
        await(() -> Views.find(root, "P/E  34.10") != null);
        assertNotNull(Views.find(root, "Industry median  25.60"));
        assertNotNull(Views.find(root, "Rank in industry  3/3"));
        assertNotNull(Views.find(root, "Higher than 75% of its history"));

        Views.find(root, "Dividend yield").performClick();
        assertNotNull(Views.find(root, "Dividend yield  0.44%"));
        assertNotNull(Views.find(root, "Industry median  0.51%"));
        assertNotNull(Views.find(root, "Rank in industry  2/3"));
    }

    /** Xiaomi pays no dividend: its valuation offers no dividend yield tab. */
    @Test
    public void aMeasureTheStockLacksGetsNoTab() throws Exception {
        View root = open("ST/HK/1810", "tab_valuation", "Valuation");
        await(() -> Views.find(root, "P/E  25.60") != null);
        assertNotNull(Views.find(root, "P/B"));
        assertNull(Views.find(root, "Dividend yield"));
    }

    /** Apple, worth 3,450B with a style score of 72, is a large growth stock: the grid's top right cell. */
    @Test
    public void theStyleTabShowsTheStocksSizeAndStyle() throws Exception {
        View root = open("ST/US/AAPL", "tab_style", "Style analysis");
        StockDetailInvestTypeView[] style = {null};
        await(() -> (style[0] = Views.first(root, StockDetailInvestTypeView.class)) != null);
        assertNotNull(style[0]);
        assertEquals("Large Growth", ((TextView) style[0].findViewById(R.id.tv_type_name)).getText().toString());
    }

    /** Apple is in four share lists; each shows as a share list row. */
    @Test
    public void theShareListTabListsTheListsHoldingTheStock() throws Exception {
        View root = open("ST/US/AAPL", "tab_share_list", "Related share lists");
        await(() -> Views.find(root, "Chip designers") != null);
        assertNotNull(Views.find(root, "US tech leaders"));
        assertNotNull(Views.first(root, ShareListListItemViewNew.class));
    }

    /**
     * The stock page's overview holds the share lists card: three of Apple's four lists with their change; its "More" opens the
     * analysis page on the share list tab.
     */
    @Test
    public void theOverviewsShareListsCardOpensTheShareListTab() throws Exception {
        View root = overview("ST/US/AAPL");
        android.app.Application app = Nav.routerApp();
        StockDetailSharelistView[] card = {null};
        await(() -> (card[0] = Views.first(root, StockDetailSharelistView.class)) != null && Views.find(card[0], "EV makers") != null);
        View ev = (View) Views.find(card[0], "EV makers").getParent();
        assertEquals("+2.33%", ((TextView) ev.findViewById(R.id.tv_change)).getText().toString());
        View tech = (View) Views.find(card[0], "US tech leaders").getParent();
        assertEquals("-3.00%", ((TextView) tech.findViewById(R.id.tv_change)).getText().toString());
        assertNotNull(Views.find(card[0], "Cloud software"));
        assertNull(Views.find(card[0], "Chip designers")); // the card shows three of the four

        card[0].findViewById(R.id.tv_common_more).performClick();
        Intent analysis = Nav.nextStarted(app, StockAnalysisContainerActivity.class);
        assertNotNull(analysis);
        assertEquals("tab_share_list", analysis.getStringExtra("defaultTabName"));
    }

    /** A stock in no share list gets no share lists card. */
    @Test
    public void aStockInNoShareListHidesTheCard() throws Exception {
        View root = overview("ST/HK/939");
        StockDetailSharelistView[] card = {null};
        await(() -> (card[0] = Views.first(root, StockDetailSharelistView.class)) != null && card[0].getVisibility() == View.GONE);
        assertEquals(View.GONE, card[0].getVisibility());
    }

    /** The overview tab of counterId's stock page, opened by its route once the server's settings allow it. */
    private static View overview(String counterId) throws InterruptedException {
        ConfigManager2.getInstance().refresh();
        await(() -> ConfigManager2.getInstance().isOverviewSupported(1));
        android.app.Application app = Nav.routerApp();
        ServiceRouter.INSTANCE.stockDetail(0, List.of(counterId)).navigation();
        Intent intent = Nav.nextStarted(app, DynamicStockDetailActivity.class);
        assertNotNull(intent);
        DynamicStockDetailActivity page = Robolectric.buildActivity(DynamicStockDetailActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        await(() -> Views.find(root, "Overview") != null);
        View tab = Views.find(root, "Overview");
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        return root;
    }

    /** The analysis page of counterId opened on tab by its route (ServiceRouter.openTab); checks the title. */
    private static View open(String counterId, String tab, String title) throws InterruptedException {
        android.app.Application app = Nav.routerApp();
        StockDetail stock = new StockDetail();
        stock.counter_id = counterId;
        ServiceRouter.INSTANCE.openTab(List.of(new ContainerTabBean(tab)), tab, stock).navigate();
        Intent intent = Nav.nextStarted(app, StockAnalysisContainerActivity.class);
        assertNotNull(intent);
        StockAnalysisContainerActivity page = Robolectric.buildActivity(StockAnalysisContainerActivity.class, intent).setup().get();
        TextView titleView = page.findViewById(R.id.title_bar_title);
        await(() -> title.contentEquals(titleView.getText()));
        assertEquals(title, titleView.getText().toString());
        return page.getWindow().getDecorView();
    }

    /** Runs the main looper until done holds (a minute of wall time at most). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
