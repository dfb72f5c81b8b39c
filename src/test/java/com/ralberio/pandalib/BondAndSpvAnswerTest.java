/*
 * Drives the assistant through Robolectric for bond and SPV answers. Each test asks a question,
 * waits until a card of the expected widget type appears in the message list, then touches its
 * views and checks both what the card shows and what the backend records in bondOrders, repoOrders
 * and cash. Tests that need orders to exist add them through post before the assistant opens.
 * Dialog checks read ShadowDialog.getLatestDialog, so each must come after the action that opens
 * the dialog it means. DATE_TIME and dragUp are shared helpers for matching timestamps and
 * scrolling a sheet.
 */
package com.ralberio.pandalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralberio.pandalib.widgets.finloop.BondAssetsItemListAdapter;
import com.ralberio.pandalib.widgets.finloop.FinloopBondAssetsItemView;
import com.ralberio.pandalib.widgets.finloop.FinloopBondBuyView;
import com.ralberio.pandalib.widgets.finloop.FinloopBondCardView;
import com.ralberio.pandalib.widgets.finloop.FinloopBondOrderListView;
import com.ralberio.pandalib.widgets.finloop.FinloopBondOrderListView.BondProcessOrderItemView;
import com.ralberio.pandalib.widgets.finloop.FinloopBondProcessStatusView;
import com.ralberio.pandalib.widgets.microconnect.MicroConOrderListView;
import com.ralberio.pandalib.widgets.microconnect.MicroConSPVRepoBuyCardView;
import com.ralberio.pandalib.widgets.microconnect.MicroconnectSPVCardView;

import io.noties.markwon.ext.tables.TableRowSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.Collections;

/** P4: bonds (finloop) and SPV products (microconnect) listed in answers, by bond type. */
@RunWith(RobolectricTestRunner.class)
public class BondAndSpvAnswerTest extends AssistantTestSupport {

    @Test
    public void bondCardListsTheBondsOfTheSelectedType() throws Exception {
        openAssistant();
        ask("which bonds are on offer");
        waitFor(() -> find(scene.messageList, FinloopBondCardView.class) != null);
        FinloopBondCardView card = find(scene.messageList, FinloopBondCardView.class);
        // The bonds load after the card is found, so the size is polled rather than read once; the
        // default tab is expected to hold two.
        waitFor(() -> card.bonds.size() == 2);
        assertEquals("US Treasury 2029", card.bonds.get(0).getNameEN());

        // Touching the second tab reloads the list for that bond type, which then holds a single
        // bond.
        touch(card.tabTextViews.get(1));
        waitFor(() -> card.bonds.size() == 1);
        assertEquals("XS2013525410", card.bonds.get(0).getIsin());
        // The more-tabs button opens the bond-type choice.
        touch(card.moreTabLayout);
        // Only the view's presence in the dialog is checked, not its text.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.jf_tv_bond_type_item_5));
    }

    @Test
    public void spvCardListsTheProductsOfTheAnswer() throws Exception {
        openAssistant();
        ask("show spv products");
        waitFor(() -> find(scene.messageList, MicroconnectSPVCardView.class) != null);
        MicroconnectSPVCardView card = find(scene.messageList, MicroconnectSPVCardView.class);
        waitFor(() -> card.spvList.size() == 2);
        assertEquals("SPV001", card.spvList.get(0).getProductCode());
        // The products show as rows under the header; with no more than three, "show more" is hidden.
        waitFor(() -> card.recyclerView.getChildCount() > 0);
        // Row 0 must show the same code as spvList(0), so the rows follow the list's order.
        assertEquals("SPV001", ((android.widget.TextView) card.recyclerView.getChildAt(0).findViewById(R.id.jf_tv_spv_code)).getText().toString());
        assertEquals("SPV产品", ((android.widget.TextView) card.findViewById(R.id.jf_tv_microconnect_svp_card_view_title)).getText().toString());
        // isShown is also false when an ancestor is hidden, so this passes whether the text or its
        // container is hidden.
        assertFalse(card.findViewById(R.id.jf_microconnect_svp_card_view_more_text).isShown());
    }

