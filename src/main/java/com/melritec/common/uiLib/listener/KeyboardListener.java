/*
 * Registers itself for the decor view's layout passes in the constructor. On each pass it reads
 * the bottom IME inset, and a change in the resulting height fires the callback.
 */
package com.melritec.common.uiLib.listener;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Tells when the soft keyboard shows or hides, from the window's IME insets: more than a
 * seventh of the screen covered counts as the keyboard. Heights in px.
 */
public class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardStateCallback {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }

    private final View root;
    private KeyboardStateCallback callback;
    private int shownHeight;

    public KeyboardListener(Activity activity) {
        root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setCallback(KeyboardStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(root);
        int covered = insets == null ? 0 : insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        // Uses integer division: with a 2100 px decor view the inset must exceed 300 to count, and
        // a smaller inset reads as 0.
        int height = covered > root.getHeight() / 7 ? covered : 0;
        if (height != shownHeight && callback != null) {
            if (height > 0) {
                callback.onKeyboardShow(height);
            } else {
                // Hide reports the last shown height, not 0; a change between two shown heights
                // fires show again.
                callback.onKeyboardHide(shownHeight);
            }
        }
        // Updated even with no callback, so a callback set later compares against the current
        // state.
        shownHeight = height;
    }
}
