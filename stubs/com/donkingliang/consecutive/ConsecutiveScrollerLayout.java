/*
 * Stand-in for ConsecutiveScrollerLayout of the ConsecutiveScroller library (served from JitPack only, not
 * from Maven Central): a vertical scroller of the children of its one content child, with the members the
 * stock page's announce tab calls (top check, scroll to a child, scroll listener with a scroll state).
 */
package com.donkingliang.consecutive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ConsecutiveScrollerLayout extends NestedScrollView {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollY, int oldScrollY, int scrollState);
    }

    private OnScrollChangeListener listener;
    private final Runnable idle = () -> notifyScroll(getScrollY(), getScrollY(), SCROLL_STATE_IDLE);

    public ConsecutiveScrollerLayout(Context context) {
        this(context, null);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            notifyScroll(y, oldY, SCROLL_STATE_DRAGGING);
            removeCallbacks(idle);
            postDelayed(idle, 100);
        });
    }

    private void notifyScroll(int y, int oldY, int state) {
        if (listener != null) {
            listener.onScrollChange(this, y, oldY, state);
        }
    }

    public void setOnVerticalScrollChangeListener(OnScrollChangeListener l) {
        listener = l;
    }

    public boolean isScrollTop() {
        return !canScrollVertically(-1);
    }

    /** Scrolls so that the child (a view inside the content) starts offset pixels below the top. */
    public void scrollToChildWithOffset(View child, int offset) {
        int top = 0;
        for (View v = child; v != null && v != this; v = (View) v.getParent()) {
            top += v.getTop();
        }
        scrollTo(0, Math.max(0, top - offset));
    }
}
