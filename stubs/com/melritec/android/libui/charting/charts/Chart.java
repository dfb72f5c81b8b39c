package com.melritec.android.libui.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melritec.android.libui.charting.components.MarkerView;
import com.melritec.android.libui.charting.components.XAxis;
import com.melritec.android.libui.charting.data.ChartData;
import com.melritec.android.libui.charting.data.DataSet;
import com.melritec.android.libui.charting.data.Entry;
import com.melritec.android.libui.charting.highlight.Highlight;
import com.melritec.android.libui.charting.listener.OnChartValueSelectedListener;
import com.melritec.android.libui.charting.utils.ViewPortHandler;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): a chart drawn on a Canvas; a tap highlights the value under it (and shows the marker there). */
public abstract class Chart<T extends ChartData> extends View {
    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private MarkerView marker;
    private Highlight highlighted;
    private OnChartValueSelectedListener selectionListener;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
        if (marker != null) {
            marker.setChartView(this);
        }
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public Highlight getHighlighted() {
        return highlighted;
    }

    /** Highlights h (null clears), without telling the listener. */
    public void highlightValue(Highlight h) {
        highlightValue(h, false);
    }

    /** Highlights h (null clears); callListener tells the selection listener. */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry entry = h == null ? null : entryFor(h);
        highlighted = entry == null ? null : h;
        if (callListener && selectionListener != null) {
            if (highlighted == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(entry, highlighted);
            }
        }
        invalidate();
    }

    /** The highlight for a touch at (x, y), null for none. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** The point (px) a highlight's marker is drawn at. */
    protected abstract float[] markerPosition(Highlight h);

    /** The index of the highlighted entry in its data set (by x), -1 for none. */
    protected int entryIndexFor(Highlight h) {
        DataSet<?> set = mData == null ? null : mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return -1;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) {
                return i;
            }
        }
        return -1;
    }

    private Entry entryFor(Highlight h) {
        int index = entryIndexFor(h);
        return index < 0 ? null : mData.getDataSetByIndex(h.getDataSetIndex()).getEntryForIndex(index);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setContent(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || !mData.isHighlightEnabled()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()), true);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Draws the marker over the chart at the highlighted value. */
    protected void drawMarker(Canvas canvas) {
        if (marker == null || highlighted == null) {
            return;
        }
        Entry entry = entryFor(highlighted);
        if (entry == null) {
            return;
        }
        marker.refreshContent(entry, entryIndexFor(highlighted), highlighted);
        float[] pos = markerPosition(highlighted);
        marker.draw(canvas, pos[0], pos[1]);
    }
}
