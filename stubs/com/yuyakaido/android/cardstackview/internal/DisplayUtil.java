package com.yuyakaido.android.cardstackview.internal;

import android.content.Context;

/** Stand-in for card-stack-view's DisplayUtil (JCenter only, in no registry): dp in pixels. */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dpToPx(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
