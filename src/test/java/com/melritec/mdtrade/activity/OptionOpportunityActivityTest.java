/*
 * Walks option plays on a holding through the plays page, the result page, the contract dialog and
 * the order page, and checks today's options orders of an underlying, against a fresh backend per
 * test. openPlays signs in, loads the holdings and routes to the plays page with the holding. open
 * builds each page visible and keeps its controller. stop then destroys every page, resets the
 * trade and wealth state and stops the backend, in that order. settle idles the main looper 350 ms
 * per poll for pages that redraw after a delay. Orders left in the backend's "trade_orders" map
 * are cleared, and refreshOrders brings OrderManager back in step, so later tests start with no
 * orders.
 */
package com.melritec.mdtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.android.mdtrade.export.entity.DealInfoBean;
import com.melritec.common.global.entity.StockHold;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.WealthService;
import com.melritec.mdtrade.adapter.StockOrderAdapter;
import com.melritec.mdtrade.manager.OrderManager;
import com.melritec.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;
import testutil.Views;

/**
 * T9: option plays on a holding (/trade/option/opportunity): the covered and protective cards, the server's
 * suggested contract on the result page, a contract chosen in the dialog, and its order opened on the order page;
 * today's option orders of an underlying.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class OptionOpportunityActivityTest {
    private BackendServer backend;
    /**
     * Every page opened through open, kept in order so stop can tear each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void start() throws Exception {
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        for (ActivityController<?> page : opened) {
            // Destroys each page first; only then are the services' state reset and the backend
            // stopped.
            page.pause().stop().destroy();
        }
        ServiceRouter.INSTANCE.tradeService().resetTradeState();
        ServiceRouter.INSTANCE.wealthService().resetWealthState();
        backend.stop();
    }

    private <T extends android.app.Activity> T open(Class<T> page, Intent intent) {
        // setup() takes the page to resumed, and visible() also shows its window so its views are
        // laid out.
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup().visible();
        opened.add(controller);
        return controller.get();
    }

    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each poll advances simulated time before checking, so a condition that waits on a
        // delayed redraw can come true.
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350)); // the result page redraws 300 ms after a price
            return done.getAsBoolean();
        });
    }

    private static String text(View page, int id) {
        // Throws if the id is absent or does not name a TextView.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Signs in, loads the holdings and opens the plays page on the holding of counterId as the holding card does. */
    private OptionOpportunityActivity openPlays(String counterId) throws Exception {
        // Set before MainActivity is built. The demo sign-in and trade token that follow let the
        // wealth service load holdings.
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.demoMember();
        ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");
        WealthService wealth = ServiceRouter.INSTANCE.wealthService();
        wealth.setWealthRefreshing(false); // a page of an earlier test may have left it on
        // Refreshing is set back on, and the wait lasts until the holdings are loaded, before the
        // holding is looked up.
        wealth.setWealthRefreshing(true);
        Await.until(wealth::isWealthLoaded);
        // The holding for counterId must be among those loaded; it is passed as "stock_hold", the
        // same way the holding card routes.
        StockHold hold = wealth.findWealthStock(counterId);
        assertNotNull(hold);
        ARouter.getInstance().build("/trade/option/opportunity").withSerializable("stock_hold", hold).navigation(main);
        // ARouter starts the page from main, so the intent is taken from main's recorded starts.
        Intent intent = Nav.nextStarted(main, OptionOpportunityActivity.class);
        assertNotNull(intent);
        return open(OptionOpportunityActivity.class, intent);
    }

    @Test
    public void aCoveredCallOnTheHoldingIsSuggestedChosenAndOrdered() throws Exception {
        OptionOpportunityActivity plays = openPlays("ST/HK/700");
        View page = plays.getWindow().getDecorView();
        assertEquals("Covered Call", text(page, R.id.covered_name));
        assertEquals("Protective Put", text(page, R.id.protective_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.covered_card).getVisibility());
        assertEquals("Option plays", text(page, R.id.title_bar_title));
        assertEquals("Tencent 700", text(page, R.id.title_bar_sub_title));
        // The 200 shares held at 372.40 are the figures the plays and incomes below build on.
        assertEquals("200", text(page, R.id.tv_hold_qty_value));
        assertEquals("372.40", text(page, R.id.tv_price_value));

        // Protective Put: the nearest expiry's first put below the price.
        page.findViewById(R.id.protective_card).performClick();
        Intent put = Nav.nextStarted(plays, OptionOpportunityResultActivity.class);
        assertNotNull(put);
        assertEquals("2027-01-28 360.00", text(open(OptionOpportunityResultActivity.class, put).getWindow().getDecorView(), R.id.tv_option_code));

        // Tencent at 372.40: the server suggests the nearest expiry's first call above it.
        page.findViewById(R.id.covered_card).performClick();
        Intent next = Nav.nextStarted(plays, OptionOpportunityResultActivity.class);
        assertNotNull(next);
        OptionOpportunityResultActivity result = open(OptionOpportunityResultActivity.class, next);
        View shown = result.getWindow().getDecorView();
        assertEquals("Covered Call", text(shown, R.id.title_bar_title));
        assertEquals("Sell", text(shown, R.id.tv_option_action));
        assertEquals("200.00 shares", text(shown, R.id.tv_stock_qty));
        assertEquals("the contract suggested is named", View.VISIBLE, shown.findViewById(R.id.ll_option_selected).getVisibility());
        assertEquals("700 Call", text(shown, R.id.tv_option_name));
        assertEquals("2027-01-28 440.00", text(shown, R.id.tv_option_code));
        // The last price arrives later, hence settle. The income +1960.00 is 9.80 × 100 shares per
        // contract × 2 contracts.
        settle(() -> text(shown, R.id.tv_option_last_done).equals("9.80"));
        assertEquals("+1960.00", text(shown, R.id.tv_price_income));

        // The member takes the 460 call instead: two contracts cover the 200 shares.
        shown.findViewById(R.id.tv_modify_option).performClick();
        // The dialog is found by its tag once shown; its rows are matched by "expiry strike" text.
        settle(() -> result.getSupportFragmentManager().findFragmentByTag("OptionChanceDialog_HK") != null);
        DialogFragment dialog = (DialogFragment) result.getSupportFragmentManager().findFragmentByTag("OptionChanceDialog_HK");
        View[] row = {null};
        settle(() -> (row[0] = Views.find(dialog.requireView(), "2027-01-28 460.00")) != null);
        assertNotNull("the calls by expiry then strike", Views.find(dialog.requireView(), "2027-02-25 440.00"));
        // Picking the 460 row swaps the selection on the result page, and its price 5.10 is
        // awaited before the checks.
        row[0].performClick();
        settle(() -> text(shown, R.id.tv_option_last_done).equals("5.10"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_option_selected).getVisibility());
        assertEquals("2027-01-28 460.00", text(shown, R.id.tv_option_code));
        // The maximum is the 200 shares held ÷ 100 per contract = 2, and the order quantity shows
        // the same 2.
        assertEquals("Up to 2 contracts", text(shown, R.id.tv_option_max_qty));
        assertEquals("2", text(shown, R.id.tv_order_qty));
        assertEquals("Price ceiling", text(shown, R.id.tv_effect_title));
        assertEquals("the premium of 2 contracts of 100 at 5.10", "+1020.00", text(shown, R.id.tv_price_income));

        android.app.Application app = Nav.routerApp(); // the order page's route is opened without a context
        shown.findViewById(R.id.tv_place_order).performClick();
        // The order page starts from the application, so its intent is recorded on app rather than
        // on the result page.
        Intent order = Nav.nextStarted(app, DealStockActivity.class);
        assertNotNull(order);
        // The order page receives the chosen contract's counter id, action and quantity as
        // "deal_info".
        DealInfoBean deal = order.getParcelableExtra("deal_info");
        assertEquals("OP/HK/TCH270128C460000", deal.counterId);
        assertEquals(2, deal.orderAction);
        assertEquals("2", deal.inputQty);

        // Placed on the order page, the order is among today's options orders of the underlying.
        DealStockActivity orderPage = open(DealStockActivity.class, order);
        // The price field is the et_input inside the div_price block. It fills once the quote
        // arrives, and settle waits for that before the order is placed.
        android.widget.EditText price = orderPage.findViewById(R.id.div_price).findViewById(R.id.et_input);
        settle(() -> DealStockActivityTest.stockInfoIn(price) && price.getText().length() > 0);
        orderPage.findViewById(R.id.btn_place_order).performClick();
        java.util.Map<?, ?> placed = (java.util.Map<?, ?>) backend.state.get("trade_orders");
        // Placing is asynchronous; an entry in the backend's order map shows the request reached
        // the server.
        settle(() -> !placed.isEmpty());
        ServiceRouter.INSTANCE.service(com.melritec.android.mdtrade.export.service.OrderService.class)
                .showUnderlyingOrders("ST/HK/700", orderPage.getSupportFragmentManager());
        OptionsOrderTodayListActivity list = open(OptionsOrderTodayListActivity.class, Nav.nextStarted(app, OptionsOrderTodayListActivity.class));
        StockOrderAdapter rows = (StockOrderAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
        // One row, the 460 call just placed, listed under the option's counter id, not the
        // underlying's.
        settle(() -> rows.getData().size() == 1);
        assertEquals("OP/HK/TCH270128C460000", rows.getData().get(0).getCounterId());
        placed.clear(); // no orders stay behind for other tests
        // Pulls the now-empty server list into OrderManager.
        refreshOrders();
    }

    @Test
    public void aPlayWithNoContractPastThePriceIsRefusedOnThePage() throws Exception {
        // Apple at 195.89 has only a 150 call: nothing to cover with.
        OptionOpportunityActivity plays = openPlays("ST/US/AAPL");
        plays.findViewById(R.id.covered_card).performClick();
        // The toast's text is polled for, since it may appear after the click returns.
        Await.until(() -> "no option contract for this play".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no option contract for this play", ShadowToast.getTextOfLatestToast());
        // Drains every intent started from the plays page and checks that none of them opens the
        // result page.
        for (Intent next; (next = shadowOf(plays).getNextStartedActivity()) != null; ) {
            assertNotEquals(OptionOpportunityResultActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void todaysOptionOrdersOfAnUnderlyingListItsOptionsOrdersOnly() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.demoMember();
        ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");
        boolean[] placed = {false, false};
        com.melritec.mdtrade.data.api.OrderApi api = com.melritec.mdtrade.data.api.OrderApi.getInstance();
        // A stock order on the underlying and an option order on one of its contracts are sent
        // together. Both success flags must be set before the refresh.
        api.submitOrder("ST/HK/700", 1, "LO", "400", "100", null, null, null, null, null, null).enqueue(new callback.RequestCallback<com.melritec.android.mdtrade.export.entity.Order>() {
            @Override
            public void onReqSuccess(com.melritec.android.mdtrade.export.entity.Order result) {
                placed[0] = true;
            }
        });
        api.submitOrder("OP/HK/TCH270128C440000", 2, "LO", "9.80", "2", null, null, null, null, null, null).enqueue(new callback.RequestCallback<com.melritec.android.mdtrade.export.entity.Order>() {
            @Override
            public void onReqSuccess(com.melritec.android.mdtrade.export.entity.Order result) {
                placed[1] = true;
            }
        });
        Await.until(() -> placed[0] && placed[1]);
        refreshOrders();
        // Both orders reach OrderManager, and filtering by the underlying returns both: the
        // stock's and its option's.
        assertEquals(2, OrderManager.getInstance().getOrders().size());
        assertEquals("the stock's orders and its options'", 2, OrderManager.getInstance().getOrders("ST/HK/700").size());

        ServiceRouter.INSTANCE.service(com.melritec.android.mdtrade.export.service.OrderService.class)
                .showUnderlyingOrders("ST/HK/700", main.getSupportFragmentManager());
        Intent next = Nav.nextStarted(main, OptionsOrderTodayListActivity.class);
        OptionsOrderTodayListActivity list = open(OptionsOrderTodayListActivity.class, next);
        StockOrderAdapter adapter = (StockOrderAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
        // The options list keeps only the option order of the two, so it shows one row with the
        // 440 call.
        assertEquals(1, adapter.getData().size());
        assertEquals("OP/HK/TCH270128C440000", adapter.getData().get(0).getCounterId());
        // The row shows the price and the quantity together as "9.80 x 2".
        assertNotNull("its row is drawn", Views.find(list.getWindow().getDecorView(), "9.80 x 2"));

        // The app's order list goes empty again with the server's: no orders stay behind for other tests.
        ((java.util.Map<?, ?>) backend.state.get("trade_orders")).clear();
        refreshOrders();
        // The already open list drops to 0 rows after the refresh, without being reopened.
        assertEquals(0, adapter.getData().size());
    }

    private static void refreshOrders() throws InterruptedException {
        // done is set on success and on failure alike, so the wait ends either way; callers then
        // check the resulting orders themselves.
        boolean[] done = {false};
        OrderManager.getInstance().refreshData(false, null, new com.melritec.android.mdtrade.export.service.OrderService.RefreshDataResult() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onRefreshFail(Integer code, String message) {
                done[0] = true;
            }
        });
        Await.until(() -> done[0]);
    }
}
