/*
 * Stand-in for ConsecutiveScroller's ConsecutiveScrollerLayout (JitPack only): a vertical column of
 * views (a web page, a list...) read one after the other. Here a vertical LinearLayout: the views
 * stack, a list below a page gets the height left and scrolls itself, and scrollToChild scrolls the
 * column so that a view starts at its top.
 */
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ConsecutiveScrollerLayout extends LinearLayout {

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollY, int oldScrollY, int scrollState);
    }

    public ConsecutiveScrollerLayout(Context context) {
        this(context, null);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        setOnScrollChangeListener((v, x, y, oldX, oldY) -> listener.onScrollChange(this, y, oldY, 0));
    }

    /** Scrolls so that [child] (a view of the column) starts at the top. */
    public void scrollToChild(View child) {
        scrollToChildWithOffset(child, 0);
    }

    /** Scrolls so that [child] starts [offset] px below the top. */
    public void scrollToChildWithOffset(View child, int offset) {
        if (child != null && child.getParent() == this) {
            scrollTo(0, Math.max(0, Math.min(child.getTop() - offset, computeVerticalScrollRange() - getHeight())));
        }
    }

    /** scrollToChildWithOffset; the stand-in does not animate. */
    public void smoothScrollToChildWithOffset(View child, int offset) {
        scrollToChildWithOffset(child, offset);
    }

    private int stickyOffset;

    /** How far below the top pinned views sit; the stand-in pins no view, so it only keeps it. */
    public void setStickyOffset(int offset) {
        stickyOffset = offset;
    }

    public boolean isScrollTop() {
        return getScrollY() <= 0;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    public int computeVerticalScrollRange() {
        return getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getBottom();
    }

    public int getStickyOffset() {
        return stickyOffset;
    }

    /** The stand-in scrolls without flinging: always idle (RecyclerView.SCROLL_STATE_IDLE). */
    public int getScrollState() {
        return 0;
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
