package com.melritec.core.uitls;

import android.view.View;

import listeners.ThrottledClickListener;

/** View helpers. */
public final class ViewUtils {
    public static final ViewUtils instance = new ViewUtils();

    private ViewUtils() {
    }

    /** Clicks on view run listener, at most once a second (ThrottledClickListener). */
    public void setThrottledClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
