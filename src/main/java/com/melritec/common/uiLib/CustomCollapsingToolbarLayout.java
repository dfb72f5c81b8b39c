/*
 * Extends CollapsingToolbarLayout and clears its window-insets listener in every constructor, so
 * the layout does not run its own inset handling.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class CustomCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public CustomCollapsingToolbarLayout(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Runs after super() in each constructor, so it replaces any listener the superclass installed
     * during construction.
     */
    public void init() {
        // Drop the default window insets handling of the layout
        ViewCompat.setOnApplyWindowInsetsListener(this, null);
    }

    public CustomCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
