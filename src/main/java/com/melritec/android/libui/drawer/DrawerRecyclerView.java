/*
 * Skin-aware RecyclerView that tells a bound VerticalDrawerLayout whether it may be dragged, and
 * recomputes this when bound and on each scroll change.
 */
package com.melritec.android.libui.drawer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import skin.support.recycle.SkinCompatRecyclerView;

public class DrawerRecyclerView extends SkinCompatRecyclerView implements DrawerLayoutBinder {
    private final String tag = "DrawerScrollView";

    public DrawerRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public DrawerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until bindDrawerLayout runs; updateDragState does nothing before that.
     */
    protected VerticalDrawerLayout drawerLayout;


    @Override
    public void bindDrawerLayout(VerticalDrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        updateDragState();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateDragState();
    }


    private void updateDragState() {
        if (drawerLayout != null) {
            // canScrollVertically(-1) is false only when the list cannot scroll further up, so
            // drag is enabled exactly at the top of the list.
            drawerLayout.setCanDrag(!canScrollVertically(-1));
        }
    }
}
