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
import com.melritec.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.SignIn;

/** T1: the order page, opened as the stock page's Buy opens it, places a limit order the server keeps working. */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void aLimitOrderIsPlacedAndKeptNew() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.demoMember();
        ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");
        ARouter.getInstance().build("/trade/order").withString("counter_id", "ST/US/AAPL")
                .withString("name", "Apple Inc.").withString("direction", "1").navigation(main);
        Intent opened = Nav.nextStarted(main);
        // Signing in may restart the main screen first.
        while (opened != null && !DealStockActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = Nav.nextStarted(main);
        }
        assertNotNull(opened);
        DealStockActivity page = Robolectric.buildActivity(DealStockActivity.class, opened).setup().visible().get();
        EditText price = page.findViewById(R.id.div_price).findViewById(R.id.et_input);
        EditText qty = page.findViewById(R.id.div_quantity).findViewById(R.id.et_input);
        await(() -> price.getText().length() > 0);
        price.setText("180");
        qty.setText("10");
        View place = page.findViewById(R.id.btn_place_order);
        place.performClick();
        await(() -> orders() != null && !orders().isEmpty());
        JsonObject order = orders().values().iterator().next();
        assertEquals("ST/US/AAPL", order.get("counter_id").getAsString());
        assertEquals("LO", order.get("order_type").getAsString());
        assertEquals("180", order.get("price").getAsString());
        assertEquals("10", order.get("quantity").getAsString());
        assertEquals("New", order.get("status").getAsString());
    }
}
