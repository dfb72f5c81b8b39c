/*
 * Hosts the panel from MdTradeService.createTradePanel in a bare activity, opens it on an option
 * contract, waits for the option's order form, and places an order that the BackendServer stores
 * under trade_orders. The panel starts closed, opens on openDeal and closes again through
 * closeDrawLayout, and isClose is checked at each step. MainActivity setup, sign-in and a saved
 * trade token come before the host is built, and stop resets the trade state held by the shared
 * service.
 */
package com.melritec.mdtrade.widget.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.melritec.android.mdtrade.export.inter.DealPanelView;
import com.melritec.android.mdtrade.export.service.MdTradeService;
import com.melritec.common.router.ServiceRouter;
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
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.SignIn;

/**
 * An option page's trade panel (MdTradeService.createTradePanel: OptionDetailDealView with its OptionDealFragment):
 * opened on a contract it hovers with the option's order form, priced from the option's quote, and places the order.
 * Nothing in the first commit places the panel, so an activity hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class OptionDetailDealViewTest {
    /**
     * The option counter id given to initData and openDeal and expected on the stored order.
     */
    private static final String OPTION = "OP/US/AAPL250117C150000";
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        ServiceRouter.INSTANCE.tradeService().resetTradeState();
        backend.stop();
    }

    /**
     * Polls for up to 60 s, sleeping 20 ms and running 50 ms of main-looper time per round; on
     * timeout it returns quietly and the following assertion reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, JsonObject> orders() {
        // The backend's order store keyed by id; null until an order exists, which the wait
        // checks.
        return (Map<String, JsonObject>) backend.state.get("trade_orders");
    }

    @Test
    public void thePanelOpensOnAContractAndPlacesItsOrder() throws Exception {
        AppPreferences.markSplashGuideShown();
        Robolectric.buildActivity(MainActivity.class).setup();
        SignIn.demoMember();
        ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");
        // initData in onCreate has already been given the contract, yet the panel reads closed
        // until openDeal.
        Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
        DealPanelView panel = host.panel;
        assertTrue("closed until a contract is opened", panel.isClose());

        panel.openDeal(OPTION, "1");
        // The form is searched in the whole host window and kept in a one-element array so the
        // lambda can hand it out.
        View[] form = {null};
        await(() -> (form[0] = host.findViewById(R.id.fl_container_trade)) != null
                && form[0].findViewById(R.id.div_price) != null && !panel.isClose());
        assertFalse("the panel hovers with the form", panel.isClose());
        EditText price = form[0].findViewById(R.id.div_price).findViewById(R.id.et_input);
        EditText qty = form[0].findViewById(R.id.div_quantity).findViewById(R.id.et_input);
        // The price field fills itself from the option's quote, 41.25, and must be non-empty
        // before it is checked and overwritten.
        await(() -> price.getText().length() > 0);
        assertEquals("priced from the option's quote", "41.25", price.getText().toString());
        price.setText("41");
        qty.setText("1");
        form[0].findViewById(R.id.btn_place_order).performClick();
        await(() -> orders() != null && !orders().isEmpty());
        JsonObject order = orders().values().iterator().next();
        assertEquals(OPTION, order.get("counter_id").getAsString());
        assertEquals("41", order.get("price").getAsString());
        assertEquals("1", order.get("quantity").getAsString());

        // Closing takes effect asynchronously, so the test waits for isClose before asserting it.
        panel.closeDrawLayout();
        await(panel::isClose);
        assertTrue("closed again", panel.isClose());
    }

    /** An option page as it would hold the panel: over its content, at full size. */
    public static class Host extends AppCompatActivity {
        DealPanelView panel;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the AppCompat activity and the panel's
            // views inflate with AppTheme.
            setTheme(com.melritec.market.R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            setContentView(content);
            // The panel is created with the activity, its view added over the empty FrameLayout,
            // and initData given the same contract and "1" that openDeal passes later.
            panel = ServiceRouter.INSTANCE.service(MdTradeService.class).createTradePanel(this);
            content.addView(panel.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            panel.initData(this, OPTION, "1");
        }
    }
}
