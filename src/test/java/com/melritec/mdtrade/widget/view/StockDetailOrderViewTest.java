/*
 * Places two limit orders of 7 through OrderApi, one on AAPL and one on TSLA, then opens the AAPL
 * stock page through the router, finds its StockDetailOrderView and waits until the card shows
 * exactly one row ending in x 7. Pressing the card's link must start MyOrderActivity with
 * counter_id ST/US/AAPL. The backend and trade state are set up and torn down inside the test with
 * try/finally rather than in @Before and @After.
 */
package com.melritec.mdtrade.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.android.mdtrade.export.entity.Order;
import com.melritec.common.router.ServiceRouter;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.mdtrade.activity.MyOrderActivity;
import com.melritec.mdtrade.data.api.OrderApi;
import com.melritec.trade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import callback.RequestCallback;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;
import testutil.Views;

/** T7: the stock page's orders card lists today's orders of the stock; its link opens the stock's order list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class StockDetailOrderViewTest {

    @Test
    public void theStockPagesOrdersCardListsTodaysOrdersOfTheStock() throws Exception {
        BackendServer backend = BackendServer.start();
        // The finally block resets the trade state and stops the backend even when an assertion
        // fails.
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            SignIn.demoMember();
            ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");
            place("ST/US/AAPL", "190");
            // The TSLA order is the one the card must leave out, since the page is opened on AAPL.
            place("ST/US/TSLA", "250");

            // Robolectric records started activities without launching them, so the page is built
            // by hand from the intent Nav.nextStarted takes.
            ARouter.getInstance().build("/stock/detail").withString("id", "ST/US/AAPL").navigation(main);
            DynamicStockDetailActivity page = Robolectric.buildActivity(DynamicStockDetailActivity.class,
                    Nav.nextStarted(main, DynamicStockDetailActivity.class)).setup().visible().get();
            StockDetailOrderView[] card = {null};
            Await.until(() -> (card[0] = Views.first(page.getWindow().getDecorView(), StockDetailOrderView.class)) != null);
            assertNotNull("the quote tab holds the orders card", card[0]);
            // the card lists today's orders of the stock as the page opens (earlier tests' orders may still be in
            // the app's list until the fetch the card's watcher starts answers)
            Await.until(() -> rows(card[0]) == 1 && firstRow(card[0]).endsWith("x 7"));
            assertEquals("only the stock's own order", 1, rows(card[0]));
            assertTrue(firstRow(card[0]), firstRow(card[0]).endsWith("x 7"));

            // The link's start is read from the application the router uses rather than from main.
            android.app.Application app = Nav.routerApp();
            card[0].findViewById(R.id.ll_to_order_history).performClick();
            Intent opened = Nav.nextStarted(app, MyOrderActivity.class);
            assertNotNull("the link opens the order list", opened);
            assertEquals("ST/US/AAPL", opened.getStringExtra("counter_id"));
        } finally {
            ServiceRouter.INSTANCE.tradeService().resetTradeState();
            backend.stop();
        }
    }

    /** A limit order of 7 at [price], as the order page submits it. */
    private static void place(String counterId, String price) throws InterruptedException {
        AtomicReference<Order> placed = new AtomicReference<>();
        // Every order is LO for 7 with deal_page as its source; only onReqSuccess sets the
        // reference, so a failed request lets the wait run out and assertNotNull fails.
        OrderApi.getInstance().submitOrder(counterId, 1, "LO", price, "7", null, null, null, null, null, "deal_page")
                .enqueue(new RequestCallback<Order>() {
                    @Override
                    public void onReqSuccess(Order result) {
                        placed.set(result);
                    }
                });
        Await.until(() -> placed.get() != null);
        assertNotNull(placed.get());
    }

    /** The price and quantity of the card's first row ("" while it has none). */
    private static String firstRow(StockDetailOrderView card) {
        RecyclerView list = card.findViewById(R.id.rv_orders);
        // Reads the first laid-out child rather than adapter data, giving what the card shows;
        // empty when the list is missing or has no children yet.
        TextView priceQty = list == null || list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.tv_order_price_qty);
        return priceQty == null ? "" : priceQty.getText().toString();
    }

    /** The card's order rows (0 before its list is inflated). */
    private static int rows(StockDetailOrderView card) {
        RecyclerView list = card.findViewById(R.id.rv_orders);
        // Counts adapter items, which can be more than the rows laid out.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
