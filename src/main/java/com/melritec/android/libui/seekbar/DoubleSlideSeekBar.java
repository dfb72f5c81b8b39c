/*
 * Holds the range as two step values and converts between steps and x with xOf and stepAt, which
 * leave a thumb's radius free at each end. onDraw reads the two values. onTouchEvent picks a thumb
 * on the down event and moves it on each move, keeping the two apart. The setters store values
 * without redrawing; applySkin only invalidates.
 */
package com.melritec.android.libui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A bar with two thumbs over the steps 0..bigValue: the left one at smallRange, the right one at bigRange (always at
 * least one step apart). Dragging a thumb tells the OnRangeListener the new range.
 */
public class DoubleSlideSeekBar extends View {

    public interface OnRangeListener {
        void onRangeChanged(int small, int big);
    }

    private static final int TRACK_COLOR = 0xFFE5E6EB;
    private static final int RANGE_COLOR = 0xFF2F80ED;

    private int bigValue;
    private long smallRange;
    private long bigRange;
    private OnRangeListener listener;
    private boolean draggingLeft;
    /**
     * Thumb radius is 8 dp, and the track stroke is half of it. This field initialiser runs after
     * View's constructor, so resources are available here.
     */
    private final float radius = 8 * getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DoubleSlideSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(radius / 2);
    }

    public int getBigValue() {
        return bigValue;
    }

    public void setBigValue(int bigValue) {
        this.bigValue = bigValue;
    }

    public long getSmallRange() {
        return smallRange;
    }

    public void setSmallRange(long smallRange) {
        this.smallRange = smallRange;
    }

    public long getBigRange() {
        return bigRange;
    }

    public void setBigRange(long bigRange) {
        this.bigRange = bigRange;
    }

    public void setOnRangeListener(OnRangeListener listener) {
        this.listener = listener;
    }

    public void applySkin() {
        invalidate();
    }

    /**
     * Step 0 lands at radius and step bigValue at width minus radius. For example, with width 216,
     * radius 8 and bigValue 10, step 5 gives 8 + 200 * 0.5 = 108. With bigValue 0 or less, every
     * step maps to the left end.
     */
    private float xOf(long step) {
        return radius + (getWidth() - 2 * radius) * (bigValue <= 0 ? 0f : (float) step / bigValue);
    }

    /**
     * Inverse of xOf, rounded and clamped to 0..bigValue. With the same numbers, x 60 gives 52 /
     * 200 * 10 = 2.6, so step 3.
     */
    private long stepAt(float x) {
        if (bigValue <= 0) return 0;
        long step = Math.round((x - radius) / (getWidth() - 2 * radius) * bigValue);
        return Math.max(0, Math.min(bigValue, step));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        paint.setColor(TRACK_COLOR);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(RANGE_COLOR);
        canvas.drawLine(xOf(smallRange), y, xOf(bigRange), y, paint);
        canvas.drawCircle(xOf(smallRange), y, radius, paint);
        canvas.drawCircle(xOf(bigRange), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down leaves the gesture to other views when the bar is disabled
        // or has no steps.
        if (!isEnabled() || bigValue <= 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is dragged; at equal distance, for example both thumbs on one
                // step, the left one wins.
                draggingLeft = Math.abs(event.getX() - xOf(smallRange)) <= Math.abs(event.getX() - xOf(bigRange));
                // Stops a scrolling parent from taking over the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                long step = stepAt(event.getX());
                if (draggingLeft) {
                    // The left thumb stays in 0..bigRange - 1 and the right one in smallRange +
                    // 1..bigValue, so they keep at least one step apart.
                    smallRange = Math.max(0, Math.min(step, bigRange - 1));
                } else {
                    bigRange = Math.min(bigValue, Math.max(step, smallRange + 1));
                }
                invalidate();
                // Reported on every move, also when the step did not change.
                if (listener != null) listener.onRangeChanged((int) smallRange, (int) bigRange);
                break;
            default:
                break;
        }
        return true;
    }
}
