package com.melritec.market.mvp.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.lib.lbcharts.model.HighLightInfo;
import com.melritec.lib.lbcharts.model.Kline;

import java.text.DecimalFormat;

import chart.KlinePoint;

/**
 * The highlight popup's K-line part: the highlighted bar's time and prices, or, in statistic mode, the interval
 * statistic the chart reports.
 */
public class KlineHighlightDetailView extends LinearLayout {

    /** Posted to start an interval statistic on the chart. */
    public static class StatisticStartEvent {
    }

    private final TextView title;
    private final TextView detail;
    private boolean statisticMode;

    public KlineHighlightDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        detail = new TextView(context);
        addView(title);
        addView(detail);
    }

    public void setStatisticMode(boolean statisticMode) {
        this.statisticMode = statisticMode;
    }

    public boolean isStatisticMode() {
        return statisticMode;
    }

    /** A point of a canvas chart: its time and value x. */
    public void updateData(int index, float x, KlinePoint point, DecimalFormat format, String counterId) {
        statisticMode = false;
        title.setText(point.getTimestamp());
        detail.setText(format.format(x));
    }

    /** The OpenGL chart's highlighted bar: time, open, high, low, close. */
    public void updateKlineOpenGLData(int index, HighLightInfo info, DecimalFormat format, String counterId, int chartType,
                                      int amountPrecision, String market) {
        statisticMode = false;
        Kline kline = info.kline;
        if (kline == null) {
            return;
        }
        title.setText(String.valueOf(kline.timestamp));
        detail.setText(format.format(kline.open) + " " + format.format(kline.high) + " " + format.format(kline.low) + " "
                + format.format(kline.close));
    }

    /** The interval statistic (the chart's text). */
    public void updateStatisticInfo(String remark, int index, DecimalFormat format, String counterId, int visibleItemCount,
                                    int amountPrecision) {
        statisticMode = true;
        title.setText(counterId);
        detail.setText(remark);
    }
}
