/*
 * NestedScrollView whose touch scrolling can be switched off. It lets a bound VerticalDrawerLayout
 * be dragged only while scrolled to the very top, and updates this when bound and on each scroll
 * change.
 */
package com.melritec.android.libui.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class DrawerScrollView extends NestedScrollView implements DrawerLayoutBinder {
    private final String tag = "DrawerScrollView";

    public DrawerScrollView(@NonNull Context context) {
        this(context, null);
    }

    public DrawerScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until bindDrawerLayout runs; updateDragState does nothing before that.
     */
    protected VerticalDrawerLayout drawerLayout;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, touch handling and interception both return false without
        // calling super, so this view neither scrolls nor claims the gesture.
        return scrollingEnabled && super.onTouchEvent(ev);
    }
    @Override
    public void bindDrawerLayout(VerticalDrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        updateDragState();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateDragState();
    }


    private boolean scrollingEnabled = true;

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }



    private void updateDragState() {
        if (drawerLayout != null) {
            // Drag is enabled only at a scrollY of exactly zero; even one pixel of scroll disables
            // it.
            drawerLayout.setCanDrag(getScrollY() == 0);
        }
    }
}
