/*
 * Draws one bar per entry, sized by the absolute value of its parsed getEps figure against the
 * largest absolute value, with the raw text and unit printed above it. setData replaces the list
 * and asks for a redraw, and onDraw works out the scale again each time.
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
import com.melritec.market.mvp.model.entity.YearEP;

import java.util.ArrayList;
import java.util.List;

/**
 * A comparison's figure (one table row, e.g. the market value) as bars: one per stock in its colour, heights to the
 * largest absolute value, each labelled with its value and unit.
 */
public class StockPKBarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<YearEP> bars = new ArrayList<>();
    private int row;

    public StockPKBarChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(DensityUtils.sp2px(10f));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The bars of the table's row [row]. */
    public void setData(List<YearEP> list, int row) {
        this.row = row;
        bars.clear();
        bars.addAll(list);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bars.isEmpty()) {
            return;
        }
        float largest = 0;
        for (YearEP bar : bars) {
            largest = Math.max(largest, Math.abs(NumberUtils2.toFloat(bar.getEps())));
        }
        // A strip one and a half text sizes tall is kept above the bars so the tallest label still
        // fits.
        float label = paint.getTextSize() * 1.5f;
        float top = getPaddingTop() + label;
        float height = getHeight() - getPaddingBottom() - top;
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) bars.size();
        for (int i = 0; i < bars.size(); i++) {
            YearEP bar = bars.get(i);
            float value = NumberUtils2.toFloat(bar.getEps());
            // Heights use absolute values, so 50 and -100 give bars at half and full height, both
            // rising from the bottom; if every value is zero, every bar is flat.
            float barHeight = largest == 0 ? 0 : height * Math.abs(value) / largest;
            // Each bar fills the middle half of its slot, from one quarter to three quarters.
            float left = getPaddingLeft() + slot * i + slot / 4;
            float bottom = top + height;
            paint.setColor(bar.getColor() == null ? Color.GRAY : bar.getColor());
            canvas.drawRect(left, bottom - barHeight, left + slot / 2, bottom, paint);
            paint.setColor(Color.GRAY);
            String text = bar.getEps() + (bar.getUnit() == null ? "" : bar.getUnit());
            // The paint is centre-aligned, so left + slot/4 is the middle of the slot; the label
            // shows the string as received, not the parsed float.
            canvas.drawText(text, left + slot / 4, bottom - barHeight - paint.getTextSize() / 2, paint);
        }
    }
}
