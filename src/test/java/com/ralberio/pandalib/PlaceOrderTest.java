package com.ralberio.pandalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralberio.pandalib.widgets.answer.AnswerOrderCancelListView;
import com.ralberio.pandalib.widgets.answer.AnswerOrderProcessView;
import com.ralberio.pandalib.widgets.answer.AnswerOrderProcessView.AnswerOrderProcessOrderShowView;
import com.ralberio.pandalib.widgets.answer.AnswerOrderProcessView.AnswerOrderProcessStepOverView;
import com.ralberio.pandalib.widgets.answer.AnswerOrderProcessView.AnswerOrderProcessOrderShowView.AnswerOrderProcessOrderItemView;
import com.ralberio.pandalib.widgets.answer.AnswerOrderView;
import com.ralberio.pandalib.widgets.answer.AnswerPlaceOrderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** P2: an answer's order form places the order after its confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest extends AssistantTestSupport {

    /** Confirms the answer's order form and its confirmation dialog; returns the form. */
    private AnswerPlaceOrderView confirmForm(AnswerPlaceOrderView form) throws Exception {
        // The confirm button acts once the quote is in.
        waitFor(form.confirmButton::hasOnClickListeners);
        form.confirmButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        String total = ((TextView) confirm.findViewById(R.id.jf_tv_order_price_total)).getText().toString();
        assertTrue(total, total.endsWith(form.currentOrder.getSymbol().endsWith(".US") ? " USD" : " HKD"));
        confirm.findViewById(R.id.jf_dialog_ok_button).performClick();
        return form;
    }

    private AnswerPlaceOrderView formOf(String question) throws Exception {
        ask(question);
        waitFor(() -> find(scene.messageList, AnswerPlaceOrderView.class) != null);
        AnswerPlaceOrderView form = find(scene.messageList, AnswerPlaceOrderView.class);
        waitFor(() -> form.marketPrice > 0);
        return form;
    }

    @Test
    public void orderFromAnAnswerIsPlacedAfterConfirming() throws Exception {
        openAssistant();
        AnswerPlaceOrderView form = formOf("buy 700.HK");
        waitFor(() -> form.buyingPower > 0 && form.maxBuyQuantity > 0);
        // An enhanced-limit form shows none of the conditional fields.
        for (View field : new View[] {form.limitOrderTab, form.triggerConditionText, form.conditionalDescText, form.triggerPriceUp, form.trackingAmountText}) {
            assertFalse(field.isShown());
        }
        // Touching 当日有效 opens the expiry choice; touching 撤单前有效 there (after the risk warning) makes the order GTC.
        touch(form.expireTypeText);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.jf_tv_expire_gtc));
        ShadowDialog.getLatestDialog().findViewById(R.id.jf_dialog_ok_button).performClick();
        assertEquals("撤单前有效", form.expireTypeText.getText().toString());
        // A quantity of 0 is refused; a second later the same form places the corrected order.
        waitFor(form.confirmButton::hasOnClickListeners);
        form.quantityInput.setText("0");
        form.confirmButton.performClick();
        assertEquals("请输入大于0的数量", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100);
        form.quantityInput.setText("100");
        confirmForm(form);

        waitFor(() -> backend.orders.size() == 1);
        JsonObject order = backend.orders.values().iterator().next();
        assertEquals("700.HK", order.get("symbol").getAsString());
        assertEquals("Buy", order.get("side").getAsString());
        assertEquals("100", order.get("quantity").getAsString());
        assertEquals("388.20", order.get("price").getAsString());
        assertEquals("NewStatus", order.get("status").getAsString());
        assertEquals("GTC", order.get("time_in_force").getAsString());

        // The placed order is listed once under the form (its detail goes to the answer's steps).
        waitFor(() -> find(scene.messageList, AnswerPlaceOrderView.class) == null
                && scene.messageList.findViewById(R.id.jf_ly_order_process_order_item_action_edit) != null);
        AnswerOrderProcessView first = find(scene.messageList, AnswerOrderProcessView.class);
        waitFor(() -> !first.history.isEmpty());
        assertEquals(1, find(first, AnswerOrderProcessOrderShowView.class).listLayout.getChildCount());
        // The step's title unfolds its content; the list's bottom (今日订单) opens the order list.
        touch(find(first, AnswerOrderProcessStepOverView.class).titleView);
        assertTrue(first.findViewById(R.id.jf_ly_order_process_over_content).getHeight() > 0);
        touch(first.findViewById(R.id.jf_tv_go_order_today));
        assertNotNull(testutil.Nav.nextStarted(activity));

        // Order B, 381.60 x 200, from a second answer, whose card lists both orders.
        AnswerPlaceOrderView formB = formOf("buy 700.HK");
        View card = formB;
        while (!(card instanceof AnswerOrderProcessView)) {
            card = (View) card.getParent();
        }
        AnswerOrderProcessView process = (AnswerOrderProcessView) card;
        waitFor(() -> formB.buyingPower > 0 && formB.maxBuyQuantity > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        formB.priceInput.setText("381.60");
        formB.quantityInput.setText("200");
        confirmForm(formB);
        waitFor(() -> backend.orders.size() == 2);
        String idA = backend.orders.keySet().stream().filter(id -> backend.orders.get(id) == order).findFirst().get();
        String idB = backend.orders.keySet().stream().filter(id -> !id.equals(idA)).findFirst().get();
        waitFor(() -> process.rootLayout.getChildCount() == 2 && listOf(process) != null && listOf(process).getChildCount() == 2);

        // Touching a row shows its actions; touching 详情 opens the order's detail, 改单 a form that changes it.
        touch(row(process, idA).priceText);
        touch(row(process, idA).findViewById(R.id.jf_tv_order_detail_action));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.jf_dialog_tv_stock_order_detail));
        ShadowDialog.getLatestDialog().dismiss();
        touch(row(process, idA).findViewById(R.id.jf_tv_order_edit_action));
        waitFor(() -> find(scene.messageList, AnswerPlaceOrderView.class) != null);
        AnswerPlaceOrderView edit = find(scene.messageList, AnswerPlaceOrderView.class);
        waitFor(() -> edit.marketPrice > 0 && edit.buyingPower > 0);
        // The form listens to its price field shortly after it is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        edit.priceInput.setText("380");
        confirmForm(edit);
        waitFor(() -> order.get("price").getAsString().startsWith("380"));
        assertEquals("380.00", order.get("price").getAsString()); // kept as a placed order's price is
        assertEquals(2, backend.orders.size());
        // The card stacks its steps: the orders are listed under them, across the card, A at its new price.
        waitFor(() -> process.rootLayout.getChildCount() == 4 && listOf(process) != null && listOf(process).getChildCount() == 2);
        assertEquals(process.rootLayout.getWidth(), lastStep(process).getWidth());
        assertEquals("限价 380.000", row(process, idA).priceText.getText().toString());
        // B, cancelled from the card by touching its 撤单, is listed there as cancelled (no longer cancellable).
        touch(row(process, idB).priceText);
        touch(row(process, idB).findViewById(R.id.jf_tv_order_cancel_action));
        ShadowDialog.getLatestDialog().findViewById(R.id.jf_dialog_ok_button).performClick();
        waitFor(() -> process.rootLayout.getChildCount() == 5 && listOf(process) != null && listOf(process).getChildCount() == 2
                && !row(process, idB).findViewById(R.id.jf_ly_order_process_order_item_action_cancel).isEnabled());
        assertEquals("CanceledStatus", backend.orders.get(idB).get("status").getAsString());
        assertEquals("NewStatus", order.get("status").getAsString());
        // The refreshed card shows them one below the other, each across the card.
        ViewGroup list = listOf(process);
        assertEquals(list.getChildAt(0).getBottom(), list.getChildAt(1).getTop());
        assertEquals(list.getWidth(), list.getChildAt(1).getWidth());
    }

    /** The order list of the card's last step, or null while that is no list. */
    private static ViewGroup listOf(AnswerOrderProcessView process) {
        View show = lastStep(process);
        return show instanceof AnswerOrderProcessOrderShowView ? ((AnswerOrderProcessOrderShowView) show).listLayout : null;
    }

    private static AnswerOrderProcessOrderItemView row(AnswerOrderProcessView process, String orderId) {
        ViewGroup list = listOf(process);
        for (int i = 0; i < list.getChildCount(); i++) {
            AnswerOrderProcessOrderItemView row = (AnswerOrderProcessOrderItemView) list.getChildAt(i);
            if (orderId.equals(row.order.getOrderId())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + orderId);
    }

    private static View lastStep(AnswerOrderProcessView process) {
        return process.rootLayout.getChildAt(process.rootLayout.getChildCount() - 1);
    }

    @Test
    public void conditionalBuyShowsItsTriggerOnItsConfirmSheetAndDetail() throws Exception {
        openAssistant();
        AnswerPlaceOrderView form = formOf("please buy 700.HK for me");
        // The enhanced-limit order's confirm sheet (from 买入) shows no trigger title.
        waitFor(() -> form.confirmButton.hasOnClickListeners() && form.maxBuyQuantity > 0);
        touch(form.confirmButton);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertFalse(confirm.findViewById(R.id.jf_tv_trigger_price_title).isShown());
        assertFalse(confirm.findViewById(R.id.jf_tv_trigger_condition_title).isShown());
        touch(confirm.findViewById(R.id.jf_iv_close));
        // The order type's sheet: 条件单, then 条件买入 (its risk warning accepted) makes it a conditional buy.
        touch(form.orderTypeText);
        Dialog sheet = ShadowDialog.getLatestDialog();
        touch(sheet.findViewById(R.id.jf_tv_order_type_title_cond));
        touch(sheet.findViewById(R.id.jf_item_conditional_buy_order).findViewById(R.id.jf_tv_order_type_title));
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.jf_dialog_ok_button));
        Thread.sleep(1100); // 买入 acts once a second
        touch(form.confirmButton);
        Dialog conditional = ShadowDialog.getLatestDialog();
        assertTrigger(conditional);
        touch(conditional.findViewById(R.id.jf_dialog_ok_button));
        waitFor(() -> backend.orders.size() == 1);

        // The placed order's detail, from the orders card's 详情, shows its trigger rows.
        String id = backend.orders.keySet().iterator().next();
        waitFor(() -> scene.messageList.findViewById(R.id.jf_ly_order_process_order_item_action_edit) != null);
        AnswerOrderProcessView process = find(scene.messageList, AnswerOrderProcessView.class);
        waitFor(() -> listOf(process) != null && listOf(process).getChildCount() == 1);
        touch(row(process, id).priceText);
        touch(row(process, id).findViewById(R.id.jf_tv_order_detail_action));
        Dialog detail = ShadowDialog.getLatestDialog();
        waitFor(() -> ((TextView) detail.findViewById(R.id.jf_tv_order_num)).length() > 0);
        assertTrigger(detail);
    }

    /** The sheet shows the trigger rows of the 388.20 conditional buy, each title with its value. */
    private static void assertTrigger(Dialog sheet) {
        int[] ids = {R.id.jf_tv_trigger_price_title, R.id.jf_tv_trigger_price_value, R.id.jf_tv_trigger_condition_title, R.id.jf_tv_trigger_condition_value};
        String[] texts = {"触发价", "388.20", "触发条件", "当市价达到 388.20"};
        for (int i = 0; i < ids.length; i++) {
            TextView view = sheet.findViewById(ids[i]);
            assertTrue(texts[i], view.isShown() && view.getHeight() > 0);
            assertEquals(texts[i], view.getText().toString());
        }
    }

    @Test
    public void sellWithoutHoldingIsRefusedWithTheServersReason() throws Exception {
        openAssistant();
        AnswerPlaceOrderView form = formOf("sell 9988.HK");
        // Touching the order type opens its sheet; touching 竞价限价单 there picks it on the form.
        touch(form.orderTypeText);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.jf_item_auction_limit_order).findViewById(R.id.jf_tv_order_type_title));
        assertEquals("竞价限价单", form.orderTypeText.getText().toString());
        form.maxSellQuantity = 100;
        confirmForm(form);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("insufficient holding", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.orders.isEmpty());
    }

    @Test
    public void limitOrderChosenAfterAMarketOrderIsPlacedAtThePriceItShows() throws Exception {
        openAssistant();
        AnswerPlaceOrderView form = formOf("buy AAPL.US");
        waitFor(() -> form.buyingPower > 0 && form.maxBuyQuantity > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        form.priceInput.setText("185");
        // 市价单, then 限价单 again, from the order type's sheet.
        for (int item : new int[] {R.id.jf_item_market_order, R.id.jf_item_limit_order}) {
            Thread.sleep(600); // the order type opens once in half a second
            touch(form.orderTypeText);
            touch(ShadowDialog.getLatestDialog().findViewById(item).findViewById(R.id.jf_tv_order_type_title));
        }
        assertEquals("限价", form.orderTypeText.getText().toString());
        double shown = Double.parseDouble(form.priceInput.getText().toString());
        confirmForm(form);
        waitFor(() -> backend.orders.size() == 1);
        assertEquals(shown, backend.orders.values().iterator().next().get("price").getAsDouble(), 0);
    }

    @Test
    public void formReadsTheExpiredQuoteTipFiveMinutesAfterItWasShown() throws Exception {
        openAssistant();
        AnswerPlaceOrderView form = formOf("please buy 700.HK for me");
        // The form's timer (checkOvertime's postDelayed) runs on the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(1));
        TextView tip = form.findViewById(R.id.jf_tv_answer_place_order_overtime_tip);
        assertFalse(form.confirmButton.isShown());
        assertTrue(tip.isShown());
        assertEquals("报价已过期，请重新下单获取新报价。", tip.getText().toString());
        assertTrue(tip.getWidth() > 0 && tip.getHeight() > 0);
    }

    private String placeInBackend(String orderType) {
        JsonObject body = new JsonObject();
        body.addProperty("symbol", "700.HK");
        body.addProperty("side", "Sell");
        body.addProperty("order_type", orderType);
        body.addProperty("price", "400");
        body.addProperty("quantity", "100");
        body.addProperty("time_in_force", "Day");
        return ((JsonObject) backend.handle("POST", "stock/orders", new java.util.HashMap<>(), body)).get("order_id").getAsString();
    }

    private View cancelAction(String orderId) throws Exception {
        ask("cancel order " + orderId);
        waitFor(() -> find(scene.messageList, AnswerOrderCancelListView.class) != null);
        AnswerOrderCancelListView list = find(scene.messageList, AnswerOrderCancelListView.class);
        waitFor(() -> list.findViewById(R.id.jf_ly_order_process_order_item_action_cancel) != null);
        return list.findViewById(R.id.jf_ly_order_process_order_item_action_cancel);
    }

    @Test
    public void waitingOrderIsCancelledFromAnAnswer() throws Exception {
        String orderId = placeInBackend("LO");
        // One order from yesterday, one from today.
        backend.orders.get(orderId).addProperty("submitted_at", String.valueOf(System.currentTimeMillis() / 1000 - 86400));
        placeInBackend("LO");
        openAssistant();
        View cancel = cancelAction(orderId);
        assertTrue(cancel.isEnabled());
        cancel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jf_dialog_ok_button).performClick();
        waitFor(() -> "CanceledStatus".equals(backend.orders.get(orderId).get("status").getAsString()));

        // "list my orders" lists the member's orders, yesterday's and today's, each once.
        ask("list my orders");
        waitFor(() -> find(scene.messageList, AnswerOrderView.class) != null);
        AnswerOrderView orders = find(scene.messageList, AnswerOrderView.class);
        waitFor(() -> orders.findViewById(R.id.jf_tv_name_stock) != null);
        String title = orders.titleText.getText().toString();
        assertTrue(title, title.endsWith(" (1/2)"));
        assertEquals("腾讯控股", ((TextView) orders.findViewById(R.id.jf_tv_name_stock)).getText().toString());
        // Its title folds and unfolds the rows.
        touch(orders.titleText);
        assertEquals(View.GONE, orders.itemContainer.getVisibility());
        touch(orders.titleText);
        assertTrue(orders.itemContainer.getHeight() > 0);
    }

    @Test
    public void filledOrderCanNotBeCancelled() throws Exception {
        String orderId = placeInBackend("MO");
        assertEquals("FilledStatus", backend.orders.get(orderId).get("status").getAsString());
        openAssistant();
        assertFalse(cancelAction(orderId).isEnabled());
    }

    @Test
    public void filledOrderIsNotCountedAmongTheActiveOrders() throws Exception {
        placeInBackend("MO");
        placeInBackend("LO");
        openAssistant();
        ask("list my orders");
        waitFor(() -> find(scene.messageList, AnswerOrderView.class) != null);
        AnswerOrderView orders = find(scene.messageList, AnswerOrderView.class);
        waitFor(() -> orders.findViewById(R.id.jf_tv_name_stock) != null);
        String title = orders.titleText.getText().toString();
        assertTrue(title, title.endsWith(" (1/2)"));
    }
}
