/*
 * Placeholder view that DrawerScrollLayout appends to the scroll content. Whenever a layout moves
 * its top, it asks the linked DrawerLayoutScrollView to recompute how far the drawer follows,
 * provided following is enabled.
 */
package com.melritec.android.libui.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class DrawerSpaceView extends View {
    private DrawerLayoutScrollView scrollView;

    public DrawerSpaceView(Context context) {
        super(context);
    }

    public DrawerSpaceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerSpaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // lastTop starts at 0, so a first layout at top 0 triggers no recheck; the top is tracked
        // even while following is disabled.
        if (scrollView != null && lastTop != top) {
            lastTop = top;
            if (followEnabled) {
                scrollView.reInitFollowHeight();
            }
        }
    }

    private int lastTop;
    private boolean followEnabled;

    public void setDrawerLayoutScrollView(DrawerLayoutScrollView scrollView, boolean followEnabled) {
        this.scrollView = scrollView;
        this.followEnabled = followEnabled;
    }
}
