/*
 * Each test places a limit order through OrderApi against a fresh BackendServer, opens the order's
 * detail page by the "/trade/order_detail" route, and waits for the detail list's status row to
 * read Pending. One test then cancels the order through the confirmation dialog and checks both
 * the page and the order the backend keeps. The other signs in, saves a trade token, opens the
 * modify page from the detail's Modify button, and changes the kept order's price. Setup clears
 * two click debounces so taps aren't swallowed, and teardown clears the trade service's state
 * before stopping the backend.
 */
package com.melritec.mdtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.melritec.android.mdtrade.export.entity.Order;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.FastClickUtils;
import com.melritec.mdtrade.data.api.OrderApi;
import com.melritec.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import callback.RequestCallback;
import testutil.Nav;
import testutil.SignIn;

/** T4: an order's detail page, opened by its route, shows the order and cancels it; T2: its Modify changes it. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
        // A new backend per test gives each test its own "trade_orders" map, which kept() reads.
        backend = BackendServer.start();
        // FastClickUtils keeps the last tap's time in a static while the fake clock restarts each test: forget it.
        Field lastClick = FastClickUtils.class.getDeclaredField("lastClick");
        // setAccessible lets the reflective write go past the field's access modifier, and setLong
        // with a null target works only because the field is static.
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    @After
    public void stop() {
        // This clears the trade service's state, such as the token saved in the modify test,
        // before the next test starts.
        ServiceRouter.INSTANCE.tradeService().resetTradeState();
        backend.stop();
    }

    /**
     * This is a thin wrapper that lets the tests call await() without the testutil prefix.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    /**
     * It returns the first CommonDialog whose view has been created, or null before then, so
     * await() can poll it until the dialog is on screen.
     */
    private static CommonDialog cancelDialog(OrderDetailActivity page) {
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialog && f.getView() != null) {
                return (CommonDialog) f;
            }
        }
        return null;
    }

    /**
     * Only laid-out RecyclerView children are searched, so this returns null until the adapter has
     * bound the status row, and for a row that isn't laid out.
     */
    private String statusShown(OrderDetailActivity page) {
        RecyclerView rows = page.findViewById(R.id.rv_detail);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_order_item_title);
            if (title != null && title.getText().toString().equals(page.getString(R.string.wealth_order_detail_title_status))) {
                return ((TextView) rows.getChildAt(i).findViewById(R.id.tv_order_item_content)).getText().toString();
            }
        }
        return null;
    }

    /** A limit order to buy 10 AAPL at 190, its detail page opened by its route once it shows the order working. */
    private OrderDetailActivity placeAndOpenDetail() throws Exception {
        // The callback fills the reference whenever the request completes, and the await below
        // polls it.
        AtomicReference<Order> placed = new AtomicReference<>();
        OrderApi.getInstance().submitOrder("ST/US/AAPL", 1, "LO", "190", "10", null, null, null, null, null, "deal_page")
                .enqueue(new RequestCallback<Order>() {
                    @Override
                    public void onReqSuccess(Order result) {
                        placed.set(result);
                    }
                });
        // The route below needs the order id that the backend assigned, so nothing is opened
        // before the submit returns.
        await(() -> placed.get() != null);

        ARouter.getInstance().build("/trade/order_detail").withString("id", placed.get().getId())
                .withString("account_channel", "lb").withString("org_id", "1").withString("aaid", "1")
                .navigation(RuntimeEnvironment.getApplication());
        // Routing can start more than one activity from the application, so the loop skips intents
        // until it finds OrderDetailActivity; a null means none was found and fails the assert.
        Intent opened = Nav.nextStarted(RuntimeEnvironment.getApplication());
        while (opened != null && !OrderDetailActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = Nav.nextStarted(RuntimeEnvironment.getApplication());
        }
        assertNotNull(opened);
        // setup() runs the create-start-resume lifecycle, while the order's detail arrives
        // asynchronously, hence the wait for the status row.
        OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, opened).setup().get();
        await(() -> "Pending".equals(statusShown(page)));
        assertEquals("Pending", statusShown(page));
        return page;
    }

    @SuppressWarnings("unchecked")
    private JsonObject kept(String id) {
        return ((Map<String, JsonObject>) backend.state.get("trade_orders")).get(id);
    }

    @Test
    public void aWorkingOrderShowsItsStatusAndCanBeCancelled() throws Exception {
        OrderDetailActivity page = placeAndOpenDetail();
        View cancel = page.findViewById(R.id.btnCancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertTrue(cancel.isEnabled());

        // The tap only opens a confirmation dialog; the order is cancelled only after its right
        // button is pressed.
        cancel.performClick();
        await(() -> cancelDialog(page) != null);
        CommonDialog dialog = cancelDialog(page);
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.common_dialog_right).performClick();
        await(() -> "Cancelled".equals(statusShown(page)));
        assertEquals("Cancelled", statusShown(page));
        // A cancelled order's page hides the whole button bar, Modify included.
        assertEquals(View.GONE, page.findViewById(R.id.llButtons).getVisibility());
        // The page shows "Cancelled" while the backend keeps the status as "Canceled", so each
        // assert uses its own spelling.
        assertEquals("Canceled", kept(page.getIntent().getStringExtra("id")).get("status").getAsString());
    }

    /** T2: the detail's Modify opens the order page in modify mode with the order's price and quantity; its button changes the kept order. */
    @Test
    public void aWorkingOrderIsChangedOnTheModifyPage() throws Exception {
        // The member and trade token are set before the order is placed and stay until stop()
        // resets the trade state.
        SignIn.demoMember();
        ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");
        OrderDetailActivity page = placeAndOpenDetail();
        android.app.Application app = Nav.routerApp(); // the route is opened without a context
        page.findViewById(R.id.btnModify).performClick();
        // The modify route is started from the router's application rather than from the detail
        // page, so the intent is looked up there.
        Intent opened = Nav.nextStarted(app);
        while (opened != null && !ModifyDealStockActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = Nav.nextStarted(app);
        }
        assertNotNull(opened);
        // visible() attaches the window, as the modify form's inputs are read and typed into
        // below.
        ModifyDealStockActivity modify = Robolectric.buildActivity(ModifyDealStockActivity.class, opened).setup().visible().get();
        EditText price = modify.findViewById(R.id.div_price).findViewById(R.id.et_input);
        EditText qty = modify.findViewById(R.id.div_quantity).findViewById(R.id.et_input);
        // The stock info's arrival fills the inputs from the order again, and the button submits nothing before it.
        await(() -> DealStockActivityTest.stockInfoIn(price)
                && price.getText().toString().replaceAll("\\.0+$", "").equals("190") && qty.getText().toString().equals("10"));
        assertTrue("the counter's stock info is in", DealStockActivityTest.stockInfoIn(price));
        // The regex strips a trailing run of zeros after the point, so "190.00" compares as "190",
        // while "190.50" would stay as it is.
        assertEquals("190", price.getText().toString().replaceAll("\\.0+$", ""));
        assertEquals("10", qty.getText().toString());
        TextView button = modify.findViewById(R.id.btn_place_order);
        // The button's label shows that the page opened in modify mode rather than as a new order.
        assertEquals(modify.getString(R.string.market_confirm_modify), button.getText().toString());
        price.setText("185");
        button.performClick();
        // This is the same id the route carried, which is also the key of the backend's order map.
        String id = page.getIntent().getStringExtra("id");
        // The change reaches the backend asynchronously; the status stays "New", so the order is
        // changed in place rather than replaced.
        await(() -> "185".equals(kept(id).get("price").getAsString()));
        assertEquals("185", kept(id).get("price").getAsString());
        assertEquals("New", kept(id).get("status").getAsString());
    }
}
