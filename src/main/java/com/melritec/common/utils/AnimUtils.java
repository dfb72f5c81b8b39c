package com.melritec.common.utils;

import android.view.View;

/**
 * Small view animations.
 */
public final class AnimUtils {

    private AnimUtils() {
    }

    /** Scales the view (X and Y) from one factor to another, then runs onEnd if given. */
    public static void scale(View view, float from, float to, long durationMs, Runnable onEnd) {
        view.setScaleX(from);
        view.setScaleY(from);
        android.view.ViewPropertyAnimator animator = view.animate().scaleX(to).scaleY(to).setDuration(durationMs);
        if (onEnd != null) {
            animator.withEndAction(onEnd);
        }
        animator.start();
    }
}
