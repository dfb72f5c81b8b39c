/*
 * Checks the market status service reached through its router path against the test backend.
 * Statuses come first from the server and then from market-time pushes fed into the socket API. A
 * listener tied to an activity's lifecycle gets the current status at once, then only real changes
 * for its markets, and nothing after the activity is destroyed. The service keeps updating its own
 * status the whole time.
 */
package com.melritec.market.service;

import static org.junit.Assert.assertEquals;

import androidx.activity.ComponentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.melritec.android.mdmarket.export.router.MarketQuoteService;
import com.melritec.common.ws.WSApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.PartWRoutes;
import kotlin.Unit;
import testutil.Await;

/** W10: the market status service, reached by its route, holds each market's status as the server gives it and tells listeners of changes. */
@RunWith(RobolectricTestRunner.class)
public class MarketQuoteServiceTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A market time push, as the main socket hands its JSON on (WSManager). */
    private static void push(String market, int status) {
        // Builds the same JSON a market-time message carries and hands it to WSApi as the socket
        // would.
        JsonObject time = new JsonObject();
        time.addProperty("market", market);
        time.addProperty("trade_status", status);
        time.addProperty("timestamp", Instant.now().getEpochSecond());
        WSApi.onReceived(WSApi.TOPIC_MARKET_TIME, time);
    }

    @Test
    public void theServiceHoldsTheServersStatusAndAPagesListenerHearsOnlyChangesWhileItLives() throws Exception {
        MarketQuoteService service = (MarketQuoteService) ARouter.getInstance().build("/market/quote/service").navigation();
        // A status of 0 means not loaded yet, so this waits until both markets have a value from
        // the server.
        Await.until(() -> service.getMarketStatus("HK") != 0 && service.getMarketStatus("US") != 0);
        int hk = PartWRoutes.marketStatus("HK", Instant.now());
        assertEquals(hk, service.getMarketStatus("HK"));
        assertEquals(PartWRoutes.marketStatus("US", Instant.now()), service.getMarketStatus("US"));

        ActivityController<ComponentActivity> page = Robolectric.buildActivity(ComponentActivity.class).setup();
        List<String> heard = new ArrayList<>();
        // The listener is registered for HK only. It is bound to the page, and its call with the
        // current status happens during registration.
        service.addLifecycleListener(new String[]{"HK"}, page.get(), true, (market, status, time) -> {
            heard.add(market + ":" + status);
            return Unit.INSTANCE;
        });
        assertEquals(List.of("HK:" + hk), heard);

        // Chooses a status that differs from the current one: if HK is 202 the push sends 204,
        // otherwise 202.
        int other = hk == 202 ? 204 : 202;
        push("HK", other);
        // The repeated push carries no change and the US push is for a market the listener
        // ignores. Only the first push should add to what was heard.
        push("HK", other);
        push("US", other);
        assertEquals(List.of("HK:" + hk, "HK:" + other), heard);
        assertEquals(other, service.getMarketStatus("HK"));
        // The assertion expects HK to count as open exactly when its status is 202.
        assertEquals(other == 202, service.hasOpenMarket("HK"));

        // Once the page is destroyed the listener hears nothing more, yet the next push still
        // updates the service's own status.
        page.destroy();
        push("HK", hk);
        assertEquals(2, heard.size());
        assertEquals(hk, service.getMarketStatus("HK"));
    }
}
