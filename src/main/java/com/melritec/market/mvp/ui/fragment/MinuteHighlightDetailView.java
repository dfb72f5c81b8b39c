package com.melritec.market.mvp.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.core.uitls.NumberUtils2;
import com.melritec.lib.lbcharts.model.HighLightInfo;
import com.melritec.lib.lbcharts.model.Minute;

import java.text.DecimalFormat;

import entry.MinutePoint;

/** The highlight popup's intraday part: the highlighted minute's price, its change on the previous close, and volume. */
public class MinuteHighlightDetailView extends LinearLayout {
    private final TextView price;
    private final TextView detail;

    public MinuteHighlightDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        price = new TextView(context);
        detail = new TextView(context);
        addView(price);
        addView(detail);
    }

    /** A minute of a canvas chart: nothing but the previous close is known of it here. */
    public void updateData(String counterId, MinutePoint point, String market, float prevClose, DecimalFormat format, boolean showVolume) {
        price.setText(format.format(prevClose));
        detail.setText(market);
    }

    /** The OpenGL chart's highlighted minute. */
    public void updateData(String counterId, HighLightInfo info, float prevClose, DecimalFormat format, boolean showVolume,
                           int bestIndex, String market) {
        Minute minute = info.minute;
        double last = NumberUtils2.toDouble(minute.price);
        price.setText(format.format(last));
        String change = prevClose > 0 ? format.format(last - prevClose) : "--";
        detail.setText(showVolume ? change + " " + minute.volume : change);
    }

    /** A pre/after-hours minute: its price, its change on the session's base price and the average (cost) price. */
    public void updateData(String counterId, MinutePoint point, float priceBase, float cost, DecimalFormat format) {
        if (point == null) {
            return;
        }
        price.setText(format.format(point.getPrice()));
        String change = priceBase > 0 ? format.format(point.getPrice() - priceBase) + " "
                + NumberUtils2.formatPercent((point.getPrice() - priceBase) / priceBase * 100) : "--";
        detail.setText(Float.isNaN(cost) ? change : change + " " + format.format(cost));
    }
}
