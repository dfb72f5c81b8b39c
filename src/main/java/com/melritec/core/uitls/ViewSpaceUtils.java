/*
 * Gives a view's start and end margins through one shared instance, so callers can work out the
 * room a view needs beside its width.
 */
package com.melritec.core.uitls;

import android.view.View;
import android.view.ViewGroup;

/** The room a view takes beside its own width: its start and end margins. */
public final class ViewSpaceUtils {
    public static final ViewSpaceUtils instance = new ViewSpaceUtils();

    private ViewSpaceUtils() {
    }

    public int getStartSpace(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Params without margins count as 0, and so do null params.
        return params instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) params).getMarginStart() : 0;
    }

    public int getEndSpace(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) params).getMarginEnd() : 0;
    }
}
