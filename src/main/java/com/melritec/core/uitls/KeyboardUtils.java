/*
 * Hides and shows the soft keyboard through the system InputMethodManager, which each method looks
 * up from the context it is given. Hiding needs a window token, taken from the given view or, for
 * an activity, from its focused view or its decor view. Showing first moves the focus to the
 * field. hideKeyboard and showKeyboard only forward to the soft-input methods.
 */
package com.melritec.core.uitls;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Hides the keyboard of the view that has the focus, or of the window. */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still carries the window's token, so the hide
        // request still reaches the window.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        imm(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null) {
            return;
        }
        if (view == null) {
            // Without a view, only an activity can supply a window token; any other context does
            // nothing.
            if (context instanceof Activity) {
                hideSoftInput((Activity) context);
            }
            return;
        }
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void showSoftInput(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        // The field takes the focus first, because the keyboard is shown for the focused view.
        editText.requestFocus();
        imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(Context context, EditText editText) {
        showSoftInput(context, editText);
    }
}
