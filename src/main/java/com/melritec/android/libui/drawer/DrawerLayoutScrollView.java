/*
 * NestedScrollView that moves a VerticalDrawerLayout along with its content once scrolling passes
 * a start offset. That offset comes from the content view's top, the drawer height and the
 * drawer's visible height. On each scroll change, and on delayed rechecks, it either lays the
 * drawer out by the overshoot or resets it when scrolling goes back above the start. It also
 * records a nested child's fling so a new touch can stop it, and it ignores scroll offered by two
 * named child types. Until setDrawerLayout supplies both views, every follow step is skipped.
 */
package com.melritec.android.libui.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

/**
 * 内容滚动超过抽屉所在位置后，让抽屉跟随内容一起滚动
 */
public class DrawerLayoutScrollView extends NestedScrollView {
    private final String tag = "DrawerLayoutScrollView";


    public DrawerLayoutScrollView(@NonNull Context context) {
        super(context);
    }

    public DrawerLayoutScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayoutScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stopping the child's fling on ACTION_DOWN lets the new touch take over, instead of
        // competing with a fling that is still running in a nested child.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            stopChildNestScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Set by setDrawerLayout; this field and drawerContentView must both be non-null for any
     * follow or scroll-to step to run.
     */
    private VerticalDrawerLayout drawerLayout;
    /**
     * View whose top marks where the drawer area starts inside the content; DrawerScrollLayout
     * passes its DrawerSpaceView here.
     */
    private View drawerContentView;
    /**
     * Nested child that is currently flinging (TYPE_NON_TOUCH), kept so stopChildNestScroll can
     * stop it; cleared when that fling ends.
     */
    private View nestedScrollChild;
    /**
     * Drawer's measured height, pushed in by DrawerScrollLayout during layout and subtracted when
     * computing the follow start offset; it stays 0 until then.
     */
    private int drawHeight;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rechecks the follow offset after a short delay, because a configuration change moves the
        // positions the offset is computed from.
        reInitFollowHeight();
    }

    private void followDrawerScroll() {
        int scrollerY = getScrollY();
        if (drawerContentView != null && drawerLayout != null) {
            // Example: a content view top of 1200, drawHeight 800 and visible height 200 give a
            // start of 600; at scrollY 700 the drawer is laid out with offset 100.
            int startScrollHeight = drawerContentView.getTop() - drawHeight + drawerLayout.getVisHeight();
            if (scrollerY > startScrollHeight) {
                drawerLayout.setIsFollowingScroll(true);
                drawerLayout.setDrawerViewLayout(scrollerY - startScrollHeight);
            } else {
                // The reset runs only when the drawer was following, so scrolling above the start
                // does not relayout the drawer on every frame.
                if (drawerLayout.isFollowingScroll()) {
                    drawerLayout.setIsFollowingScroll(false);
                    drawerLayout.resetDrawerViewLayout();
                }
            }
        }
    }

    public void setDrawerLayout(View drawerContentView, VerticalDrawerLayout drawerLayout) {
        this.drawerContentView = drawerContentView;
        this.drawerLayout = drawerLayout;
    }


    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        // Only fling-phase targets are remembered; touch-phase nested scrolling ends when the
        // finger lifts.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            this.nestedScrollChild = target;
        }
        super.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull View child, int type) {
        super.onStopNestedScroll(child, type);
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            nestedScrollChild = null;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        // Nested scroll from NestRecyclerView or NestSmartRefreshLayout is accepted whatever the
        // axes.
        if (isNestedScrollSource(target)) {
            return true;
        }
        return super.onStartNestedScroll(child, target, axes);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        // Scroll that those children could not use is dropped here, so this view does not scroll
        // itself with it.
        if (isNestedScrollSource(target)) {
            return;
        }
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Stored for getScrollTop and passed to the callback before the follow logic, which can
        // return early.
        this.scrollTop = t;
        if (scrollCallback != null) {
            scrollCallback.onScrolled(t);
        }
        int scrollerY = getScrollY();
        if (drawerContentView != null && drawerLayout != null) {
            int startScrollHeight = drawerContentView.getTop() - drawHeight + drawerLayout.getVisHeight();
            int diff = t - oldt;
            if (scrollerY > startScrollHeight) {
                // While the drawer is open, an increasing scrollY leaves the drawer offset
                // untouched; a decreasing scrollY still moves it.
                if (drawerLayout.isOpenDrawer() && diff > 0) {
                    return;
                }
                drawerLayout.setIsFollowingScroll(true);
                drawerLayout.setDrawerViewLayout(scrollerY - startScrollHeight);
            } else {
                if (drawerLayout.isFollowingScroll()) {
                    drawerLayout.setIsFollowingScroll(false);
                    drawerLayout.resetDrawerViewLayout();
                }
            }
        }

    }

    private int scrollTop;

    public int getScrollTop() {
        return scrollTop;
    }

    private boolean isNestedScrollSource(View view) {
        // Matching uses the simple class name, so a class with either name qualifies whatever its
        // package.
        String name = view.getClass().getSimpleName();
        return name.equals("NestRecyclerView") || name.equals("NestSmartRefreshLayout");
    }

    public void stopChildNestScroll() {
        if (nestedScrollChild != null) {
            // NestedScrollingChild2 children stop only their non-touch (fling) phase; other views
            // fall back to stopNestedScroll().
            if (nestedScrollChild instanceof NestedScrollingChild2) {
                ((NestedScrollingChild2) nestedScrollChild).stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
            } else {
                ((View) nestedScrollChild).stopNestedScroll();
            }
        }
    }

    public void fouceReInitFollowHeight() {
        // Runs the follow check after 10 ms, so a pending layout pass can update the content
        // view's top before it is read.
        postDelayed(() -> followDrawerScroll(), 10);
    }

    public void reInitFollowHeight() {
        // Same delayed recheck as fouceReInitFollowHeight; DrawerSpaceView calls this whenever its
        // top moves.
        postDelayed(() -> followDrawerScrollDelayed(), 10);
    }

    private void followDrawerScrollDelayed() {
        int scrollerY = getScrollY();
        if (drawerContentView != null && drawerLayout != null) {
            int startScrollHeight = drawerContentView.getTop() - drawHeight + drawerLayout.getVisHeight();
            if (scrollerY > startScrollHeight) {
                drawerLayout.setIsFollowingScroll(true);
                drawerLayout.setDrawerViewLayout(scrollerY - startScrollHeight);
            } else {
                if (drawerLayout.isFollowingScroll()) {
                    drawerLayout.setIsFollowingScroll(false);
                    drawerLayout.resetDrawerViewLayout();
                }
            }
        }
    }

    public void setDrawHeight(int drawHeight) {
        this.drawHeight = drawHeight;
    }

    public void scrollToBottom() {
        if (drawerContentView != null && drawerLayout != null) {
            // The start offset is captured now, before the 100 ms delay, so a layout change during
            // the delay does not move the target.
            int startScrollHeight = drawerContentView.getTop() - drawHeight + drawerLayout.getVisHeight();
            postDelayed(() -> scrollToBottomNow(startScrollHeight), 100);
        }
    }

    private void scrollToBottomNow(int startScrollHeight) {
        // The target equals the start offset, so once the scroll settles the follow condition
        // (scrollY > start) no longer holds.
        smoothScrollTo(0, startScrollHeight);
        drawerLayout.setIsFollowingScroll(false);
        reInitFollowHeight();
    }

    public void scrollToMiddle() {
        if (drawerContentView != null) {
            // Acts only when the drawer is closed and following; the target puts the content
            // view's top at the top of this view.
            if (drawerLayout != null && !drawerLayout.isOpenDrawer() && drawerLayout.isFollowingScroll()) {
                if (getScrollY() != drawerContentView.getTop()) {
                    postDelayed(() -> scrollToMiddleNow(), 100);

                }
            }
        }

    }

    private void scrollToMiddleNow() {
        smoothScrollTo(0, drawerContentView.getTop());
        reInitFollowHeight();
    }

    public void setScrollCallback(OnScrollListener scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    private OnScrollListener scrollCallback;

    /**
     * Receives the new vertical scroll position on every onScrollChanged.
     */
    public interface OnScrollListener {
        void onScrolled(int h);
    }
}
