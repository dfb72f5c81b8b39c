package com.melritec.core.uitls.systemui;

import android.content.res.Resources;
import android.view.View;
import android.view.WindowInsets;

/**
 * Views under the system bars.
 */
public final class SystemUiUtils {

    private SystemUiUtils() {
    }

    /** With [fit], pads the top of [view] by the status bar's height so it sits below it. */
    public static void fitStatusBar(View view, boolean fit) {
        if (view == null || !fit) {
            return;
        }
        Resources res = view.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
    }

    /** The view's fitsSystemWindows, applied at once. */
    public static void fitsSystemWindows(View view, boolean fit) {
        if (view != null) {
            view.setFitsSystemWindows(fit);
            view.requestApplyInsets();
        }
    }

    /** With [fit], pads [view] by the system bars' insets (status bar above, navigation bar below). */
    public static void applyWindowInsets(View view, boolean fit) {
        if (view == null || !fit) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            android.graphics.Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
            v.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom);
            return insets;
        });
        view.requestApplyInsets();
    }

    public static void setStatusBarColor(android.app.Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** The status and navigation bars in [color]. */
    public static void setSystemBarColor(android.app.Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
        activity.getWindow().setNavigationBarColor(color);
    }

    /** The navigation bar's colour. */
    public static void setNavigationBarColor(android.app.Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    /** Moves [view] below the status bar by its top margin (and above the navigation bar by its bottom margin with [bottom]). */
    public static void fitSystemBarMargin(View view, boolean bottom) {
        if (view == null || !(view.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams)) {
            return;
        }
        android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int top = lp.topMargin;
        int end = lp.bottomMargin;
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            android.graphics.Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
            lp.topMargin = top + bars.top;
            lp.bottomMargin = bottom ? end + bars.bottom : end;
            v.setLayoutParams(lp);
            return insets;
        });
        view.requestApplyInsets();
    }

    /** With [light], the status bar over [view]'s window draws dark icons (for a light page); else light ones. */
    public static void setStatusBarLight(View view, boolean light) {
        if (view == null) {
            return;
        }
        int flags = view.getSystemUiVisibility();
        view.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
