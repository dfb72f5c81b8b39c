package com.melritec.account.mvp.ui.fragment;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical list whose scrolling can be stopped (while a row is dragged). */
public class CustomScrollerLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public CustomScrollerLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
