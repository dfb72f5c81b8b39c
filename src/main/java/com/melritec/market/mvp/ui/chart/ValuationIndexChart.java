/*
 * Draws a measure's history against time, with an optional percentile band, percentile median,
 * industry median and closing-price line. setData keeps copies of the closes and the points for
 * the measure type, and reports whether any points exist. onDraw builds one time axis from both
 * series. It scales the measure and the industry median on one vertical range and the closes on
 * their own. The draw flags are plain fields, read on each draw.
 */
package com.melritec.market.mvp.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.melritec.common.global.entity.StockKLine;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.PEListModel;
import com.melritec.market.mvp.model.entity.ValuationV2Entry;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.ValuationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatView;

/**
 * A valuation card's chart: one measure's history (left scale) over time, with the stock's close (right scale), the
 * band between the history's 25th and 75th percentiles, its median and the industry's median, each switched on or off.
 */
public class ValuationIndexChart extends SkinCompatView {

    /** Told whether the chart has points of its measure to draw. */
    public interface NoDataListener {
        void onChanged(boolean hasData);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Inset kept on all four sides; x and y map into the box inside it.
     */
    private final float margin = DensityUtils.dpToPx(8);
    private List<StockKLine> klines = new ArrayList<>();
    private List<PEListModel> points = new ArrayList<>();
    private int type;
    private boolean drawPriceLine = true;
    private boolean drawIndustryMedian;
    private boolean drawPercentileReasonableRange = true;
    private boolean drawPercentileMedian;
    private NoDataListener noDataListener;

    public ValuationIndexChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(DensityUtils.dpToPx(1.5f));
    }

    public void setNoDataListener(NoDataListener listener) {
        noDataListener = listener;
    }

    /**
     * These setters only store their flag and do not redraw, so a change shows on the next draw,
     * such as the one setData asks for.
     */
    public void setDrawPriceLine(boolean draw) {
        drawPriceLine = draw;
    }

    public void setDrawIndustryMedian(boolean draw) {
        drawIndustryMedian = draw;
    }

    public void setDrawPercentileReasonableRange(boolean draw) {
        drawPercentileReasonableRange = draw;
    }

    public void setDrawPercentileMedian(boolean draw) {
        drawPercentileMedian = draw;
    }

