package com.melritec.android.libui.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.melritec.android.libui.charting.charts.Chart;
import com.melritec.android.libui.charting.data.Entry;
import com.melritec.android.libui.charting.highlight.Highlight;
import com.melritec.android.libui.charting.utils.MarkerOffset;

import java.lang.ref.WeakReference;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): a view from a layout that the chart draws at its highlighted value. */
public class MarkerView extends RelativeLayout {
    private WeakReference<Chart<?>> chartRef;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChartView(Chart<?> chart) {
        chartRef = new WeakReference<>(chart);
    }

    public Chart<?> getChartView() {
        return chartRef == null ? null : chartRef.get();
    }

    /** Where the marker is drawn relative to its point. */
    public MarkerOffset getOffset() {
        return new MarkerOffset(0f, 0f);
    }

    /** Fills the marker for the entry (the index-th of its data set); measures and lays it out. */
    public void refreshContent(Entry entry, int entryIndex, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Draws the marker at the point plus its offset. */
    public void draw(Canvas canvas, float posX, float posY) {
        MarkerOffset offset = getOffset();
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    /** Takes the marker off the chart (clears its highlight). */
    public void hideMarker() {
        Chart<?> chart = getChartView();
        if (chart != null) {
            chart.highlightValue(null);
        }
    }
}
