/*
 * Builds one assistant answer from its stream's events, in arrival order. setData routes each
 * event by type: text accumulates and is re-rendered as markdown, the step line is kept at the
 * top, and an api event adds one card chosen by which key its data contains. setComplete must come
 * after the last event: it hides the step line and swaps the text view for the translation view in
 * the same position. The live stream and stored history both feed it the same way.
 */
package com.ralberio.pandalib.widgets.answer;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.ralberio.pandalib.http.data.sse.OrderInfo;
import com.ralberio.pandalib.http.data.sse.SSEData;
import com.ralberio.pandalib.widgets.finloop.FinloopBondAssetsView;
import com.ralberio.pandalib.widgets.finloop.FinloopBondCardView;
import com.ralberio.pandalib.widgets.finloop.FinloopBondOrderListView;
import com.ralberio.pandalib.widgets.finloop.FinloopBondProcessView;
import com.ralberio.pandalib.widgets.microconnect.MicroConOrderListView;
import com.ralberio.pandalib.widgets.microconnect.MicroConOrderProcessView;
import com.ralberio.pandalib.widgets.microconnect.MicroconnectSPVCardView;

import java.util.LinkedList;
import java.util.List;

import app.data.bond.BondPosition;
import io.noties.markwon.Markwon;
import io.noties.markwon.ext.tables.TablePlugin;

/**
 * One answer of the assistant, built from the events of its stream in arrival order: the
 * markdown text grows with each "content" event, "step" shows what the assistant is doing, and
 * each "api" event adds the card for its result (holdings, an order form, orders, bonds, SPV/REPO
 * products). Once complete, the text is shown with its translation control.
 */
public class AnswerView extends LinearLayout {

    /**
     * Every content fragment received so far, joined in order; the whole text is re-rendered on
     * each new fragment.
     */
    public final StringBuilder content = new StringBuilder();
    /**
     * Created on the first content event; replaced by the translation view on completion.
     */
    public TextView contentView;
    /**
     * Inserted at index 0 so it stays above text and cards; hidden on completion.
     */
    public TextView stepView;
    public boolean complete;

    public AnswerView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setData(SSEData item) {
        // Types other than content, step and api are ignored.
        switch (item.getType()) {
            case SSEData.CONTENT:
                content.append(item.getContent());
                if (contentView == null) {
                    contentView = new TextView(getContext());
                    addView(contentView);
                }
                // The full accumulated text is rendered each time, so markdown split across events
                // comes out right once the rest arrives. For example, "**bo" then "ld**" renders
                // as bold "bold" after the second event.
                Markwon.builder(getContext()).usePlugin(TablePlugin.create(getContext())).build()
                        .setMarkdown(contentView, content.toString());
                break;
            case SSEData.STEP:
                if (stepView == null) {
                    stepView = new TextView(getContext());
                    // Index 0 keeps the step line above anything added earlier.
                    addView(stepView, 0);
                }
                stepView.setText(item.getStep());
                break;
            case SSEData.API:
                showApi(item.getApiData());
                break;
            default:
                break;
        }
    }

    /** The text gets its translation control once the whole answer is in. */
    public void setComplete(boolean complete) {
        // The step line is hidden whatever the flag's value; only the text swap depends on
        // complete being true.
        this.complete = complete;
        if (stepView != null) {
            stepView.setVisibility(View.GONE);
        }
        // The translation view takes the text view's index before the text view is removed, so it
        // keeps the text's place. For example, [step, text, card] becomes [step, tip, text, card],
        // then [step, tip, card].
        if (complete && contentView != null) {
            AnswerSSEAIContentTipView tipView = new AnswerSSEAIContentTipView(getContext());
            addView(tipView, indexOfChild(contentView));
            removeView(contentView);
            tipView.setData(content.toString());
        }
    }

