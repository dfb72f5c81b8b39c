package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list inside a paging list (a chain card's segments inside the market page's card row): while it can
 * still scroll in the direction of a drag it keeps the drag from its parents; at its end the parents page on.
 */
public class ViewPagerRecyclerView extends RecyclerView {
    private float downX;

    public ViewPagerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Dragging left moves the content to the right end (direction 1).
            int direction = ev.getX() < downX ? 1 : -1;
            getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(direction));
        }
        return super.dispatchTouchEvent(ev);
    }
}