    @Test
    public void spvCardAttachedAgainStillOpensAProductOnATap() throws Exception {
        openAssistant();
        ask("show spv products");
        waitFor(() -> find(scene.messageList, MicroconnectSPVCardView.class) != null);
        MicroconnectSPVCardView card = find(scene.messageList, MicroconnectSPVCardView.class);
        waitFor(() -> card.spvList.size() == 2);
        // The card leaves its window and comes back, as when its page is built again.
        ViewGroup parent = (ViewGroup) card.getParent();
        // The index is kept so the card goes back to its own place in the list; removeView
        // followed by addView detaches it from the window and attaches it again.
        int at = parent.indexOfChild(card);
        parent.removeView(card);
        parent.addView(card, at);
        // Rows may be rebuilt after the card is attached again, so the test waits for children
        // before touching the first one.
        waitFor(() -> card.recyclerView.getChildCount() > 0);
        touch(card.recyclerView.getChildAt(0));
        // The tap passes only if a dialog opens and is showing; its content is not checked.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bondIsBoughtFromAnAnswerAfterConfirming() throws Exception {
        openAssistant();
        ask("buy bond US912828YK0");
        waitFor(() -> find(scene.messageList, FinloopBondBuyView.class) != null);
        FinloopBondBuyView buy = find(scene.messageList, FinloopBondBuyView.class);
        // Buy is pressed only after the fee rate and product type have loaded, because the order
        // is built from them.
        waitFor(() -> buy.feeRate > 0 && "A4".equals(buy.productType));
        // The agreement is ticked first; the buy button then opens the confirm dialog, and its OK
        // sends the order.
        buy.findViewById(R.id.jf_iv_finloop_bond_buy_agree).performClick();
        buy.buyButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.jf_dialog_ok_button).performClick();

