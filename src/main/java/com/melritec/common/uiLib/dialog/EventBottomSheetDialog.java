/*
 * Places a PopupDialog at the bottom of the screen at full width.
 */
package com.melritec.common.uiLib.dialog;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A server-driven popup at the bottom of the screen, full width.
 */
public class EventBottomSheetDialog extends PopupDialog {

    public static EventBottomSheetDialog newInstance() {
        return new EventBottomSheetDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is resized in onStart, when the dialog has one; with no dialog or window
        // nothing changes, and height wraps the content.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
