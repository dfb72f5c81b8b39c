/*
 * Builds a number pad in code: a top row holding only the hide key, then four rows of three keys,
 * the last row being the decimal point, zero and delete. Each key is a text view whose tap passes
 * its key string to the one listener set by setOnKeyPressListener. That string is the digit
 * itself, ".", KEY_DELETE or KEY_HIDE. With no listener set, taps do nothing.
 */
package com.melritec.common.uiLib.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.common.R;

/**
 * The in-app number keyboard: digits, the decimal point, delete, and a key that hides it.
 * Each key press goes to the OnKeyPressListener (InputControlState).
 */
public class KeyboardContainerNew extends LinearLayout {

    /**
     * Both are longer than one character, which addRow uses to give them a transparent background
     * instead of white.
     */
    public static final String KEY_DELETE = "del";
    public static final String KEY_HIDE = "hide";

    public interface OnKeyPressListener {
        void onKeyPress(String key);
    }

    private OnKeyPressListener onKeyPressListener;

    public KeyboardContainerNew(Context context) {
        this(context, null);
    }

    public KeyboardContainerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xD1, 0xD5, 0xDB));
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {".", "0", KEY_DELETE}};
        addRow(new String[]{KEY_HIDE});
        for (String[] row : rows) {
            addRow(row);
        }
    }

    private void addRow(String[] keys) {
        LinearLayout row = new LinearLayout(getContext());
        for (String key : keys) {
            TextView view = new TextView(getContext());
            // The delete key shows a glyph and the hide key shows the common_ok string instead of
            // their key strings.
            view.setText(KEY_DELETE.equals(key) ? "\u232B" : KEY_HIDE.equals(key) ? getContext().getString(R.string.common_ok) : key);
            view.setGravity(key.equals(KEY_HIDE) ? Gravity.CENTER_VERTICAL | Gravity.END : Gravity.CENTER);
            view.setTextSize(20);
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(key.length() == 1 ? Color.WHITE : Color.TRANSPARENT);
            // 10 dp in pixels, e.g. 30 px at density 3, with margins of a third of that, 10 px.
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(v -> {
                if (onKeyPressListener != null) {
                    onKeyPressListener.onKeyPress(key);
                }
            });
            // Zero width with weight 1 gives each key an equal share of its row, so the lone hide
            // key spans the full width.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(pad / 3, pad / 3, pad / 3, pad / 3);
            row.addView(view, params);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnKeyPressListener(OnKeyPressListener listener) {
        onKeyPressListener = listener;
    }
}
