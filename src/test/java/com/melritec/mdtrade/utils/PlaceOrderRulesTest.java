/*
 * Drives placing, changing, cancelling and looking up orders through SessionUtils and OrderApi
 * against a BackendServer, and checks the rules in DealVisibilityUtils, DealCalcHelper and
 * AdditionOrderTypeUtils. The helpers place and detail turn asynchronous callbacks into return
 * values by filling an AtomicReference and polling it, so each test reads as a row of blocking
 * calls. An order placed by one call is looked up by the id it returns, and a change is sent with
 * the OrderCompose that lookup fetched.
 */
package com.melritec.mdtrade.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.FragmentActivity;

import com.melritec.android.mdtrade.export.entity.DealInfoBean;
import com.melritec.android.mdtrade.export.entity.Order;
import com.melritec.android.mdtrade.export.entity.OrderCompose;
import com.melritec.android.mdtrade.export.entity.OrderStockInfo;
import com.melritec.android.mdtrade.export.util.DealCalcHelper;
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel;
import com.melritec.mdtrade.data.api.OrderApi;
import com.melritec.mdtrade.data.entity.AdditionOrderType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import callback.RequestCallback;
import kotlin.Unit;

/** Orders placed, changed and looked up against the backend stand-in, which keeps them. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderRulesTest {
    private BackendServer backend;
    private FragmentActivity activity;

    @Before
    public void start() throws Exception {
        // A backend is started before each test and stopped after it; the activity is built only
        // to be passed to the SessionUtils calls.
        backend = BackendServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Waits until a callback has stored a value and returns it; null means still waiting, so every
     * callback here stores a non-null value even on failure.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        testutil.Await.until(() -> ref.get() != null);
        return ref.get();
    }

    /** Answer of one request: [success, order, message, code]. */
    private Object[] place(String dealType, String price, String qty, boolean modify, OrderCompose compose) throws InterruptedException {
        // Every request is for the ST/US/AAPL counter; only the deal type, price and quantity
        // change between calls.
        DealInfoBean deal = new DealInfoBean("ST/US/AAPL", "Apple", 1);
        deal.dealType = dealType;
        AtomicReference<Object[]> answer = new AtomicReference<>();
        // The four callback arguments are packed in order so callers index them: 0 the success
        // flag, 1 the Order or null, 2 the message, 3 the code.
        kotlin.jvm.functions.Function4<Boolean, Order, String, Integer, Unit> callback = (ok, order, msg, code) -> {
            answer.set(new Object[]{ok, order, msg, code});
            return Unit.INSTANCE;
        };
        // A change goes through requestModifyOrder with the existing order's OrderCompose; a new
        // order goes through requestPlaceOrder, which also takes the source tag deal_page.
        if (modify) {
            SessionUtils.INSTANCE.requestModifyOrder(compose, price, qty, null, null, null, null, null, null, 0.0, 1, null,
                    deal, null, null, null, null, null, null, null, null, null, null, null, null, null, activity, null, null, null, callback);
        } else {
            SessionUtils.INSTANCE.requestPlaceOrder(null, price, qty, null, null, null, null, null, null, 0.0, 1, null,
                    deal, null, null, null, null, null, null, null, null, null, null, null, null, null, activity, false, null, null, null, "deal_page", callback);
        }
        return await(answer);
    }

    private OrderCompose detail(String id) throws InterruptedException {
        AtomicReference<OrderCompose> found = new AtomicReference<>();
        // The id is passed as both of the first two arguments; only onReqSuccess sets the
        // reference, so a failed lookup leaves the wait to run out.
        OrderApi.getInstance().getOrderDetail(id, id, null, null, null, false).enqueue(new RequestCallback<OrderCompose>() {
            @Override
            public void onReqSuccess(OrderCompose result) {
                found.set(result);
            }
        });
        return await(found);
    }

    @Test
    public void aLimitOrderIsKeptAndCanBeChanged() throws Exception {
        // Placed at 190.5 for 10, the order is stored as New at that price.
        Object[] placed = place("LO", "190.5", "10", false, null);
        assertEquals(true, placed[0]);
        String id = ((Order) placed[1]).getId();
        OrderCompose compose = detail(id);
        assertEquals("New", compose.getCurrentOrder().getStatus());
        assertEquals("190.5", compose.getCurrentOrder().getPrice());

        // The change to 191 for 20 keeps the same id, and reading it back gives the new quantity
        // 20.
        Object[] changed = place("LO", "191", "20", true, compose);
        assertEquals(true, changed[0]);
        assertEquals("20", detail(id).getCurrentOrder().getQuantity());
    }

    @Test
    public void aCancelledOrderOffersNoMoreActions() throws Exception {
        String id = ((Order) place("LO", "190.5", "10", false, null)[1]).getId();
        Order working = detail(id).getCurrentOrder();
        assertTrue(DealVisibilityUtils.isCancelEnabled(working.getButton_control()));
        assertTrue(DealVisibilityUtils.isModifyVisible(working));

        AtomicReference<Object[]> cancelled = new AtomicReference<>();
        // The reference is cleared before each call so await waits for this call's answer; success
        // is stored as code 0 and failure as its error code, so only the second, refused cancel
        // leaves a non-zero code.
        for (int i = 0; i < 2; i++) {
            cancelled.set(null);
            OrderApi.getInstance().withdrawOrder(id).enqueue(new RequestCallback<Order>() {
                @Override
                public void onReqSuccess(Order result) {
                    cancelled.set(new Object[]{0, result});
                }

                @Override
                public void onReqFailed(int code, String message) {
                    cancelled.set(new Object[]{code, null});
                }
            });
            await(cancelled);
        }
        // A second cancel is refused: the order is over.
        assertTrue((Integer) cancelled.get()[0] != 0);
        // Once canceled, cancel and modify are both hidden and getStockDisplayState maps Canceled
        // to 1.
        Order over = detail(id).getCurrentOrder();
        assertEquals("Canceled", over.getStatus());
        assertFalse(DealVisibilityUtils.isCancelVisible(over.getButton_control(), over.getOrder_type(), over.isTriggered()));
        assertFalse(DealVisibilityUtils.isModifyVisible(over));
        assertEquals(1, DealVisibilityUtils.getStockDisplayState(over.getStatus()));
    }

    @Test
    public void theOrderPageLoadsTheCounterAndItsSessions() throws Exception {
        StockDealViewModel model = new StockDealViewModel();
        // Loading with action "2" sets orderAction to 2; the wait covers both the quote and the
        // counter info, which arrive separately.
        model.loadData("ST/US/AAPL", "2", null);
        testutil.Await.until(() -> !(model.getQuoteDetailLiveData().getValue() == null || model.getOrderStockInfoLiveData().getValue() == null));
        assertEquals(2, model.getDealInfoBean().orderAction);
        // The default price equals the 195.89 that a market order fills at in a test below.
        assertEquals("195.89", model.getDefaultPrice());
        OrderStockInfo info = model.getOrderStockInfoLiveData().getValue();
        // A US counter may also trade outside regular hours; a type its market doesn't take has none.
        assertTrue(DealCalcHelper.isSupportRth(info, "LO"));
        assertFalse(DealCalcHelper.isSupportRth(info, "ELO"));
    }

    @Test
    public void aMarketOrderGoesWithoutItsPriceAndFills() throws Exception {
        // The price 1 is sent, yet the stored order has an empty price and is Filled at 195.89.
        Object[] placed = place("MO", "1", "5", false, null);
        Order order = (Order) placed[1];
        assertEquals("", order.getPrice());
        assertEquals("Filled", order.getStatus());
        assertEquals("195.89", order.getExecuted_price());
    }

    @Test
    public void aLimitOrderWithoutPriceIsRefused() throws Exception {
        // With no deal type and no price the callback reports failure, no order and a non-zero
        // code; isPriceRequired is true for a null type and false for MIT.
        Object[] refused = place("", "", "10", false, null);
        assertEquals(false, refused[0]);
        assertNull(refused[1]);
        assertTrue(((Integer) refused[3]) != 0);
        assertTrue(SessionUtils.INSTANCE.isPriceRequired(null));
        assertFalse(SessionUtils.INSTANCE.isPriceRequired("MIT"));
    }

    @Test
    public void anAttachedOrderLiesOnItsSideOfTheLastPrice() {
        // A buy's take profit sells above the last price, its stop loss below; a sell's the other way.
        List<AdditionOrderType> buy = AdditionOrderTypeUtils.getAdditionOrderTypes("LO", 1);
        // In each list index 0 checks the take profit side and index 1 the stop loss side; isValid
        // takes the price first and the last price third, so 11 against 10 passes a buy's take
        // profit, fails its stop loss with the tip naming 10, and passes a sell's stop loss.
        assertTrue(buy.get(0).getParamsMethod().isValid("11", null, "10", null));
        assertFalse(buy.get(1).getParamsMethod().isValid("11", null, "10", null));
        assertEquals("The price must be below the last price 10", buy.get(1).getParamsMethod().getErrorTip());
        List<AdditionOrderType> sell = AdditionOrderTypeUtils.getAdditionOrderTypes("LO", 2);
        assertTrue(sell.get(0).getParamsMethod().isValid("9", null, "10", null));
        assertTrue(sell.get(1).getParamsMethod().isValid("11", null, "10", null));
        // Trigger and trailing orders carry none.
        assertTrue(AdditionOrderTypeUtils.getAdditionOrderTypes("LIT", 1).isEmpty());
    }
}
