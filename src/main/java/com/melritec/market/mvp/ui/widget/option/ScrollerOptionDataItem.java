package com.melritec.market.mvp.ui.widget.option;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.android.libui.scroll.SyncHorizontalScrollView;
import com.melritec.market.R;

import java.util.List;

/**
 * One side of an option chain row: the quote fields (OptionDisplayConfig columns) of the call or the
 * put of a strike, scrolled sideways with every other row. In the list layout with filter "ALL" the
 * call's and the put's values are stacked in each cell. A tap reports the option shown.
 */
public class ScrollerOptionDataItem extends SyncHorizontalScrollView {
    private final LinearLayout cells;
    private String selectItem;
    private CustomEventCallback customEventCallback;

    public ScrollerOptionDataItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        cells = new LinearLayout(context);
        cells.setOrientation(LinearLayout.HORIZONTAL);
        addView(cells, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setSelectItem(String selectItem) {
        this.selectItem = selectItem;
    }

    public void setCustomEventCallback(CustomEventCallback customEventCallback) {
        this.customEventCallback = customEventCallback;
    }

    /** isRight: the right side (puts in the T layout). */
    public void setData(OptionChainData data, boolean isRight, int displayMode, String displayFilter, StockDetail stockDetail) {
        OptionChainData.ExercisePrice strike = data.exercisePrice;
        OptionChainData.Quote first;
        OptionChainData.Quote second = null;
        if (displayMode == 0) {
            first = isRight ? strike.put : strike.call;
        } else if ("PUT".equalsIgnoreCase(displayFilter)) {
            first = strike.put;
        } else {
            first = strike.call;
            if ("ALL".equalsIgnoreCase(displayFilter)) {
                second = strike.put;
            }
        }
        cells.removeAllViews();
        List<String> columns = OptionDisplayConfig.getInstance().getColumns();
        int width = (int) getResources().getDimension(R.dimen.option_exercise_price_width);
        for (String column : columns) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(getResources().getColor(R.color.text_color_1, null));
            String text = value(first, column);
            if (second != null) {
                text = text + "\n" + value(second, column);
            }
            cell.setText(text);
            cells.addView(cell, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        OptionChainData.Quote shown = first;
        boolean selected = shown != null && shown.counterId != null && shown.counterId.equals(selectItem);
        setBackgroundResource(selected ? R.color.color_blue_35 : android.R.color.transparent);
        cells.setOnClickListener(v -> {
            if (shown != null && customEventCallback != null) {
                customEventCallback.onOptionClick(shown.counterId);
            }
        });
    }

    private static String value(OptionChainData.Quote quote, String column) {
        if (quote == null) {
            return "--";
        }
        String value;
        switch (column) {
            case "last_done":
                value = quote.lastDone;
                break;
            case "change_rate":
                value = quote.lastDone == null || quote.prevClose == null ? null
                        : QuoteUtils.formatChangeRate(NumberUtils.divide(String.valueOf(NumberUtils.subtract(quote.lastDone, quote.prevClose)), quote.prevClose));
                break;
            case "bid":
                value = quote.bid;
                break;
            case "ask":
                value = quote.ask;
                break;
            default:
                value = null;
        }
        return value == null || value.isEmpty() ? "--" : value;
    }
}
