/*
 * Turns the checked entries' yearly figures into one float array per stock, with a matching
 * colour, and draws them on a single shared scale. setData picks P/E or EPS by type and widens the
 * shared min and max as it goes. onDraw maps every value into that range. The series and colors
 * lists stay index-aligned, and min and max always include 0, so the grey base line lies inside
 * the view.
 */
package com.melritec.market.mvp.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.mvp.model.entity.IndustryCompareEntry;
import com.melritec.market.mvp.model.entity.YearEP;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked stocks' figures by year, in each stock's colour: type 1 their P/E as lines, type 2 their EPS as lines,
 * type 3 their EPS as bars side by side per year; all on one scale with a base line at 0.
 */
public class PERatioReferenceChart extends View {
    /**
     * Only TYPE_PE reads getPe; the other two codes both read getEps and differ only in how onDraw
     * draws them.
     */
    public static final int TYPE_PE = 1;
    public static final int TYPE_EPS = 2;
    public static final int TYPE_EPS_BARS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<float[]> series = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private int type = TYPE_PE;
    private float min;
    private float max;

    public PERatioReferenceChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(DensityUtils.dp2pxF(1.5f));
    }

    /** The figures of type [type] of the picked stocks; [redraw] draws them at once. */
    public void setData(List<IndustryCompareEntry> list, int type, boolean redraw) {
        this.type = type;
        series.clear();
        colors.clear();
        // Starting both bounds at 0 keeps 0 in range: figures 10 and 20 give min 0 and max 20, so
        // the base line lands on the bottom edge.
        min = 0;
        max = 0;
        for (IndustryCompareEntry entry : list) {
            // Unchecked entries and entries without years are skipped, so every kept series has at
            // least one value and the years count in onDraw is never 0.
            if (!entry.isChecked() || entry.getYears() == null || entry.getYears().isEmpty()) {
                continue;
            }
            List<YearEP> years = entry.getYears();
            float[] values = new float[years.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = NumberUtils2.toFloat(type == TYPE_PE ? years.get(i).getPe() : years.get(i).getEps());
                min = Math.min(min, values[i]);
                max = Math.max(max, values[i]);
            }
            series.add(values);
            colors.add(entry.getColor() == null ? Color.GRAY : entry.getColor());
        }
        if (redraw) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (series.isEmpty()) {
            return;
        }
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float range = max - min == 0 ? 1 : max - min;
        // The height of 0 is measured down from the top: with min -5 and max 15 the range is 20,
        // and the base sits three quarters of the way down.
        float base = getPaddingTop() + height * max / range;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(getPaddingLeft(), base, getWidth() - getPaddingRight(), base, paint);
        int years = 0;
        for (float[] values : series) {
            years = Math.max(years, values.length);
        }
        // Each year gets one column, sized for the longest series; shorter series just stop early.
        float slot = width / years;
        for (int s = 0; s < series.size(); s++) {
            float[] values = series.get(s);
            paint.setColor(colors.get(s));
            for (int i = 0; i < values.length; i++) {
                float y = getPaddingTop() + height * (max - values[i]) / range;
                if (type == TYPE_EPS_BARS) {
                    // The bars of one year share its slot: with 3 stocks each bar is a quarter of
                    // the slot, and half a bar of gap is left at each side of the group.
                    float bar = slot / (series.size() + 1);
                    float left = getPaddingLeft() + slot * i + bar / 2 + bar * s;
                    // Taking the min and max of y and base lets negative figures grow downward
                    // from the base line.
                    canvas.drawRect(left, Math.min(y, base), left + bar, Math.max(y, base), paint);
                } else if (i > 0) {
                    float prevY = getPaddingTop() + height * (max - values[i - 1]) / range;
                    // Joins the centres of columns i-1 and i, so the first value only serves as a
                    // start point.
                    canvas.drawLine(getPaddingLeft() + slot * (i - 0.5f), prevY, getPaddingLeft() + slot * (i + 0.5f), y, paint);
                }
            }
        }
    }
}
