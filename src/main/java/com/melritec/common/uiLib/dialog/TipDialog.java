/*
 * Fills the title, message and two button views of the common_dialog layout. Null or empty text
 * hides a view and non-empty text shows it. The button setters also attach the click listener to
 * the same view.
 */
package com.melritec.common.uiLib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melritec.common.R;

/**
 * A tip on a screen: title, message, and a positive (right) and a negative (left) button.
 */
public class TipDialog extends Dialog {

    public TipDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.common_dialog);
        // The title and both buttons start hidden until a setter gives them text; the message view
        // is not touched here.
        setText(R.id.common_dialog_title, null);
        setText(R.id.common_dialog_left, null);
        setText(R.id.common_dialog_right, null);
    }

    /**
     * Returns the view so that callers can chain a click listener onto it.
     */
    private TextView setText(int id, CharSequence text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void setTitle(CharSequence title) {
        setText(R.id.common_dialog_title, title);
    }

    public void setMessage(String message) {
        setText(R.id.common_dialog_content, message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setText(R.id.common_dialog_right, text).setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setText(R.id.common_dialog_left, text).setOnClickListener(listener);
    }
}