    /** The closes [klines] and [entry]'s history of the measure [type] ([tabName], of [counterId]). */
    public void setData(List<StockKLine> klines, ValuationV2Entry entry, int type, String counterId, String tabName) {
        // Copies are kept, so later changes to the caller's lists do not reach the chart until
        // setData runs again.
        this.klines = klines == null ? new ArrayList<>() : new ArrayList<>(klines);
        List<PEListModel> list = ValuationUtils.getList(entry, type);
        this.points = list == null ? new ArrayList<>() : new ArrayList<>(list);
        this.type = type;
        // The listener hears this on every call, before the redraw, including when the points turn
        // out empty.
        if (noDataListener != null) {
            noDataListener.onChanged(!points.isEmpty());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.isEmpty()) {
            return;
        }
        // Each point's measure is parsed once. values stays in point order for the line, while the
        // sorted copy gives the range ends and the percentiles.
        List<Float> values = new ArrayList<>();
        for (PEListModel point : points) {
            values.add(NumberUtils2.toFloat(ValuationUtils.getValue(point, type)));
        }
        List<Float> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        float low = sorted.get(0);
        float high = sorted.get(sorted.size() - 1);
        // When the industry median is shown, its values widen the range so its line stays inside
        // the box.
        if (drawIndustryMedian) {
            for (PEListModel point : points) {
                if (point.getIndmed() != null) {
                    low = Math.min(low, NumberUtils2.toFloat(point.getIndmed()));
                    high = Math.max(high, NumberUtils2.toFloat(point.getIndmed()));
                }
            }
        }
        // The time span starts from the first and last points, then widens over every close, so
        // both lines share one x axis.
        long start = seconds(points.get(0).getTimestamp());
        long end = seconds(points.get(points.size() - 1).getTimestamp());
        for (StockKLine kline : klines) {
            start = Math.min(start, seconds(kline.getTimestamp()));
            end = Math.max(end, seconds(kline.getTimestamp()));
        }
        float width = getWidth() - 2 * margin;
        float height = getHeight() - 2 * margin;
        if (drawPercentileReasonableRange) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color(R.color.brand_20));
            // The 75th percentile is the higher value and so the smaller y, which makes it the
            // band's top edge.
            canvas.drawRect(margin, y(percentile(sorted, 0.75f), low, high, height), margin + width,
                    y(percentile(sorted, 0.25f), low, high, height), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        if (drawPercentileMedian) {
            paint.setColor(color(R.color.text_color_3));
            paint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
            float median = y(percentile(sorted, 0.5f), low, high, height);
            canvas.drawLine(margin, median, margin + width, median, paint);
            // Cleared so the lines drawn afterwards stay solid.
            paint.setPathEffect(null);
        }
        paint.setColor(color(R.color.brand_100));
        float[] last = null;
        float[] lastIndustry = null;
        for (int i = 0; i < points.size(); i++) {
            PEListModel point = points.get(i);
            float x = x(seconds(point.getTimestamp()), start, end, width);
            float[] here = {x, y(values.get(i), low, high, height)};
            if (last != null) {
                canvas.drawLine(last[0], last[1], here[0], here[1], paint);
            }
            last = here;
            // Industry segments join consecutive points that have a median. A point without one
            // leaves lastIndustry unchanged, so the line bridges the gap. The colour is switched
            // back afterwards for the measure line.
            if (drawIndustryMedian && point.getIndmed() != null) {
                float[] industry = {x, y(NumberUtils2.toFloat(point.getIndmed()), low, high, height)};
                if (lastIndustry != null) {
                    paint.setColor(color(R.color.color_peach_pink_100));
                    canvas.drawLine(lastIndustry[0], lastIndustry[1], industry[0], industry[1], paint);
                    paint.setColor(color(R.color.brand_100));
                }
                lastIndustry = industry;
            }
        }
        if (drawPriceLine && !klines.isEmpty()) {
            // Closes get their own range, from lowest to highest close, separate from the
            // measure's scale.
            float lowPrice = Float.MAX_VALUE;
            float highPrice = -Float.MAX_VALUE;
            for (StockKLine kline : klines) {
                lowPrice = Math.min(lowPrice, NumberUtils2.toFloat(kline.getClose()));
                highPrice = Math.max(highPrice, NumberUtils2.toFloat(kline.getClose()));
            }
            paint.setColor(color(R.color.color_tip_25));
            last = null;
            for (StockKLine kline : klines) {
                float[] here = {x(seconds(kline.getTimestamp()), start, end, width),
                        y(NumberUtils2.toFloat(kline.getClose()), lowPrice, highPrice, height)};
                if (last != null) {
                    canvas.drawLine(last[0], last[1], here[0], here[1], paint);
                }
                last = here;
            }
        }
    }

    private int color(int res) {
        return SkinCompatResources.getColor(getContext(), res);
    }

    private float x(long time, long start, long end, float width) {
        // Equal ends put every point at the centre instead of dividing by zero; otherwise x is
        // linear in time across the width.
        return end == start ? margin + width / 2 : margin + width * (time - start) / (end - start);
    }

    private float y(float value, float low, float high, float height) {
        // Higher values map nearer the top; equal bounds put the value at mid-height.
        return high == low ? margin + height / 2 : margin + height * (high - value) / (high - low);
    }

    private static long seconds(String timestamp) {
        // Only the order and differences of these numbers feed x, so their unit does not matter as
        // long as it grows with time.
        return NumberUtils2.toLong(timestamp);
    }

    /** The value below which [fraction] of [sorted] lies (linear between neighbours). */
    private static float percentile(List<Float> sorted, float fraction) {
        // Sorted [1,2,3,4,5] with 0.25 gives at = 1.0 and the value 2. [1,2,3,4] with 0.5 gives at
        // = 1.5, halfway between 2 and 3, so 2.5. A single value returns itself, because above is
        // capped at the last index.
        float at = fraction * (sorted.size() - 1);
        int below = (int) Math.floor(at);
        int above = Math.min(below + 1, sorted.size() - 1);
        return sorted.get(below) + (sorted.get(above) - sorted.get(below)) * (at - below);
    }
}
