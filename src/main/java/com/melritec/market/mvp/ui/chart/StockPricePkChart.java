/*
 * Plots each checked stock's closes as a polyline across the full width, either as raw closes or
 * as percent change from the first close. setData builds the arrays and one shared min and max,
 * asks for a redraw, then tells the callback whether anything can be drawn. onDraw spaces the
 * points evenly along x, so every series spans the whole width whatever its length.
 */
package com.melritec.market.mvp.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.melritec.common.base.BaseCallbacks;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.mvp.model.entity.IndustryCompareEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The price comparison chart: one line per picked stock through its closes (oldest first), as the change since its
 * first close when percent is set, all on one scale, over a base line at 0 (or the lowest close).
 */
public class StockPricePkChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<float[]> lines = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private float min;
    private float max;

    public StockPricePkChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(DensityUtils.dp2pxF(1.5f));
    }

    /** Tells callback whether any picked stock has two closes or more to draw. */
    public void setData(List<IndustryCompareEntry> list, boolean percent, BaseCallbacks.ValueCallback2<Boolean> callback) {
        lines.clear();
        colors.clear();
        // Extreme starting bounds let the first value set both of them; they are read only once at
        // least one line exists.
        min = Float.MAX_VALUE;
        max = -Float.MAX_VALUE;
        for (IndustryCompareEntry entry : list) {
            List<String> prices = entry.getPrices();
            // Fewer than two closes cannot form a segment, and this also keeps line.length - 1
            // above zero in onDraw.
            if (!entry.isChecked() || prices == null || prices.size() < 2) {
                continue;
            }
            float first = NumberUtils2.toFloat(prices.get(0));
            float[] line = new float[prices.size()];
            for (int i = 0; i < line.length; i++) {
                float close = NumberUtils2.toFloat(prices.get(i));
                // Percent change from the first close: closes 10 then 12 give 0 then 20. A first
                // close of 0 keeps raw closes for that stock.
                line[i] = percent && first != 0 ? (close - first) / first * 100 : close;
                min = Math.min(min, line[i]);
                max = Math.max(max, line[i]);
            }
            lines.add(line);
            colors.add(entry.getColor() == null ? Color.GRAY : entry.getColor());
        }
        // In percent mode 0 is pulled into the range, so the base line marks no change.
        if (percent && !lines.isEmpty()) {
            min = Math.min(min, 0);
            max = Math.max(max, 0);
        }
        invalidate();
        if (callback != null) {
            callback.onCallback(!lines.isEmpty());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines.isEmpty()) {
            return;
        }
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float range = max - min == 0 ? 1 : max - min;
        paint.setColor(Color.LTGRAY);
        // 0 is clamped into [min, max]. In percent mode this is the zero line; with raw closes all
        // above 0 it falls to min, and the line sits at the bottom.
        float base = getPaddingTop() + height * (max - Math.max(min, Math.min(max, 0))) / range;
        canvas.drawLine(getPaddingLeft(), base, getWidth() - getPaddingRight(), base, paint);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int l = 0; l < lines.size(); l++) {
            float[] line = lines.get(l);
            paint.setColor(colors.get(l));
            for (int i = 1; i < line.length; i++) {
                canvas.drawLine(getPaddingLeft() + width * (i - 1) / (line.length - 1), getPaddingTop() + height * (max - line[i - 1]) / range,
                        getPaddingLeft() + width * i / (line.length - 1), getPaddingTop() + height * (max - line[i]) / range, paint);
            }
        }
    }
}
