/*
 * A skinnable vertical layout that setContentView rebuilds from an OrderPointPayLoad: a title row,
 * then one text row per order. Each row is a new TextView, coloured from the skin when it is
 * added. setCanToDetail's click reads the stored payload only when the tap happens. So it sends
 * whichever payload was set last.
 */
package com.melritec.libcomment.uilib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.libcomment.R;
import com.melritec.libcomment.entity.OrderPointPayLoad;
import com.melritec.libcomment.ui.activity.RegularTradeOrderRecordActivity;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

/**
 * A post's order card without a chart: the stock, then a row per order (buy or sell, quantity at price, the day it
 * filled); once it may open its details, a tap shows all of the card's orders.
 */
public class CustomOrderView extends SkinCompatLinearLayout {

    /**
     * The payload last shown; a tap puts it into the order record's Intent.
     */
    private OrderPointPayLoad payload;

    public CustomOrderView(Context context) {
        this(context, null);
    }

    public CustomOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = DensityUtils.dp2px(12f);
        setPadding(padding, padding, padding, padding);
    }

    public void setContentView(OrderPointPayLoad payload) {
        this.payload = payload;
        // Clears the previous rows so a reused view does not stack cards.
        removeAllViews();
        // The name comes from the nested stock when there is one, otherwise from the flat stock
        // name; an empty name falls back to the counter id.
        String name = payload.getStock() != null ? payload.getStock().getName() : payload.getStock_name();
        addRow(TextUtils.isEmpty(name) ? payload.getCounter_id() : name, 16, R.color.text_color_1);
        if (payload.getOrders() != null) {
            for (OrderPointPayLoad.Order order : payload.getOrders()) {
                // Action 1 is a buy and any other value a sell. Quantity and price are
                // concatenated as given, and the execution time becomes a yyyy/MM/dd date.
                addRow(getContext().getString(order.getAction() == 1 ? R.string.comment_order_buy : R.string.comment_order_sell)
                        + "  " + order.getQuantity() + " @ " + order.getPrice() + "  "
                        + DateUtils.formatDate(NumberUtils2.toTimeMillis(order.getExecuted_at()), "yyyy/MM/dd"),
                        14, R.color.text_color_2);
            }
        }
    }

    private void addRow(String text, int sizeSp, int colorRes) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        row.setTextColor(SkinCompatResources.getColor(getContext(), colorRes));
        addView(row);
    }

    /** A tap opens the card's orders. */
    public void setCanToDetail() {
        setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), RegularTradeOrderRecordActivity.class);
            // The whole payload travels in the Intent under "payload_model".
            intent.putExtra("payload_model", payload);
            getContext().startActivity(intent);
        });
    }
}