    private void showApi(LinkedTreeMap api) {
        // Gson re-serializes map entries into typed objects for some cards.
        Gson gson = new Gson();
        // Keys are tested in this order, and the first match wins, so one event adds at most one
        // card; an event matching no key adds nothing.
        if (api.containsKey(SSEData.GET_STOCK_ASSETS)) {
            AnswerStockAssetsView view = new AnswerStockAssetsView(getContext(), null);
            addView(view);
            view.setData(SSEData.parseStockAssets(api));
        } else if (api.containsKey(SSEData.PLACE_ORDER)) {
            AnswerOrderProcessView view = new AnswerOrderProcessView(getContext());
            addView(view);
            // The form goes into the view's root layout, which is found once it is attached.
            view.post(() -> view.addPlaceOrderStep(SSEData.parsePlaceOrder(api)));
        } else if (api.containsKey(SSEData.GET_TODAY_ORDER) || api.containsKey(SSEData.GET_HISTORY_ORDER)) {
            AnswerOrderView view = new AnswerOrderView(getContext());
            addView(view);
            // When both order keys are present, today's orders are shown.
            view.setData(SSEData.parseOrderInfo(api, api.containsKey(SSEData.GET_TODAY_ORDER) ? SSEData.GET_TODAY_ORDER : SSEData.GET_HISTORY_ORDER));
        } else if (api.containsKey(SSEData.CANCEL_ORDER)) {
            AnswerOrderCancelListView view = new AnswerOrderCancelListView(getContext());
            addView(view);
            // The parsed cancel data is written to JSON and read back to turn it into an
            // OrderInfo.
            OrderInfo order = gson.fromJson(gson.toJson(SSEData.parseCancelOrder(api)), OrderInfo.class);
            // The rows go into the list that the view finds once attached.
            view.post(() -> view.addOrder(order));
        } else if (api.containsKey(SSEData.GET_BONDS_DETAIL_AND_MARKET)) {
            FinloopBondCardView view = new FinloopBondCardView(getContext(), null);
            // The first listed bond type is preselected; a null or empty list leaves the card's
            // own default.
            List<Integer> types = SSEData.getBondTypes(api);
            if (types != null && !types.isEmpty()) {
                view.setUserTypeSelect(types.get(0));
            }
            // The card loads the bonds of the selected type once it is attached.
            addView(view);
        } else if (api.containsKey(SSEData.GET_BOND_ALL_POSITIONS)) {
            FinloopBondAssetsView view = new FinloopBondAssetsView(getContext(), null);
            addView(view);
            // The positions entry goes through JSON to become a typed list of BondPosition.
            List<BondPosition> positions = gson.fromJson(gson.toJson(api.get(SSEData.GET_BOND_ALL_POSITIONS)),
                    new TypeToken<List<BondPosition>>() { }.getType());
            view.setData(positions);
        } else if (api.containsKey(SSEData.BOND_PLACE_ORDER)) {
            FinloopBondProcessView view = new FinloopBondProcessView(getContext(), null);
            addView(view);
            // The bond order process starts at step 0 with an empty list.
            view.loadOrderProcess(SSEData.parseBondPlaceOrder(api), 0, new LinkedList<>());
        } else if (api.containsKey(SSEData.GET_ALL_BONDS_ORDERS)) {
            FinloopBondOrderListView view = new FinloopBondOrderListView(getContext(), null);
            addView(view);
            view.fetchOrders(SSEData.parseStringList(api, SSEData.GET_ALL_BONDS_ORDERS));
        } else if (api.containsKey(SSEData.GET_SPV_LIST)) {
            MicroconnectSPVCardView view = new MicroconnectSPVCardView(getContext(), null);
            addView(view);
            view.loadSpvList(SSEData.parseSpvList(api));
        } else if (api.containsKey(SSEData.BUY_SPV_REPO)) {
            MicroConOrderProcessView view = new MicroConOrderProcessView(getContext(), null);
            addView(view);
            // Shares are read directly from the nested map; if the entry is missing,
            // String.valueOf passes the text "null".
            Object shares = ((LinkedTreeMap) api.get(SSEData.BUY_SPV_REPO)).get("shares");
            view.loadProcess(SSEData.parseSpvOrderInfo(api, SSEData.BUY_SPV_REPO).getSymbol(), String.valueOf(shares), 0, new LinkedList<>());
        } else if (api.containsKey(SSEData.GET_ALL_SPV_REPO_ORDERS)) {
            MicroConOrderListView view = new MicroConOrderListView(getContext(), null);
            addView(view);
            view.loadOrderList(SSEData.parseStringList(api, SSEData.GET_ALL_SPV_REPO_ORDERS));
        }
    }
}
