/*
 * A LayoutInflater.Factory2 that builds any tag whose name contains PositionHolderView through
 * PositionHolderView.createView, using the same path for both onCreateView overloads. It returns
 * null for other tags, or when the class named by viewName cannot be found, and the inflater then
 * creates the view its own way.
 */
package com.melritec.common.uiLib.moduleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PositionHolderInflater implements LayoutInflater.Factory2{
    private View createCustomView(String name, AttributeSet attrs, Context context) {
        View view = null;
        // This is a substring match, so a short or a fully qualified tag name both qualify.
        if (name.contains("PositionHolderView")) {
            try {
                view = PositionHolderView.createView(attrs, context);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return  createCustomView(name,  attrs, context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return createCustomView(name, attrs, context);
    }
}
