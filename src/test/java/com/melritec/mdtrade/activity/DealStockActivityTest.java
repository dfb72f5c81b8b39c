package com.melritec.mdtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.melritec.common.router.ServiceRouter;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.SignIn;
import testutil.Views;

/** T1: the stock page's Buy opens the order page (or, with quick orders on, its quick panel); a limit order is placed and the server keeps it working. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class DealStockActivityTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        ServiceRouter.INSTANCE.tradeService().resetTradeState();
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, JsonObject> orders() {
        return (Map<String, JsonObject>) backend.state.get("trade_orders");
    }

    /** The main screen, signed in with a trade token, opens AAPL's page as a watchlist row does and taps Buy. */
    private DynamicStockDetailActivity tapBuyOnTheStockPage(boolean quickOrders) throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.demoMember();
        ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");
        ServiceRouter.INSTANCE.accountService().setQuickOrderEnabled(quickOrders);
        ARouter.getInstance().build("/stock/detail").withString("id", "ST/US/AAPL").navigation(main);
        Intent opened = Nav.nextStarted(main);
        while (opened != null && !DynamicStockDetailActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = Nav.nextStarted(main);
        }
        assertNotNull(opened);
        DynamicStockDetailActivity page = Robolectric.buildActivity(DynamicStockDetailActivity.class, opened).setup().visible().get();
        View[] buy = {null};
        await(() -> (buy[0] = Views.find(page.getWindow().getDecorView(), "Buy")) != null && buy[0].isShown());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        buy[0].performClick();
        return page;
    }

    /** Price 180, quantity 10 in [form] (once the quote filled the price), then its order button. */
    private void placeLimitOrder(View form) throws Exception {
        EditText price = form.findViewById(R.id.div_price).findViewById(R.id.et_input);
        EditText qty = form.findViewById(R.id.div_quantity).findViewById(R.id.et_input);
        await(() -> price.getText().length() > 0);
        price.setText("180");
        qty.setText("10");
        form.findViewById(R.id.btn_place_order).performClick();
        await(() -> orders() != null && !orders().isEmpty());
        JsonObject order = orders().values().iterator().next();
        assertEquals("ST/US/AAPL", order.get("counter_id").getAsString());
        assertEquals("LO", order.get("order_type").getAsString());
        assertEquals("180", order.get("price").getAsString());
        assertEquals("10", order.get("quantity").getAsString());
        assertEquals("New", order.get("status").getAsString());
    }

    @Test
    public void aLimitOrderIsPlacedAndKeptNew() throws Exception {
        DynamicStockDetailActivity page = tapBuyOnTheStockPage(false);
        Intent opened = Nav.nextStarted(page);
        while (opened != null && !DealStockActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = Nav.nextStarted(page);
        }
        assertNotNull(opened);
        DealStockActivity order = Robolectric.buildActivity(DealStockActivity.class, opened).setup().visible().get();
        placeLimitOrder(order.getWindow().getDecorView());
    }

    @Test
    public void theQuickPanelPlacesALimitOrder() throws Exception {
        DynamicStockDetailActivity page = tapBuyOnTheStockPage(true);
        View[] form = {null};
        await(() -> (form[0] = page.findViewById(R.id.fl_container_trade)) != null && form[0].findViewById(R.id.div_price) != null);
        placeLimitOrder(form[0]);
    }
}
