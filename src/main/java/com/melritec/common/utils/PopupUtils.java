package com.melritec.common.utils;

import android.view.View;
import android.view.ViewGroup;

import global.longbridge.libpierui.popup.RelativePopupWindow;

/**
 * Small popups dropped below a view (price steps, quantity hints...); a touch outside closes them.
 */
public final class PopupUtils {

    private PopupUtils() {
    }

    /** Shows content below anchor, yOffsetPx lower, left edges aligned; the caller may dismiss() it. */
    public static RelativePopupWindow showPopup(View anchor, View content, int yOffsetPx) {
        RelativePopupWindow popup = new RelativePopupWindow(content,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showOnAnchor(anchor, RelativePopupWindow.BELOW, RelativePopupWindow.ALIGN_LEFT, 0, yOffsetPx);
        return popup;
    }

    public static RelativePopupWindow showPopup(View anchor, View content) {
        return showPopup(anchor, content, 0);
    }
}