        // bondOrders is a map, so a size of one means one order was stored; its isin, nominal
        // value 10000 and price 100 are then read.
        waitFor(() -> backend.bondOrders.size() == 1);
        JsonObject order = backend.bondOrders.values().iterator().next();
        assertEquals("US912828YK0", order.get("isin").getAsString());
        assertEquals(10000.0, order.get("inquiryNominalValue").getAsDouble(), 0);
        assertEquals(100.0, order.get("customer_price").getAsDouble(), 0);
        // Once the order is placed, a process-status card joins the message list.
        waitFor(() -> find(scene.messageList, FinloopBondProcessStatusView.class) != null);
    }

    @Test
    public void repoSharesAreBoughtFromAnAnswer() throws Exception {
        openAssistant();
        ask("buy R001");
        waitFor(() -> find(scene.messageList, MicroConSPVRepoBuyCardView.class) != null);
        MicroConSPVRepoBuyCardView card = find(scene.messageList, MicroConSPVRepoBuyCardView.class);
        // The card is read only once funds, the pending action and the default share count of 100
        // are all in.
        waitFor(() -> card.availableFunds > 0 && "ok".equals(card.pendingAction) && card.selectedShares == 100);
        // The card shows when the REPO was last updated and when its subscription ends, as dates and times.
        assertTrue(((TextView) card.findViewById(R.id.jf_tv_microcon_spv_buy_item_update_time_value)).getText().toString().matches(DATE_TIME));
        assertTrue(((TextView) card.findViewById(R.id.jf_tv_microcon_spv_buy_item_valid_update_time_value)).getText().toString().matches(DATE_TIME));
        // A touch on the trading terms' title (交易条款) unfolds their section, a second folds it.
        View terms = card.findViewById(R.id.jf_ly_microcon_spv_buy_item1);
        // The first touch unfolds the terms, and a height above 0 proves they were laid out; the
        // second touch folds them again.
        touch(card.findViewById(R.id.jf_tv_microcon_spv_buy_item_title1));
        assertTrue(terms.isShown() && terms.getHeight() > 0);
        touch(card.findViewById(R.id.jf_tv_microcon_spv_buy_item_title1));
        assertFalse(terms.isShown());
        // One step up raises the shares from 100 to 101; at 1.05 each that makes 101 × 1.05 =
        // 106.05, the total checked in the table, the agreement and the cash below.
        touch(card.findViewById(R.id.jf_iv_amount_up));
        touch(card.findViewById(R.id.jf_tv_microcon_spv_buy_button));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // Until the terms are read to their end, the hint shows and the agreement can't be ticked.
        assertTrue(confirm.findViewById(R.id.jf_ll_miccon_repo_scroll_hint).isShown());
        assertFalse(confirm.findViewById(R.id.jf_ly_miccon_buy_agree).isShown());
        // The sheet's content is dragged up to its end, where the terms stand and the agreement row shows.
        View content = confirm.findViewById(R.id.jf_dialog_nsv_content);
        // canScrollVertically(1) turns false at the bottom, so the drags stop there; ten drags at
        // most stop the loop if the sheet never reaches its end.
        for (int i = 0; i < 10 && content.canScrollVertically(1); i++) {
            dragUp(content);
        }
        assertTrue(confirm.findViewById(R.id.jf_ly_miccon_buy_agree).isShown());
        assertFalse(confirm.findViewById(R.id.jf_ll_miccon_repo_scroll_hint).isShown());
        // The sheet's terms hold the subscription as a table whose second row is shares, price, total and currency.
        TextView termsText = confirm.findViewById(R.id.jf_tv_microcon_buy_info_dialog_terms_content);
        // The table's cells are laid out when the sheet is drawn.
        termsText.draw(new Canvas(Bitmap.createBitmap(termsText.getWidth(), termsText.getHeight(), Bitmap.Config.ARGB_8888)));
        // The rendered terms are a Spanned whose table rows carry TableRowSpan marks.
        Spanned article = (Spanned) termsText.getText();
        TableRowSpan[] rows = article.getSpans(0, article.length(), TableRowSpan.class);
        // The two rows are the header and the single data row.
        assertEquals(2, rows.length);
        // The span that starts later in the text is the data row.
        TableRowSpan row = article.getSpanStart(rows[0]) > article.getSpanStart(rows[1]) ? rows[0] : rows[1];
        StringBuilder cells = new StringBuilder();
        // Cells are walked left to right by stepping x one cell width at a time until no layout is
        // found; four cells give "101|1.05|106.05|USD|".
        for (int x = 0; row.findLayoutForHorizontalOffset(x) != null; x += row.cellWidth()) {
            cells.append(row.findLayoutForHorizontalOffset(x).getText().toString().trim()).append('|');
        }
        assertEquals("101|1.05|106.05|USD|", cells.toString());
        // The agreement must be ticked before the buy button sends the order.
        touch(confirm.findViewById(R.id.jf_iv_miccon_buy_agree));
        touch(confirm.findViewById(R.id.jf_tv_buy_button));

        waitFor(() -> backend.repoOrders.size() == 1);
        assertEquals(101, backend.repoOrders.get(0).get("order_apply_shares").getAsInt());
        // USD cash falls by the total: 100,000 − 106.05 = 99,893.95, within 0.001.
        assertEquals(100_000.0 - 106.05, backend.cash.get("USD"), 0.001);
        String agreement = backend.repoOrders.get(0).get("agreementContent").getAsString();
        // The agreement text must hold the product code in brackets and the four figures on
        // consecutive lines, each ended by a newline.
        assertTrue(agreement, agreement.contains("(SPV001)") && agreement.contains("Number of Subscription Shares : 101\nPrice per Subscription Share : 1.05\n"
                + "Aggregate Subscription Amount : 106.05\nCurrency : USD"));
        // The subscription is listed as a buy.
        ask("show my repo orders");
        waitFor(() -> find(scene.messageList, MicroConOrderListView.class) != null);
        MicroConOrderListView list = find(scene.messageList, MicroConOrderListView.class);
        // orderContainer stays null until the list loads, so it is checked before its children are
        // counted.
        waitFor(() -> list.orderContainer != null && list.orderContainer.getChildCount() == 1);
        assertEquals("买入", ((MicroConOrderListView.MicroconOrderItemView) list.orderContainer.getChildAt(0)).direction.getText().toString());
    }

    /**
     * Needs the whole text to be a four-digit year, then two-digit month and day, a space, and
     * two-digit hour, minute and second; matches() fails on any extra character.
     */
    private static final String DATE_TIME = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";

    /** A finger's slow drag from the bottom of view to its top, through its window. */
    private static void dragUp(View view) {
        // getLocationInWindow gives the view's top-left corner; x is its horizontal centre.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        View root = view.getRootView();
        // The finger goes down 2 px above the view's bottom edge, so the touch lands inside the
        // view.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, at[1] + view.getHeight() - 2, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves, 100 ms apart, each rise a tenth of (height − 4); with a height of 500 the
            // finger climbs 49.6 px per step, from top+498 to top+2.
            root.dispatchTouchEvent(MotionEvent.obtain(0, step * 100, MotionEvent.ACTION_MOVE, x, at[1] + view.getHeight() - 2 - step * (view.getHeight() - 4) / 10f, 0));
        }
        // The release waits until 2000 ms, a full second after the last move, which keeps the drag
        // slow; idling one second then lets posted scroll work run.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, x, at[1] + 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void post(String path, String json) {
        // JsonParser.parseString reads leniently, so the bodies may use unquoted keys and single
        // quotes; the request goes straight to backend.handle with no headers.
        backend.handle("POST", path, Collections.emptyMap(), JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    public void bondOrdersAndHoldingsAreAnsweredAndAnOrderCancels() throws Exception {
        // Two bond orders are placed before the assistant opens, so the list must show both.
        post("bonds/orders", "{isin:'US912828YK0',nominal_value:10000,customer_price:100,apply_order_fee:10,order_type:0}");
        post("bonds/orders", "{isin:'XS2013525410',nominal_value:10000,customer_price:100,apply_order_fee:10,order_type:0}");
        openAssistant();
        ask("show my bond orders");
        waitFor(() -> find(scene.messageList, FinloopBondOrderListView.class) != null);
        FinloopBondOrderListView card = find(scene.messageList, FinloopBondOrderListView.class);
        ViewGroup rows = card.findViewById(R.id.jf_ly_bond_process_order_list);
        waitFor(() -> rows.getChildCount() == 2);
        BondProcessOrderItemView first = (BondProcessOrderItemView) rows.getChildAt(0);
        String id = first.order.getOrderUuid();
        // Asked for one id, the query returns that order alone.
        card.refreshOrders(Collections.singletonList(id));
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals(id, ((BondProcessOrderItemView) rows.getChildAt(2)).order.getOrderUuid());

        // The rows stand one below the other, across the card; a touch on a row shows its 详情 and 撤单.
        assertEquals(rows.getChildAt(0).getBottom(), rows.getChildAt(1).getTop());
        assertEquals(rows.getWidth(), first.getWidth());
        // Touching a row's price shows its actions, among them 详情 and 撤单.
        touch(first.priceText);
        touch(first.findViewById(R.id.jf_tv_bond_order_detail_action));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The detail shows when the order was placed as a date and time.
        String placed = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.jf_dialog_tv_bond_order_time_value)).getText().toString();
        assertTrue(placed, placed.matches(DATE_TIME));
        // After the dialog's OK, the backend marks this order 11, while the order in row 1 keeps
        // status 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.jf_dialog_ok_button).performClick();
        waitFor(() -> backend.bondOrders.get(id).get("order_status").getAsInt() == 11);
        assertEquals(0, backend.bondOrders.get(((BondProcessOrderItemView) rows.getChildAt(1)).order.getOrderUuid()).get("order_status").getAsInt());
        // A cancelled order can't be cancelled again: the failure's tip shows.
        touch(first.findViewById(R.id.jf_tv_bond_order_cancel_action));
        // The second cancel must only show a dialog; the order's status is not checked again.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());

        ask("show my bond holdings");
        waitFor(() -> find(scene.messageList, FinloopBondAssetsItemView.class) != null);
        BondAssetsItemListAdapter held = (BondAssetsItemListAdapter) find(scene.messageList, FinloopBondAssetsItemView.class).recyclerView.getAdapter();
        // The holdings list holds two bonds; the first is read for its name, 200 lots and a mid
        // price of 99.8.
        assertEquals(2, held.items.size());
        assertEquals("US Treasury 2029", held.items.get(0).getBondName());
        assertEquals(200, held.items.get(0).getPositionLots());
        assertEquals(99.8, held.items.get(0).getMidPrice(), 0);
    }

    @Test
    public void repoOrdersAreAnsweredAndOneCancelsWithItsCashBack() throws Exception {
        // Two repo orders are placed first: R001 for 100 shares and R002 for 500.
        post("repo/orders", "{productCode:'R001',shares:100}");
        post("repo/orders", "{productCode:'R002',shares:500}");
        openAssistant();
        ask("show my repo orders");
        waitFor(() -> find(scene.messageList, MicroConOrderListView.class) != null);
        MicroConOrderListView card = find(scene.messageList, MicroConOrderListView.class);
        waitFor(() -> card.orderContainer != null && card.orderContainer.getChildCount() == 2);
        touch(card.orderContainer.getChildAt(0));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The placed order's detail shows when it was placed as a date and time, and no agreement to tick.
        android.app.Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) detail.findViewById(R.id.jf_tv_microcon_repo_info_dialog_order_time_value)).getText().toString().matches(DATE_TIME));
        assertFalse(detail.findViewById(R.id.jf_ly_miccon_buy_agree).isShown());
        // On this placed order's detail, the buy button cancels it: the list drops to one row,
        // order 0 becomes status 6, order 1 stays 1, and USD cash ends at 100,000 − 490 = 99,510.
        detail.findViewById(R.id.jf_tv_buy_button).performClick();
        waitFor(() -> card.orderContainer.getChildCount() == 1);
        assertEquals(6, backend.repoOrders.get(0).get("order_status").getAsInt());
        assertEquals(1, backend.repoOrders.get(1).get("order_status").getAsInt());
        assertEquals(100_000.0 - 490.0, backend.cash.get("USD"), 0.001);
    }
}
