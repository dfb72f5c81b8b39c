package com.melritec.android.libui.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.melritec.android.libui.charting.components.YAxis;
import com.melritec.android.libui.charting.data.BarData;
import com.melritec.android.libui.charting.data.BarDataSet;
import com.melritec.android.libui.charting.data.BarEntry;
import com.melritec.android.libui.charting.data.ChartData;
import com.melritec.android.libui.charting.data.DataSet;
import com.melritec.android.libui.charting.highlight.Highlight;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): a chart with a left and a right y axis that draws its bars (stacked ones part by part), their value labels
 * and grid lines; the y range is the axis's own when set, else the data's with zero. */
public abstract class BarLineChartBase<T extends ChartData> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final RectF bar = new RectF();

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        gridPaint.setColor(Color.LTGRAY);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** The bars this chart draws, null for none. */
    protected abstract BarData getBarData();

    private float[] xRange(BarData data) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (DataSet<?> set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getX());
                max = Math.max(max, set.getEntryForIndex(i).getX());
            }
        }
        return min > max ? new float[]{0f, 0f} : new float[]{min - 0.5f, max + 0.5f};
    }

    private float[] yRange(BarData data, YAxis axis) {
        float min = 0f;
        float max = 0f;
        for (DataSet<?> set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getY());
                max = Math.max(max, set.getEntryForIndex(i).getY());
            }
        }
        if (axis.isAxisMinCustom()) {
            min = axis.getAxisMinimum();
        }
        if (axis.isAxisMaxCustom()) {
            max = axis.getAxisMaximum();
        }
        return max <= min ? new float[]{min, min + 1f} : new float[]{min, max};
    }

    private float px(float x, float[] xr, RectF c) {
        return c.left + (x - xr[0]) / (xr[1] - xr[0]) * c.width();
    }

    private float py(float y, float[] yr, RectF c) {
        return c.bottom - (y - yr[0]) / (yr[1] - yr[0]) * c.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarData data = getBarData();
        RectF c = mViewPortHandler.getContentRect();
        if (data == null || c.width() <= 0 || c.height() <= 0) {
            return;
        }
        float[] xr = xRange(data);
        if (xr[1] <= xr[0]) {
            return;
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            canvas.drawLine(c.left, c.bottom, c.right, c.bottom, gridPaint);
            canvas.drawLine(c.left, c.top, c.right, c.top, gridPaint);
        }
        Highlight h = getHighlighted();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            DataSet<?> set = data.getDataSetByIndex(s);
            float[] yr = yRange(data, set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft);
            valuePaint.setColor(set.getValueTextColor());
            valuePaint.setTextSize(set.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = (BarEntry) set.getEntryForIndex(i);
                float left = px(entry.getX() - data.getBarWidth() / 2f, xr, c);
                float right = px(entry.getX() + data.getBarWidth() / 2f, xr, c);
                float[] parts = entry.getYVals() == null ? new float[]{entry.getY()} : entry.getYVals();
                float base = 0f;
                for (int p = 0; p < parts.length; p++) {
                    bar.set(left, py(Math.max(base, base + parts[p]), yr, c), right, py(Math.min(base, base + parts[p]), yr, c));
                    barPaint.setColor(set.getColor(entry.getYVals() == null ? i : p));
                    canvas.drawRect(bar, barPaint);
                    base += parts[p];
                }
                if (h != null && h.getDataSetIndex() == s && h.getX() == entry.getX() && set.isHighlightEnabled()) {
                    barPaint.setColor(set.getHighLightColor());
                    if (set instanceof BarDataSet) {
                        barPaint.setAlpha(((BarDataSet) set).getHighLightAlpha());
                    }
                    canvas.drawRect(left, py(Math.max(0f, base), yr, c), right, py(Math.min(0f, base), yr, c), barPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    CharSequence label = set.getValueFormatter() == null ? String.valueOf(entry.getY())
                            : set.getValueFormatter().getFormattedValue(entry.getY(), entry, s, mViewPortHandler);
                    canvas.drawText(label.toString(), (left + right) / 2f, py(Math.max(0f, base), yr, c) - 4f, valuePaint);
                }
            }
        }
        drawMarker(canvas);
    }

    /** The bar nearest to the touch across (of the first data set). */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        BarData data = getBarData();
        DataSet<?> set = data == null ? null : data.getDataSetByIndex(0);
        if (set == null || set.getEntryCount() == 0) {
            return null;
        }
        float[] xr = xRange(data);
        RectF c = mViewPortHandler.getContentRect();
        float value = xr[0] + (x - c.left) / c.width() * (xr[1] - xr[0]);
        BarEntry nearest = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = (BarEntry) set.getEntryForIndex(i);
            if (nearest == null || Math.abs(e.getX() - value) < Math.abs(nearest.getX() - value)) {
                nearest = e;
            }
        }
        return new Highlight(nearest.getX(), nearest.getY(), 0);
    }

    @Override
    protected float[] markerPosition(Highlight h) {
        BarData data = getBarData();
        RectF c = mViewPortHandler.getContentRect();
        float[] xr = xRange(data);
        float[] yr = yRange(data, mAxisLeft);
        return new float[]{px(h.getX(), xr, c), py(h.getY(), yr, c)};
    }
}
