package com.melritec.android.libui.guideview;

import android.graphics.Rect;
import android.view.View;

/** Where views are, for the guide's mask. */
public final class GuideViewUtils {

    private GuideViewUtils() {
    }

    /** The view's bounds in its window, less (offsetX, offsetY): its place inside a container at that window position. */
    public static Rect getViewRect(View view, int offsetX, int offsetY) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int left = location[0] - offsetX;
        int top = location[1] - offsetY;
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
