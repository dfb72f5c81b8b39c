package com.melritec.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.view.View;

/**
 * The frame a passport's data page is fitted into on the camera screen: the screen dimmed around a
 * centred rectangle of the page's proportions (125 x 88 mm), with an optional moving scan line.
 */
public class PassportScanBoxView extends View {

    private static final float RATIO = 125f / 88f;

    private final Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showScanLine = true;

    public PassportScanBoxView(Context context) {
        super(context);
        mask.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setShowScanLine(boolean show) {
        showScanLine = show;
        invalidate();
    }

    /** The rectangle's height: 70% of the view's, less where its width would pass 85% of the view's. */
    public float getRectangleHeight() {
        return Math.min(getMeasuredHeight() * 0.7f, getMeasuredWidth() * 0.85f / RATIO);
    }

    public float getRectangleWidth() {
        return getRectangleHeight() * RATIO;
    }

    public float getRectLeft() {
        return (getMeasuredWidth() - getRectangleWidth()) / 2;
    }

    public float getRectTop() {
        return (getMeasuredHeight() - getRectangleHeight()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getRectLeft();
        float top = getRectTop();
        float right = left + getRectangleWidth();
        float bottom = top + getRectangleHeight();
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(left, top, right, bottom, Path.Direction.CW);
        canvas.drawPath(outside, mask);
        canvas.drawRect(left, top, right, bottom, frame);
        if (showScanLine) {
            float y = top + (bottom - top) * (SystemClock.uptimeMillis() % 2000) / 2000f;
            canvas.drawLine(left, y, right, y, frame);
            postInvalidateOnAnimation();
        }
    }
}
