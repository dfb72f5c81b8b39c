/*
 * Checks the order list page as reached from the assistant's order answer, against a backend whose
 * state each test can change first. A test either places orders through OrderApi or sets a config
 * flag in the server's state. It then opens the assistant, asks for orders and clicks the answer
 * card. The intent the click recorded is rebuilt into MyOrderActivity, and its lists are polled
 * until they hold the expected rows. The assistant helpers (openAssistant, ask, waitFor, find,
 * touch, scene, activity) are inherited from AssistantTestSupport.
 */
package com.melritec.mdtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.mdtrade.adapter.StockOrderAdapter;

import com.melritec.android.mdtrade.export.entity.Order;
import com.melritec.mdtrade.data.api.OrderApi;
import com.melritec.trade.R;
import com.ralberio.pandalib.AssistantTestSupport;
import com.ralberio.pandalib.utils.AppUtils;
import com.ralberio.pandalib.widgets.answer.AnswerOrderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import callback.RequestCallback;
import testutil.Nav;

/** T4: the assistant's order answer (main screen deep link) links to the order list, which shows today's orders as the server keeps them. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest extends AssistantTestSupport {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        // Each test starts its own server, so orders and configs from one test do not carry over.
        server = BackendServer.start();
        // The assistant keeps the first activity it was shown in; each test has its own.
        AppUtils.currentActivity = null;
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Short name for testutil.Await.until, so a condition reads await(() -> ...).
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    @Test
    public void theAssistantsOrderLinkListsTodaysOrders() throws Exception {
        // Places two AAPL orders that differ only in type, "LO" then "MO". Each one waits for its
        // success callback before the next is sent.
        for (String type : new String[]{"LO", "MO"}) {
            AtomicReference<Order> placed = new AtomicReference<>();
            OrderApi.getInstance().submitOrder("ST/US/AAPL", 1, type, "190", "10", null, null, null, null, null, "deal_page")
                    .enqueue(new RequestCallback<Order>() {
                        @Override
                        public void onReqSuccess(Order result) {
                            placed.set(result);
                        }
                    });
            // If the request fails, onReqSuccess never runs and placed stays null, so this wait
            // never succeeds.
            await(() -> placed.get() != null);
        }
        openAssistant();
        ask("my orders");
        waitFor(() -> find(scene.messageList, AnswerOrderView.class) != null);
        // A touch on the card's bottom label.
        touch(find(scene.messageList, AnswerOrderView.class).findViewById(com.ralberio.pandalib.R.id.jf_tv_order_detail_action));
        // The click records its intent on the assistant's activity, and that intent must name
        // MyOrderActivity.
        Intent intent = Nav.nextStarted(activity);
        assertNotNull(intent);
        assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
        MyOrderActivity page = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        RecyclerView today = page.findViewById(R.id.rv_orders);
        // The list fills asynchronously, so the count is polled; 2 matches the two orders placed
        // above.
        await(() -> today.getAdapter() != null && today.getAdapter().getItemCount() == 2);
        assertEquals(2, today.getAdapter().getItemCount());
    }

    /** T5: with strategy orders on, the order list's Strategy tab lists the account's grid orders; a row opens the grid's page. */
    @Test
    public void theStrategyTabOpensAGridOrdersPage() throws Exception {
        ((JsonObject) server.state.get("configs")).addProperty("strategic_order", true);
        // The flag has just been written into the server's config state. refresh pulls it, and the
        // wait makes sure the app sees it before the order page builds its tabs.
        ConfigManager2.getInstance().refresh();
        await(() -> ConfigManager2.getInstance().isEnabled("strategic_order"));
        openAssistant();
        ask("my orders");
        waitFor(() -> find(scene.messageList, AnswerOrderView.class) != null);
        // This test clicks the card's bottom layout instead of its label; both open
        // MyOrderActivity.
        find(scene.messageList, AnswerOrderView.class).findViewById(com.ralberio.pandalib.R.id.jf_layout_answer_order_bottom).performClick();
        MyOrderActivity page = Robolectric.buildActivity(MyOrderActivity.class, Nav.nextStarted(activity)).setup().get();
        ((ViewPager) page.findViewById(R.id.wealthVpMyOrder)).setCurrentItem(2, false);
        // Pager index 2, set without animation, is the Strategy tab. Its list is polled until it
        // holds exactly one row, the one grid order the server keeps for the account.
        await(() -> gridList(page) != null && gridList(page).getChildCount() == 1);
        gridList(page).getChildAt(0).performClick();

        // Passing the class makes Nav.nextStarted pick the row's intent for
        // GridOrderDetailActivity.
        GridOrderDetailActivity grid = Robolectric.buildActivity(GridOrderDetailActivity.class,
                Nav.nextStarted(page, GridOrderDetailActivity.class)).setup().get();
        // The grid order loads asynchronously; its id must match the row that was clicked.
        await(() -> grid.getGridOrder() != null);
        assertEquals("G1001", grid.getGridOrder().order_id);
    }

    /** The Strategy tab's list of grid orders. */
    private static RecyclerView gridList(MyOrderActivity page) {
        // Today's stock orders and the strategy list share the rv_orders id, so the first list
        // whose adapter is not a StockOrderAdapter is taken. Fragments with no view, or lists with
        // no adapter yet, are skipped.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            RecyclerView list = f.getView() == null ? null : f.getView().findViewById(R.id.rv_orders);
            if (list != null && list.getAdapter() != null && !(list.getAdapter() instanceof StockOrderAdapter)) {
                return list;
            }
        }
        // Returns null until the Strategy list has an adapter, which keeps the caller's await
        // polling.
        return null;
    }
}
