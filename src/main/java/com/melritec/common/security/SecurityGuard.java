package com.melritec.common.security;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Guards login inputs against overlays: a touch that reaches a view while another app's window
 * covers it is dropped, and [onRisk] runs (the screen then routes taps to SecurityUtils).
 */
public final class SecurityGuard {
    private SecurityGuard() {
    }

    public static void watch(View root, List<? extends View> views, Runnable onRisk) {
        View.OnTouchListener guard = (v, event) -> {
            if ((event.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0) {
                SecurityUtils.INSTANCE.riskFound = true;
                onRisk.run();
                return true;
            }
            return false;
        };
        for (View view : views) {
            if (view != null) {
                view.setOnTouchListener(guard);
            }
        }
    }

    public static void bindSecureViews(View root, List<? extends View> views, Runnable onRisk) {
        watch(root, views, onRisk);
    }
}
