package com.ll.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ll.chart.adapter.CnConnectionAdapter;
import com.ll.chart.render.CnConnectionRender;

import chartinteraction.InteractiveHandler;

/**
 * Stand-in for the canvas chart view of the canvas chart engine com.ll.chart (not served by any
 * registry) that shows the Stock Connect capital chart: a touch highlights the point under the
 * finger (isLeft: the finger is on the right half, so the details go left), lifting it resets;
 * with left refresh on, dragging right by a quarter of the width asks for older points once, until
 * loadingComplete says whether more may come.
 */
public class CnConnectionChart extends View {
    private final CnConnectionRender render = new CnConnectionRender(this);
    private final RectF rect = new RectF();
    private CnConnectionAdapter adapter;
    private InteractiveHandler interactiveHandler;
    private boolean enableLeftRefresh;
    private boolean loading;
    private boolean noMore;
    private float downX;

    public CnConnectionChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CnConnectionAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CnConnectionAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnChanged(this::postInvalidate);
        loading = false;
        noMore = false;
        postInvalidate();
    }

    public CnConnectionRender getRender() {
        return render;
    }

    public InteractiveHandler getInteractiveHandler() {
        return interactiveHandler;
    }

    public void setInteractiveHandler(InteractiveHandler interactiveHandler) {
        this.interactiveHandler = interactiveHandler;
    }

    public boolean isEnableLeftRefresh() {
        return enableLeftRefresh;
    }

    public void setEnableLeftRefresh(boolean enableLeftRefresh) {
        this.enableLeftRefresh = enableLeftRefresh;
    }

    /** A left-edge load ended; hasMore false: no older points are asked for again. */
    public void loadingComplete(boolean hasMore) {
        loading = false;
        noMore = !hasMore;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                highlightAt(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (enableLeftRefresh && !loading && !noMore && adapter != null && !adapter.getData().isEmpty()
                        && event.getX() - downX > getWidth() / 4f) {
                    loading = true;
                    if (interactiveHandler != null) interactiveHandler.onLoadMore(adapter.getData().get(0));
                }
                highlightAt(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (interactiveHandler != null) interactiveHandler.onReset();
                else render.hideHighlight();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void highlightAt(float x) {
        int index = render.indexAt(x, rect);
        if (index < 0) return;
        render.highlight(index);
        if (interactiveHandler != null) interactiveHandler.onHighlight(index, x > getWidth() / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        render.draw(canvas, rect);
    }
}
