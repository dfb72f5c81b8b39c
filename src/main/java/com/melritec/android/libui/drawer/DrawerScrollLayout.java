/*
 * RelativeLayout that coordinates a DrawerLayoutScrollView and a VerticalDrawerLayout among its
 * children. After inflation, or when setScrollView rebinds them, it appends a DrawerSpaceView to
 * the end of the scroll view's content. In onLayout it sizes that view to the drawer's height plus
 * the content padding, which lets the content scroll past the drawer. As a nested scrolling
 * parent, it takes vertical scroll from the drawer while the drawer follows the content and
 * applies it to the scroll view. On each ACTION_DOWN it stops every fling it can reach, and it
 * reports drag start and stop to a ScrollStateListener.
 */
package com.melritec.android.libui.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.linearlayout.DividerLinearLayout;
import com.melritec.common.utils.ScrollStateListener;
import com.melritec.core.uitls.DensityUtils;

/**
 * 该类用于监听外界touch，一旦touch，则取消fling
 */
public class DrawerScrollLayout extends RelativeLayout implements NestedScrollingParent2 {
    public static final String TAG = "DrawerScrollLayout";

    public DrawerScrollLayout(Context context) {
        this(context, null);
    }

    public DrawerScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DrawerScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private DrawerLayoutScrollView scrollView;
    private DrawerSpaceView spaceView;

