package com.melritec.android.libui.textview;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose clickable spans take taps.
 */
public class LinkTextView extends AppCompatTextView {

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(Movement.instance());
    }

    /** Hands taps on a clickable span to the span (one shared instance). */
    public static class Movement extends LinkMovementMethod {
        private static Movement instance;

        public static Movement instance() {
            if (instance == null) {
                instance = new Movement();
            }
            return instance;
        }
    }
}
