/*
 * Drives the holding card on a stock page end to end through the router and a local backend,
 * asserting the figures and sections it shows for a signed-in trade account. openCard does the
 * shared setup in a fixed order: it adds a trade account to the backend member, signs in, waits
 * for the account refresh, loads or withholds holdings through the shared wealth service, opens
 * the page by its route and polls the window until the card appears. The page controller is kept
 * in a field so a test can pause and resume it. Folded mode and wealth state are static or shared,
 * so start and stop set and clear them around every test.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.WealthService;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;

/** T7: the holding card (StockDetailStockHoldView) on the quote tab of the stock page opened by its route. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailStockHoldViewTest {
    /**
     * Started before each test and stopped after it; openCard writes the member's accounts into
     * its state and the options test adds a route to it.
     */
    private BackendServer backend;
    /**
     * Set by openCard so that a test can pause and resume the stock page after its card has been
     * found.
     */
    private ActivityController<DynamicStockDetailActivity> page;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        // Set on the companion, so it holds for every card: cards start folded, the tv_fold_*
        // figures are the ones read first, and a click on ll_fold expands.
        StockDetailStockHoldView.Companion.setFolded(true);
    }

    @After
    public void stop() {
        // The wealth service is held by the router and outlives each test, so holdings loaded here
        // would otherwise carry into the next test.
        ServiceRouter.INSTANCE.wealthService().resetWealthState();
        ServiceRouter.INSTANCE.wealthService().setWealthRefreshing(false); // no page shows holdings now: the next one reloads them
        backend.stop();
    }

    /** Signs in the member with a trade account, loads its holdings and opens the stock's page by its route. */
    private StockDetailStockHoldView openCard(String counterId) throws Exception {
        return openCard(counterId, true);
    }

    /**
     * As above; without [holdingsIn] they are loaded as a page showing them does and dropped before the stock's
     * page opens, the refreshing flag left on, so that page's start loads none.
     */
    @SuppressWarnings("unchecked")
    private StockDetailStockHoldView openCard(String counterId, boolean holdingsIn) throws Exception {
        JsonArray accounts = new JsonArray();
        // A single account that is opened, has a trade password and can trade; openCard then waits
        // for isTradeAccount to report it.
        accounts.add(JsonParser.parseString("{\"account_channel\": \"lb\", \"aaid\": \"20001\", \"account_open\": true, \"t_pwd\": true, \"trade\": true}"));
        ((Map<String, JsonObject>) backend.state.get("members")).get("12345678").add("accounts", accounts);
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.demoMember();
        boolean[] accountsIn = {false};
        // The callback only flips a flag, and the wait also needs isTradeAccount, so a refresh
        // that ends without the trade account keeps the wait going.
        ServiceRouter.INSTANCE.accountService().refreshAccountStatus(item -> accountsIn[0] = true);
        Await.until(() -> accountsIn[0] && ServiceRouter.INSTANCE.accountService().isTradeAccount());
        WealthService wealth = ServiceRouter.INSTANCE.wealthService();
        // Clears any earlier holdings so that the isWealthReady wait below is for this load.
        wealth.resetWealthState();
        if (holdingsIn) {
            wealth.reloadWealthData();
        } else {
            wealth.setWealthRefreshing(false);
            wealth.setWealthRefreshing(true); // loads them once
        }
        Await.until(wealth::isWealthReady);
        if (!holdingsIn) {
            wealth.resetWealthState();
        }
        // Opens the page through the router as the app does; Nav.nextStarted then reads the
        // recorded Intent and the activity is built from it.
        ServiceRouter.INSTANCE.stockDetail(0, List.of(counterId)).navigation(main);
        Intent intent = Nav.nextStarted(main, DynamicStockDetailActivity.class);
        assertNotNull(intent);
        page = Robolectric.buildActivity(DynamicStockDetailActivity.class, intent).setup().visible();
        StockDetailStockHoldView[] card = {null};
        // Each poll idles the main looper so that posted layout and data work runs, then searches
        // the window tree for the card.
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return (card[0] = find(page.get().getWindow().getDecorView())) != null;
        });
        return card[0];
    }

    @Test
    public void theQuoteTabShowsTheMembersHoldingOfTheStock() throws Exception {
        // Tencent: 200 shares at 372.40, bought at 350.00, closed yesterday at 368.20
        StockDetailStockHoldView card = openCard("ST/HK/700");
        // The fold figures fill in only once the holdings reach the card, so the test waits for
        // the first one before asserting.
        Await.until(() -> !text(card, R.id.tv_fold_today_income).isEmpty());
        assertEquals(View.VISIBLE, card.getVisibility());
        // The expected values follow from the prices: today (372.40 − 368.20) × 200 = 840.00, and
        // 840 / 73,640 ≈ 1.14%; floating (372.40 − 350.00) × 200 = 4,480.00, and 4,480 / 70,000 =
        // 6.40%.
        assertEquals("+840.00", text(card, R.id.tv_fold_today_income));
        assertEquals("+1.14%", text(card, R.id.tv_fold_today_income_ratio));
        assertEquals("+4480.00", text(card, R.id.tv_fold_float_income));
        assertEquals("+6.40%", text(card, R.id.tv_fold_float_income_ratio));

        card.findViewById(R.id.ll_fold).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_expand).getVisibility());
        assertEquals("200.00", text(card, R.id.tv_quantity));
        // The market value is 372.40 × 200 = 74,480.00, shown with a thousands separator that the
        // fold figures do not use.
        assertEquals("74,480.00", text(card, R.id.tv_market_value));
        assertEquals("350.00", text(card, R.id.tv_cost));
        assertEquals("+4480.00", text(card, R.id.tv_float_income));
    }

    /** Holdings that come in after the card showed none (the page loads them again when back in front) show on it. */
    @Test
    public void holdingsThatComeInLaterShowOnTheCard() throws Exception {
        StockDetailStockHoldView card = openCard("ST/HK/700", false);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ll_hold_content).getVisibility());
        // Pausing and then resuming brings the page to the front again, and that is what loads the
        // holdings this time.
        page.pause().resume();
        Await.until(() -> !text(card, R.id.tv_fold_today_income).isEmpty());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_hold_content).getVisibility());
        assertEquals("+840.00", text(card, R.id.tv_fold_today_income));
    }

    /** Its options section lists the account's holdings whose underlying is the stock, not the stock or other options. */
    @Test
    public void theOptionsSectionListsTheOptionsOnTheStock() throws Exception {
        // One template serves all three holdings and only the counter and underlying ids change;
        // the first has an empty underlying, which marks the stock itself.
        String hold = "{\"counter_id\": \"%s\", \"underlying_counter_id\": \"%s\", \"quantity\": \"2\", \"lastPrice\": \"4.10\","
                + " \"currency\": \"USD\", \"cost\": \"4.00\", \"prev_close\": \"4.05\"}";
        backend.route("GET", "/v1/wealth/summary", (q, b, s) -> JsonParser.parseString("{\"stockholdSummary\": {\"holdings\": ["
                + String.format(hold, "ST/US/AAPL", "") + ", " + String.format(hold, "OP/US/AAPL250117C150000", "ST/US/AAPL") + ", "
                + String.format(hold, "OP/US/TSLA250117C200000", "ST/US/TSLA") + "]}}"));
        StockDetailStockHoldView card = openCard("ST/US/AAPL");
        StockDetailStockHoldUnderlyingView options = card.findViewById(R.id.view_underlying_option);
        assertEquals(View.VISIBLE, options.getVisibility());
        // Of the three holdings, only the option whose underlying matches the opened counter is
        // kept.
        assertEquals(1, options.getAdapter().getData().size());
        assertEquals("OP/US/AAPL250117C150000", options.getAdapter().getData().get(0).counter_id);
    }

    @Test
    public void aStockTheMemberDoesNotHoldShowsNoHolding() throws Exception {
        StockDetailStockHoldView card = openCard("ST/US/TSLA");
        assertEquals(View.VISIBLE, card.getVisibility());
        // The card stays visible but shows neither the holding content nor the locked state.
        assertEquals(View.GONE, card.findViewById(R.id.ll_hold_content).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ll_hold_locked).getVisibility());
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, pre-order search: returns the root itself when it is the card, otherwise the
     * first match among its descendants, or null when there is none.
     */
    private static StockDetailStockHoldView find(View root) {
        if (root instanceof StockDetailStockHoldView) {
            return (StockDetailStockHoldView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                StockDetailStockHoldView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
