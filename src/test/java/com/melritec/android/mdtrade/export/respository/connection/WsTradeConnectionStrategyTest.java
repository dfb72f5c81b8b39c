package com.melritec.android.mdtrade.export.respository.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.ws.WSManager;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.mdtrade.activity.DealStockActivity;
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
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;
import testutil.Views;

/** T10: the order page asks for its buy limit over the member's socket, and over HTTP when the socket call fails. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class WsTradeConnectionStrategyTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        WSManager.getInstance().closeConnect();
        ServiceRouter.INSTANCE.tradeService().resetTradeState();
        backend.stop();
    }

    /**
     * Signed in with a trade token, the member's socket connected by the sign-in, AAPL's page's Buy opens the order
     * page.
     */
    @SuppressWarnings("unchecked")
    private DealStockActivity openOrderPage() throws Exception {
        // the quote feed's last price as the order page's quote has it, whichever reaches the form first
        ((Map<String, JsonObject>) backend.state.get("quotes")).get("ST/US/AAPL").addProperty("last_done", "189.50");
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.demoMember();
        ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");
        Await.until(() -> backend.pushConnections() == 1);
        assertEquals(1, backend.pushConnections());
        ARouter.getInstance().build("/stock/detail").withString("id", "ST/US/AAPL").navigation(main);
        DynamicStockDetailActivity page = Robolectric.buildActivity(DynamicStockDetailActivity.class,
                Nav.nextStarted(main, DynamicStockDetailActivity.class)).setup().visible().get();
        View[] buy = {null};
        Await.until(() -> (buy[0] = Views.find(page.getWindow().getDecorView(), "Buy")) != null && buy[0].isShown());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        buy[0].performClick();
        Intent opened = Nav.nextStarted(page, DealStockActivity.class);
        assertNotNull(opened);
        return Robolectric.buildActivity(DealStockActivity.class, opened).setup().visible().get();
    }

    /**
     * The order page's "cash buys" row, once it shows [expected]. The form shows an answer 32 ms after it comes
     * (DebounceBaseView.debounce): the wait lets the main looper's clock run, as a device's does.
     */
    private static String cashBuys(DealStockActivity order, String expected) throws InterruptedException {
        TextView row = order.findViewById(R.id.tv_currency_buy);
        Await.until(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return expected.contentEquals(row.getText());
        });
        return row.getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theOrderPageShowsTheBuyLimitThatCameOverTheSocket() throws Exception {
        DealStockActivity order = openOrderPage();
        // the account's 50000 HKD is 6410.25 USD, which buys 33 at AAPL's last price 189.50
        String expected = order.getString(R.string.trade_qty_shares_s, "33");
        assertEquals(expected, cashBuys(order, expected));
        assertTrue(((List<String>) backend.state.get("trade_socket_requests")).contains("estimate_available_buy_limit ST/US/AAPL"));
    }

    @Test
    public void whenTheSocketRefusesTheBuyLimitComesOverHttp() throws Exception {
        boolean[] refused = {false};
        backend.socketRoute("estimate_available_buy_limit", (bytes, s) -> {
            refused[0] = true;
            throw new BackendServer.ApiError(503, "trade service unavailable");
        });
        DealStockActivity order = openOrderPage();
        String expected = order.getString(R.string.trade_qty_shares_s, "33");
        assertEquals(expected, cashBuys(order, expected));
        assertTrue(refused[0]);
    }
}
