/*
 * Adds a scan line to the base frame. onBeginScan starts an endless animation that moves the line
 * from the frame's top to its bottom every two seconds.
 */
package com.drabelio.zeta.zdoc.ui.mask;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * The frameless scan: a line sweeps down the screen while the scan runs.
 */
public class FancyFrameMaskView extends BaseMaskView {
    private float sweep;
    private ValueAnimator animator;

    public FancyFrameMaskView(Context context, String docType, int screenWidth, int screenHeight) {
        super(context, docType, screenWidth, screenHeight);
    }

    @Override
    protected float frameRatio() {
        return 125f / 88f;
    }

    public void onBeginScan() {
        // Cancelling the previous animator keeps only one running when the scan restarts.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            sweep = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repeating animation so it no longer invalidates a detached view.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect frame = getDocFrame();
        // With sweep 0.5, a frame top of 800 and a height of 600, the line sits at 1100. Before
        // any scan it lies on the top edge. It uses cornerPaint, so it follows setCornerColor.
        float y = frame.top + sweep * frame.height();
        canvas.drawLine(frame.left, y, frame.right, y, cornerPaint);
    }
}