    private ViewGroup contentGroup;
    private OverScroller scroller;
    private VerticalDrawerLayout drawerLayout;
    /**
     * Space height applied last time; onLayout resizes the space view only when the new value
     * differs or forceRelayout is set.
     */
    private int lastContentHeight;
    /**
     * Set by setScrollView so setupSpaceView rebuilds the space view and the next qualifying
     * onLayout resizes it; that onLayout then clears it.
     */
    private boolean forceRelayout = false;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    /**
     * True once the current gesture has moved more than touchSlop vertically from its ACTION_DOWN
     * position.
     */
    private boolean isDragging = false;
    private float lastTouchY = 0;
    /**
     * Child that is currently flinging through this parent, recorded by the non-touch nested
     * callbacks and stopped on the next ACTION_DOWN.
     */
    private View nestedTarget;
    private ScrollStateListener scrollStateListener;
    private OnLayoutReadyListener layoutReadyListener;
    /**
     * Counts onLayoutReady calls; the listener fires at counts 0, 1 and 2, so at most three times
     * until setScrollView resets the count.
     */
    private int refreshCount = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // changed covers size or position changes of this layout; forceRelayout covers a rebind
        // where the bounds stayed the same.
        if (changed || forceRelayout) {
            if (drawerLayout != null && contentGroup != null && this.spaceView != null) {
                int drawerLayoutH = drawerLayout.getMeasuredHeight();
                // Example: a drawer measured at 800 px with content padding of 16 on top and 24 at
                // the bottom gives a space height of 840.
                int newContentH = drawerLayoutH + contentGroup.getPaddingTop() + contentGroup.getPaddingBottom();
                if (lastContentHeight != newContentH || forceRelayout) {
                    lastContentHeight = newContentH;
                    ViewGroup.LayoutParams params = this.spaceView.getLayoutParams();
                    params.height = newContentH;
                    this.spaceView.setLayoutParams(params);
                    if (scrollView != null) {
                        // The scroll view gets the drawer height without the padding and uses it
                        // in its follow start offset.
                        scrollView.setDrawHeight(drawerLayoutH);
                    }
                    if (forceRelayout) {
                        forceRelayout = false;
                    }
                    // The listener waits until the space view has a non-zero measured height.
                    if (scrollView != null && spaceView.getMeasuredHeight() != 0 && layoutReadyListener != null) {
                        if (refreshCount <= 2) {
                            layoutReadyListener.onLayoutReady();
                            refreshCount++;
                        }
                    }
                }
            }
        }
    }


    public void setOnScrollStateListener(ScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    public ScrollStateListener getOnScrollStateListener() {
        return scrollStateListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // Start point for the touch-slop test below.
                    lastTouchY = ev.getY();
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // The gesture is over: drag state is reset and stop is reported, even if no
                    // drag was detected.
                    lastTouchY = 0;
                    isDragging = false;
                    if (scrollStateListener != null) {
                        scrollStateListener.onStop();
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Once dragging, onStart is reported on every further move event, not only the
                    // first.
                    if (isDragging) {
                        if (scrollStateListener != null) {
                            scrollStateListener.onStart();
                        }
                        return super.dispatchTouchEvent(ev);
                    }//增加边界
                    // Example: with a slop of 16 px, a move 20 px from the down point starts
                    // dragging, and the next move event reports onStart.
                    if (Math.abs(ev.getY() - lastTouchY) > touchSlop) {
                        isDragging = true;
                    }
                }
                break;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 40 dp bottom margin given to the view placed just before the space view.
     */
    private int dragThreshold = DensityUtils.dp2px(40.0F);

    /**
     * 在滚动内容末尾插入与抽屉等高的占位View，并把滚动视图和抽屉关联起来
     */
    private void setupSpaceView() {

        try {
            if (scrollView != null) {
                // The scroll view's first child is taken as the container that the space view is
                // appended to.
                contentGroup = (ViewGroup) scrollView.getChildAt(0);
                // Built once on first setup; a rebind through setScrollView builds it again.
                if (this.spaceView == null || forceRelayout) {
                    if (drawerLayout != null) {
                        drawerLayout.setEnableDrag(true);
                    }
                    this.spaceView = new DrawerSpaceView(getContext());
                    if (contentGroup instanceof DividerLinearLayout) {
                        // Params must suit the container type; -1 is MATCH_PARENT, and onLayout
                        // later replaces the height. The divider is hidden for the placeholder.
                        DividerLinearLayout.LayoutParams params = new DividerLinearLayout.LayoutParams(-1, -1);
                        params.setHideDivider(true);
                        this.spaceView.setLayoutParams(params);
                    } else if (contentGroup instanceof LinearLayout) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                        this.spaceView.setLayoutParams(params);
                    } else if (contentGroup instanceof RelativeLayout) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                        this.spaceView.setLayoutParams(params);
                    } else {
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                        this.spaceView.setLayoutParams(params);
                    }
                    // DrawerSpaceView children left from an earlier setup are removed before the
                    // new one is added at the end.
                    int childCount = contentGroup.getChildCount();
                    if (childCount > 0) {
                        for (int i = 0; i < childCount; i++) {
                            if (contentGroup.getChildAt(i) instanceof DrawerSpaceView) {
                                contentGroup.removeViewAt(i);
                            }
                        }
                    }
                    this.spaceView.setTag(TAG);
                    contentGroup.addView(this.spaceView);
                }
                //给占位View前面的 StockDetailPolicyView 留出底部间距
                if (contentGroup.getChildCount() > 1) {
                    // The second-to-last child is the one just before the space view; it is
                    // matched by a substring of its class name, and only LinearLayout params are
                    // adjusted.
                    View screenContentView = contentGroup.getChildAt(contentGroup.getChildCount() - 2);
                    if (screenContentView.getClass().getName().contains("StockDetailPolicyView")) {
                        ViewGroup.LayoutParams original = screenContentView.getLayoutParams();
                        if (original instanceof LinearLayout.LayoutParams) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) original;
                            // An unchanged margin is skipped, which avoids a needless relayout on
                            // repeated setups.
                            if (layoutParams.bottomMargin != dragThreshold) {
                                layoutParams.setMargins(0, 0, 0, dragThreshold);
                                screenContentView.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }
                // Follow rechecks on space-view movement are on after the first setup and off
                // after a rebind through setScrollView.
                spaceView.setDrawerLayoutScrollView(scrollView, !forceRelayout);
                // The space view's top becomes the scroll view's reference point for where the
                // drawer begins.
                scrollView.setDrawerLayout(this.spaceView, drawerLayout);
                // The placeholder is GONE unless the drawer is visible, so no empty space remains
                // while the drawer is not shown.
                spaceView.setVisibility(drawerLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                drawerLayout.setVisibilityChangeListener(this::onDrawerVisibilityChanged);
                // Kept so stopScrolling can abort the scroll view's fling directly.
                this.scroller = DrawerTouchUtils.getScroller(scrollView);
            }
        } catch (Exception e) {
            // Setup failures are only logged; setup stops at the step that failed.
            e.printStackTrace();
        }

    }

    private void onDrawerVisibilityChanged(int visibility) {
        // Reads the drawer's visibility rather than the argument and copies it unchanged, so
        // INVISIBLE stays INVISIBLE here, while setupSpaceView maps it to GONE.
        spaceView.setVisibility(drawerLayout.getVisibility());
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // A new touch first stops every running fling: this layout's scroller, the recorded
            // nested target, the view under the finger inside the drawer, and the drawer's
            // RecyclerView.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                stopScrolling();
                if (nestedTarget != null) {
                    if (nestedTarget instanceof NestedScrollView) {
                        OverScroller scroller = DrawerTouchUtils.getScroller(nestedTarget);
                        if (scroller != null) {
                            scroller.abortAnimation();
                        }
                    } else if (nestedTarget instanceof RecyclerView) {
                        ((RecyclerView) nestedTarget).stopScroll();
                    }
                    if (nestedTarget instanceof NestedScrollingChild2) {
                        // A DrawerLayoutScrollView also stops its own nested child's fling before
                        // its own non-touch nested scroll is stopped.
                        if ((nestedTarget instanceof DrawerLayoutScrollView)) {
                            ((DrawerLayoutScrollView) nestedTarget).stopChildNestScroll();
                        }
                        ((NestedScrollingChild2) nestedTarget).stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
                    } else {
                        (nestedTarget).stopNestedScroll();
                    }
                }
                stopNestedScrollAt(ev);
                stopRecyclerScroll();
            }
            // Interception itself is left to RelativeLayout; this method only stops scrolling.
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void stopNestedScrollAt(MotionEvent ev) {
        if (drawerLayout != null) {
            // Runs only while the drawer follows the content; raw screen coordinates are used to
            // find the touched view inside the drawer.
            if (drawerLayout.isFollowingScroll()) {
                View nestedScrollingTarget = DrawerTouchUtils.findTouchedView(drawerLayout, ev.getRawX(), ev.getRawY());
                if (nestedScrollingTarget != null) {
                    nestedScrollingTarget.stopNestedScroll();
                }
                if (nestedScrollingTarget instanceof NestedScrollView) {
                    OverScroller scroller = DrawerTouchUtils.getScroller(nestedScrollingTarget);
                    if (scroller != null) {
                        scroller.abortAnimation();
                    }
                } else if (nestedScrollingTarget instanceof RecyclerView) {
                    ((RecyclerView) nestedScrollingTarget).stopScroll();
                }
            }
        }

    }

    private void stopRecyclerScroll() {
        RecyclerView recyclerView = DrawerTouchUtils.findRecyclerView(drawerLayout);
        // A null result means there is nothing to stop.
        if (recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.stopNestedScroll();
        }
    }

    private void stopScrolling() {
        // Aborts the scroll view's fling through its scroller, then ends its non-touch nested
        // scroll.
        if (scroller != null) {
            scroller.abortAnimation();
        }
        if (scrollView != null) {
            scrollView.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
        }
    }


    private VerticalDrawerLayout getDrawerLayout() {
        // Returns the first direct child that is a VerticalDrawerLayout, or null.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof VerticalDrawerLayout) {
                return this.getChildAt(i) instanceof VerticalDrawerLayout ? ((VerticalDrawerLayout) this.getChildAt(i)) : null;
            }
        }
        return null;
    }

    private void getDrawerLayoutScrollView() {
        // The scroll view is either the first child itself or one of that child's direct children;
        // deeper levels are not searched.
        if (getChildCount() >= 1) {
            View content = getChildAt(0);
            if (content instanceof DrawerLayoutScrollView) {
                this.scrollView = (DrawerLayoutScrollView) content;
            } else {
                int childCount = ((ViewGroup) content).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = ((ViewGroup) content).getChildAt(i);
                    if (childAt instanceof DrawerLayoutScrollView) {
                        this.scrollView = (DrawerLayoutScrollView) childAt;
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Order matters: setupSpaceView needs the drawer and the scroll view to be found first.
        drawerLayout = getDrawerLayout();
        getDrawerLayoutScrollView();
        setupSpaceView();
    }


    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Fling targets are recorded even when the scroll is then refused, so ACTION_DOWN can
        // still stop them.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            nestedTarget = target;
        }
        if (scrollView == null) {
            return false;
        }
        // Accepted only from a VerticalDrawerLayout child that is following the content with drag
        // enabled, and only when axes is exactly vertical; a vertical-plus-horizontal axes value
        // is refused.
        boolean accepted = child instanceof VerticalDrawerLayout && drawerLayout.isFollowingScroll() && axes == ViewCompat.SCROLL_AXIS_VERTICAL && drawerLayout.getEnableDrag();
        if (accepted) {
            // Stops the scroll view's own fling so it does not mix with the forwarded scroll.
            stopScrolling();
        }
        return accepted;
    }


    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            nestedTarget = target;
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            nestedTarget = target;
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull View child, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            nestedTarget = null;
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            nestedTarget = target;
        }
        // With the drawer closed, every dy goes to the scroll view; with it open, only a negative
        // dy does, and only while the drawer can be dragged. Example: open drawer, dy = -30,
        // canDrag true: the scroll view scrolls by -30 and all of it is consumed.
        boolean scrollUpDrawerOpen = drawerLayout.isOpenDrawer();
        boolean scrollDownDragDrawerOpen = drawerLayout.isOpenDrawer() && dy < 0 && drawerLayout.isCanDrag();
        if (scrollUpDrawerOpen) {
            if (!scrollDownDragDrawerOpen) {
                // Nothing is consumed, so the child scrolls itself.
                return;
            }
        }

        if (scrollView != null) {
            scrollView.scrollBy(0, dy);
            // The full dy is reported as consumed, even if the scroll view reached an edge and
            // moved less.
            consumed[1] = dy;
        }
    }

    public void setReFreshListener(OnLayoutReadyListener reFreshListener) {
        this.layoutReadyListener = reFreshListener;
    }

    /**
     * Rebinds to new views. forceRelayout makes setupSpaceView rebuild the space view and the next
     * onLayout resize it even at an unchanged height; resetRefreshCount lets onLayoutReady fire up
     * to three more times.
     */
    public void setScrollView(DrawerLayoutScrollView scrollView, VerticalDrawerLayout drawerLayout, boolean resetRefreshCount) {
        this.scrollView = scrollView;
        this.forceRelayout = true;
        this.drawerLayout = drawerLayout;
        if (resetRefreshCount) {
            this.refreshCount = 0;
        }
        setupSpaceView();
    }


    public interface OnLayoutReadyListener {
        void onLayoutReady();
    }
}
