package com.melritec.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The outline a face is fitted into on the camera screen: the screen dimmed around an oval in a
 * rectangle 70% of the view's width and 1.3 times as high, in the upper part of the view.
 */
public class FaceScanBoxView extends View {

    private final Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceScanBoxView(Context context) {
        super(context);
        mask.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public float getRectangleWidth() {
        return Math.min(getMeasuredWidth() * 0.7f, getMeasuredHeight() * 0.7f / 1.3f);
    }

    public float getRectangleHeight() {
        return getRectangleWidth() * 1.3f;
    }

    public float getRectLeft() {
        return (getMeasuredWidth() - getRectangleWidth()) / 2;
    }

    public float getRectTop() {
        return (getMeasuredHeight() - getRectangleHeight()) / 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF oval = new RectF(getRectLeft(), getRectTop(), getRectLeft() + getRectangleWidth(), getRectTop() + getRectangleHeight());
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addOval(oval, Path.Direction.CW);
        canvas.drawPath(outside, mask);
        canvas.drawOval(oval, frame);
    }
}
