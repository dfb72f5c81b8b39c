package com.melritec.common.uiLib.chart.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.melritec.common.uiLib.drawableview.BaseCustomView;

/** A ring chart: the largest square centred in the view, drawn by its proxy. */
public class CircleChart extends BaseCustomView {

    /** Draws the ring into its square; calls the refresh it is given when its data changed. */
    public interface DrawProxy {
        void draw(Canvas canvas, RectF square);

        void setRefreshCallback(Runnable refresh);
    }

    private DrawProxy drawProxy;
    private final RectF square = new RectF();

    public CircleChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawProxy(DrawProxy proxy) {
        drawProxy = proxy;
        proxy.setRefreshCallback(() -> post(this::invalidate));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawProxy == null) {
            return;
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        square.set(left, top, left + size, top + size);
        drawProxy.draw(canvas, square);
    }
}
