package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * A bar of the draw colour over a part of the view's width (a depth row's volume behind its text),
 * drawn from one edge: LEFT_TO_RIGHT grows from the left, RIGHT_TO_LEFT from the right. Drawn faint
 * so the row's text stays readable.
 */
public class PercentDrawColorView extends View {

    public enum Direction {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT
    }

    private static final int ALPHA = 0x33;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Direction direction = Direction.LEFT_TO_RIGHT;
    private float percent;

    public PercentDrawColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawColor(@ColorInt int color) {
        paint.setColor(color);
        paint.setAlpha(ALPHA);
        invalidate();
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        invalidate();
    }

    /** The bar's share of the width, 0 to 1. */
    public void setDrawPercent(float percent) {
        this.percent = Float.isNaN(percent) ? 0f : Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() * percent;
        if (direction == Direction.LEFT_TO_RIGHT) {
            canvas.drawRect(0, 0, barWidth, getHeight(), paint);
        } else {
            canvas.drawRect(getWidth() - barWidth, 0, getWidth(), getHeight(), paint);
        }
    }
}
