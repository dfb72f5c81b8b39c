/*
 * A relative layout whose first child is a drawer that slides vertically between top 0 (open) and
 * its height minus visHeight (closed, with a visHeight strip showing). A ViewDragHelper runs
 * finger drags and the settle animations, which computeScroll advances frame by frame.
 * dispatchTouchEvent records per gesture whether dragging may start, using the inner scroller's
 * position and the touch point; onInterceptTouchEvent and onTouchEvent then consult that. In
 * following-scroll mode an outside caller drives the position through setDrawerViewLayout or
 * setScrollY, and drag capture, openDrawer and closeDrawer are refused. Open, close, slide and
 * scroll events go to a set of StatusChangeListener instances.
 */
package com.melritec.android.libui.drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.R;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.DensityUtils;

import java.util.HashSet;
import java.util.Set;

import skin.support.widget.SkinCompatRelativeLayout;

public class VerticalDrawerLayout extends SkinCompatRelativeLayout {
    /**
     * Release speed in pixels per second. Above it, onViewReleased also calls openDrawer or
     * closeDrawer after its threshold-based settle.
     */
    private static final int FLING_VELOCITY=400;
    private static final String TAG="VerticalDrawerLayout";
    private ViewDragHelper dragHelper;
    /**
     * True when the drawer is meant to rest at top 0. It is written by openDrawer, the release
     * logic, closeRunnable, the reset methods and the external scroll setters.
     */
    private boolean drawerOpen;
    /**
     * Set to child 0 in onFinishInflate. Most methods dereference it without a check, so they need
     * inflation to have finished.
     */
    protected View drawerView;
    /**
     * Pixels of the drawer left showing when closed. The closed top is the drawer height minus
     * this value.
     */
    private int visHeight;

    /**
     * Raw Y at ACTION_DOWN, compared against touchSlop when the gesture began on the visible
     * strip.
     */
    private int interceptStartY;
    /**
     * Raw down position for the close-on-edge swipe test.
     */
    private int edgeStartX;
    private int edgeStartY;
    /**
     * Width of the band at each side of the drawer that counts as an edge for closeOnEdge.
     */
    protected final int edgeWidth= DensityUtils.dp2px(50.0F);
    /**
     * When false, the drawer keeps its top during drags, release does nothing and openDrawer
     * returns early.
     */
    private boolean verticalDragEnabled=true;
    private VisibilityChangeListener visibilityListener;
    protected int touchSlop;
    /**
     * whether the drawer view can drag or not.
     * Affected by it's inner NestedScrollView or RecyclerView scroll status
     */
    private boolean canDrag =true;
    /**
     * whether the touch started on the visible top part of the drawer.
     */
    private boolean touchStartUnderDrawer=false;

    /**
     * Checked by canCaptureDrag only when the touch did not start on the visible strip.
     */
    private boolean enableDrag =true;
    /**
     * whether the drawer can close on edge.
     */
    private boolean closeOnEdge =false;

    /**
     * When false, setDrawerViewLayout returns without doing anything. It defaults to true and is
     * read from the layout attribute.
     */
    private boolean canFollowingScroll=true;
    /**
     * While true, onLayout pins the drawer at its closed top and applies drawerScrollY, and
     * capture, openDrawer and closeDrawer are refused.
     */
    private boolean followingScroll=false;
    /**
     * Last value passed to scrollTo by scroll(), after clamping.
     */
    private int drawerScrollY;
    /**
     * A set, so adding the same listener twice has no effect, and dispatch order is unspecified.
     */
    private final Set<StatusChangeListener> statusListeners= new HashSet<>();
    /**
     * Posted with a delay by closeDrawer. openDrawer removes any pending instance, so an open
     * issued inside the delay wins over the close.
     */
    private final Runnable closeRunnable=new Runnable() {
        @Override
        public void run() {
            drawerOpen=false;
            dragHelper.smoothSlideViewTo(drawerView, drawerView.getLeft(), drawerView.getHeight()-visHeight);
            invalidate();
            dispatchClosed();
        }
    };


    public VerticalDrawerLayout(Context context) {
        this(context, null);
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The two-argument constructor passes -1 here as defStyle, and init forwards it to
     * obtainStyledAttributes.
     */
    public VerticalDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        touchSlop=ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Sensitivity 2 divides the helper's own touch slop by two, so drags start sooner than the
        // system slop.
        dragHelper=ViewDragHelper.create(this, 2f, new DragCallback());
        // Enables bottom-edge tracking so that onEdgeTouched fires for touches starting at the
        // layout's bottom edge.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
        if (attrs != null) {
            TypedArray array=getContext().obtainStyledAttributes(attrs, R.styleable.VerticalDrawerLayout, defStyle, 0);
            // Without the attribute visHeight stays 0, so the closed top equals the drawer's full
            // height.
            visHeight=array.getDimensionPixelSize(R.styleable.VerticalDrawerLayout_vd_vis_height, 0);
            canFollowingScroll=array.getBoolean(R.styleable.VerticalDrawerLayout_can_following_scroll,true);
            array.recycle();

        }

    }

    /**
     * Zeroes the content scroll before placing the drawer. scroll(0) always stores 0, so
     * drawerScrollY is reset as well.
     */
    private void layoutDrawerAt(int l, int t, int r, int b) {
        scroll(0);
        drawerView.layout(l, t, r, b);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        /**
         * Whether the last vertical drag delta was small
         */
        private boolean atTopEdge=true;
        /**
         * Set in tryCaptureView. A release less than 200 ms later is treated as a quick gesture.
         */
        private long dragStartTime;

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // True for any delta below 20, including every upward (negative) one. Example: dy -5
            // gives true and dy 30 gives false, so a quick upward move opens the drawer.
            atTopEdge=dy < 20;
            if (verticalDragEnabled) {

                // Clamps into [0, drawerHeight - visHeight]. Example with height 1000 and
                // visHeight 100: -20 becomes 0 and 950 becomes 900.
                return Math.min(Math.max(top, 0), drawerView.getHeight()-visHeight);
            }
            return child.getTop();

        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // Any positive range lets the helper accept vertical moves past its slop as a drag of
            // the drawer. Other children get 0.
            return child == drawerView ? 1 : 0;
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            // A bottom-edge touch captures the drawer directly when canCaptureDrag allows it for
            // the drawer.
            if (edgeFlags==ViewDragHelper.EDGE_BOTTOM && canCaptureDrag(true)) {
                dragHelper.captureChildView(drawerView, pointerId);
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int l, int t, int dx, int dy) {
            super.onViewPositionChanged(changedView, l, t, dx, dy);
            // Reports every new top, including settle frames, to listeners as onScrolled.
            dispatchScroll(t);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            if (verticalDragEnabled) {
                // a quick drag opens or closes the drawer depending on the last vertical delta
                if (System.currentTimeMillis()-dragStartTime < 200) {
                    // Uses the direction of the last clamp step, or drawerOpen if no step
                    // happened, so a tap-like release keeps the state.
                    if (atTopEdge) {
                        openDrawer();
                    } else {
                        closeDrawer();
                    }
                    return;
                }
                // Released top as a fraction of the layout height. Open
                // uses 0.1 and closed uses 0.7. With height 1000, an open drawer released at 150
                // closes; a closed one released at 650 opens.
                int top=releasedChild.getTop();
                final int height=VerticalDrawerLayout.this.getMeasuredHeight();
                final float threshold=drawerOpen ? 0.1f : 0.7f;
                // A top at or below the threshold fraction settles open, anything else settles
                // closed.
                final boolean undeservedTop=(float) top / height <= threshold;

                int positionTop=undeservedTop ? 0 : (releasedChild.getHeight()-visHeight);

                drawerOpen=positionTop == 0;
                // Starts the settle animation, which computeScroll then advances.
                dragHelper.settleCapturedViewAt(releasedChild.getLeft(), positionTop);
                invalidate();
                if (drawerOpen) {
                    dispatchOpen();
                } else {
                    dispatchClosed();
                }
                // A fast fling overrides the threshold result. Example: closed, released at 650 of
                // 1000, it settles open, but with yvel 600 downward closeDrawer then posts a close
                // 32 ms later, so listeners are notified twice.
                if (Math.abs(yvel) > FLING_VELOCITY) {
                    if (yvel < 0) {
                        openDrawer();
                    } else {
                        closeDrawer();
                    }
                }

            }
        }

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            dragStartTime=System.currentTimeMillis();
            // Without a drag step, a quick release keeps the current state.
            atTopEdge=drawerOpen;
            // Capture is refused while following scroll, even for the drawer.
            return canCaptureDrag(child == drawerView) && !followingScroll;
        }
    };

    /**
     * When the touch began on the visible strip, only "is it the drawer" counts. Otherwise
     * enableDrag and canDrag (inner scroller at its top) must also hold.
     */
    private boolean canCaptureDrag(boolean viewTouchedIsDrawer) {
        if (touchStartUnderDrawer) {
            return viewTouchedIsDrawer;
        } else {
            if (!enableDrag) {
                return false;
            } else {
                return canDrag && viewTouchedIsDrawer;
            }
        }
    }

    /**
     * Every listener gets onClose. onOpenChanged(false) is sent only if open was last reported, so
     * repeated closes report the change once.
     */
    private void dispatchClosed() {
        for (StatusChangeListener listener : statusListeners) {
            if (listener != null) {
                listener.onClose();
                if (openNotified) {
                    listener.onOpenChanged(false);
                }
            }
        }
        openNotified=false;
    }

    /**
     * Sends each listener onSlide. The interface's default onSlide forwards to onSlideFinished.
     */
    private void dispatchSlide(int scrollY) {
        for (StatusChangeListener listener : statusListeners) {
            if (listener != null) {
                listener.onSlide(scrollY);
            }
        }
    }

    private void dispatchScroll(int scrollY) {
        for (StatusChangeListener listener : statusListeners) {
            if (listener != null) {
                listener.onScrolled(scrollY);
            }
        }
    }

    /**
     * Last open state reported via onOpenChanged. Starting false means a first close with no
     * earlier open reports no change.
     */
    private boolean openNotified;

    /**
     * Every listener gets onOpen. onOpenChanged(true) fires only on a transition from closed.
     */
    private void dispatchOpen() {
        for (StatusChangeListener listener : statusListeners) {
            if (listener != null) {
                listener.onOpen();
                if (!openNotified) {
                    listener.onOpenChanged(true);
                }
            }
        }
        openNotified=true;
    }

    public void addOnStatusChangeListener(StatusChangeListener listener) {
        if (statusListeners.contains(listener)) {
            return;
        }
        statusListeners.add(listener);
    }

    /**
     * Cancels any pending close and reposts it, so several calls within 32 ms collapse into one.
     * drawerOpen stays true until the runnable runs.
     */
    public void closeDrawer() {
        if (followingScroll) {
            return;
        }
        drawerView.removeCallbacks(closeRunnable);
        drawerView.postDelayed(closeRunnable, 32);
    }

    @Override
    public void computeScroll() {
        // Invalidating while the helper still settles keeps frames coming until the slide ends.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // canDrag follows the view found under the raw touch point. A NestedScrollView at scroll 0
        // or a RecyclerView that cannot scroll up allows dragging; any other result leaves canDrag
        // unchanged.
        final View v = DrawerTouchUtils.findTouchedView(drawerView, ev.getRawX(), ev.getRawY());
        if (v != null) {
            if (v instanceof NestedScrollView) {
                canDrag=v.getScrollY() == 0;
            }
            if (v instanceof RecyclerView) {
                canDrag=!v.canScrollVertically(-1);
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // Recorded only on ACTION_DOWN and before super dispatch, so interception and capture
            // use it for the whole gesture.
            touchStartUnderDrawer=isUnderDrawerTop(ev.getRawX(), ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getDrawerScrollY() {
        return drawerScrollY;
    }

    public boolean getEnableDrag() {
        return enableDrag;
    }

    public int getVisHeight() {
        return visHeight;
    }

    public boolean isCanDrag() {
        return canDrag;
    }

    public boolean isCanFollowingScroll() {
        return canFollowingScroll;
    }


    public boolean isCloseOnEdge() {
        return closeOnEdge;
    }

    /**
     * onLayout checks this so a layout pass does not snap the drawer while a finger moves it.
     */
    public boolean isDragging() {
        return dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING;
    }

    public boolean isFollowingScroll() {
        return followingScroll;
    }

    public boolean isOpenDrawer() {
        return drawerOpen;
    }

    /**
     * 判断是否按到edge
     */
    protected boolean isTouchStartOnEdge(Float edgeStart) {
        // True when x lies within edgeWidth of the drawer's left or right screen edge. Example
        // with the drawer at x 0, width 1080 and edgeWidth 150: 100 and 1000 are true, 500 is
        // false.
        if (drawerView == null) {
            return false;
        }
        int[] location = new int[2];
        drawerView.getLocationOnScreen(location);
        return edgeStart <= location[0] + edgeWidth && edgeStart >= location[0] ||
                //最右边 - width <= x <= 最右边； location[0] + drawerView.getWidth() - edgeStart <= edgeWidth
                (edgeStart >= location[0] + drawerView.getWidth() - edgeWidth && edgeStart <= location[0] + drawerView.getWidth());
    }



    /**
     * Tests, with inclusive bounds, whether the raw point is in the top visHeight rows of the
     * drawer at its current screen position. Each call is logged.
     */
    public boolean isUnderDrawerTop(Float rawX, Float rawY) {
        if (drawerView == null) {
            return false;
        }
        int[] location = new int[2];
        drawerView.getLocationOnScreen(location);
        // inside the drawer's horizontal bounds and its visible top part
        boolean result = rawX >= location[0] && (rawX <= location[0] + drawerView.getWidth()) &&
                rawY >= location[1] && (rawY <= location[1] + visHeight);
        LogUtils.print(TAG, "isUnderDrawerTop=" + result);
        return result;
    }


    public boolean isVerticalDragEnabled() {
        return verticalDragEnabled;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are dropped on detach and must be added again after reattaching.
        if (statusListeners != null) statusListeners.clear();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only this child is positioned by onLayout.
        drawerView=getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In following-scroll mode the default interception applies and no drag is started here.
        if (followingScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        // Gestures not starting on the visible strip may be intercepted at once. From the strip,
        // only a move beyond touchSlop qualifies. Example: slop 24, a 10 px move gives false and
        // 30 px gives true.
        boolean isDrawerTop=true;
        if (touchStartUnderDrawer) {
            isDrawerTop=false;
            final int action=ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    interceptStartY=(int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float dy=Math.abs(interceptStartY-ev.getRawY());
                    if (dy > touchSlop) {
                        isDrawerTop=true;
                    } else {
                        isDrawerTop=false;
                    }
                    break;
                default:
                    break;
            }
        }
        // A mainly horizontal swipe that starts in an edge band and moves more than half the slop
        // closes the drawer and takes the gesture. Example: slop 24, dx 15 and dy 5 closes.
        if (closeOnEdge) {
            boolean isOverEdge=false;
            final int action=ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    edgeStartX=(int) ev.getRawX();
                    edgeStartY=(int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float offsetX=Math.abs(edgeStartX-ev.getRawX());
                    float offsetY=Math.abs(edgeStartY-ev.getRawY());
                    if (isTouchStartOnEdge((float) edgeStartX)
                            && offsetX > touchSlop / 2f && (offsetY < offsetX)) {
                        isOverEdge=true;
                    }
            }
            if (isOverEdge) {
                closeDrawer();
                return true;
            }

        }
        // Called on every event so the helper tracks the gesture even when the result is ignored.
        boolean interceptTap=dragHelper.shouldInterceptTouchEvent(ev);

        return isDrawerTop && interceptTap;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtils.log("onLayout---->0", drawerOpen + " " + followingScroll);
        // The drawer's closed top.
        int top=drawerView.getMeasuredHeight()-visHeight;
        // While following scroll, the content scroll carries the offset and the drawer stays at
        // its closed position with the layout's height.
        if (followingScroll) {
            scrollTo(0, drawerScrollY);
            drawerView.layout(0, top, getWidth(), getBottom()-getTop()+top);
            return;
        }
        // When idle, the drawer is placed at the position matching drawerOpen, resetting scroll.
        // Mid-drag, its current top is kept so layout passes do not fight the finger.
        if (!isDragging()) {
            int t1;
            int b1;
            if (drawerOpen) {
                t1=0;
                b1=top+visHeight;
            } else {
                t1=top;
                b1=top+(getBottom()-getTop());
            }
            layoutDrawerAt(0, t1, getWidth(), b1);
        } else {
            drawerView.layout(0, drawerView.getTop(), getWidth(), drawerView.getMeasuredHeight()+drawerView.getTop());
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees every event. An open drawer consumes all touches; a closed one claims
        // only those canCaptureDrag accepts for a touch inside the drawer.
        dragHelper.processTouchEvent(event);
        if (drawerOpen) {
            return true;
        }
        return canCaptureDrag(DrawerTouchUtils.isTouchInView(drawerView, event));
    }

    /**
     * Listeners are told of the open immediately, before the slide animation finishes.
     */
    public void openDrawer() {
        if (!verticalDragEnabled || followingScroll) {
            return;
        }
        drawerView.removeCallbacks(closeRunnable);
        drawerOpen=true;
        dragHelper.smoothSlideViewTo(drawerView, drawerView.getLeft(), 0);
        invalidate();
        //notify user opened
        dispatchOpen();
    }

    public void resetDrawerViewLayout() {
        resetDrawerViewLayout(false);
    }

    /**
     * Example with height 1000, visHeight 100 and top 900: 950 becomes 900. If the top is anything
     * other than 900, the result is 0.
     */
    public void scroll(int v) {
        // 保证ScrollY一定小于可以滑动的距离
        int hideHeight=drawerView.getHeight()-visHeight;

        if (v > hideHeight) {
            v=hideHeight;
        }
        // 只允许滑动到顶点 或者 complate close
        if (drawerView.getTop() != hideHeight) {
            v=0;
        }
        drawerScrollY=v;
        scrollTo(0, drawerScrollY);
    }

    /**
     * Does nothing; canDrag is set only in dispatchTouchEvent.
     */
    @Deprecated
    public void setCanDrag(boolean b) {
    }

    public void setCanFollowingScroll(boolean canFollowingScroll) {
        this.canFollowingScroll=canFollowingScroll;
    }

    public void setCloseOnEdge(boolean closeOnEdge) {
        this.closeOnEdge=closeOnEdge;
    }

    /**
     * Takes an external scroll offset. When it reaches the hidden height and the drawer is not
     * already open, the drawer scrolls fully, is marked open and opens are dispatched once. Any
     * other call marks it closed, sends onSlide and scrolls. Example: hidden height 900, top 900
     * opens and top 400 slides.
     */
    public void setDrawerViewLayout(int top) {
        if (!canFollowingScroll || drawerView == null) {
            return;
        }
        int hideHeight=drawerView.getMeasuredHeight()-visHeight;
        int remaining=hideHeight-top;
        if (remaining < 0) {
            remaining=0;
        }

        if (remaining == 0 && !drawerOpen) {
            drawerOpen=true;
            //notify user opened
            scroll(drawerView.getMeasuredHeight()-visHeight);
            dispatchOpen();
        } else {
            drawerOpen=false;
            dispatchSlide(top);
            scroll(top);
        }

    }

    public void setEnableDrag(boolean enableDrag) {
        this.enableDrag=enableDrag;
    }

    public void setIsFollowingScroll(boolean followingScroll) {
        this.followingScroll=followingScroll;
    }

    /**
     * Sets the flag only, with no animation or dispatch. A null argument throws on unboxing.
     */
    public void setOpenDrawer(Boolean drawerOpen) {
        this.drawerOpen=drawerOpen;
    }

    /**
     * Replaces a plain scroll: the drawer is marked closed, listeners get onSlide, and the value
     * is clamped by scroll().
     */
    @Override
    public void setScrollY(int value) {
        drawerOpen = false;
        dispatchSlide(value);
        scroll(value);
    }

    public void setVerticalDragEnabled(boolean verticalDragEnabled) {
        this.verticalDragEnabled=verticalDragEnabled;
    }

    /**
     * Only redraws. The new value takes effect at the next layout, drag or scroll.
     */
    public void setVisHeight(int visHeight) {
        this.visHeight=visHeight;

        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        int oldVisibility=getVisibility();
        super.setVisibility(visibility);
        // The listener fires only when the visibility actually changes.
        if (visibilityListener != null && visibility != oldVisibility) {
            visibilityListener.onVisibilityChanged(visibility);
        }

    }

    public void setVisibilityChangeListener(VisibilityChangeListener listener) {
        this.visibilityListener=listener;
    }

    public void toggleDrawer() {
        if (drawerOpen) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    /**
     * Without force, it returns if the drawer is already at the closed top and unscrolled.
     * Otherwise it marks the drawer closed, notifies listeners and lays the drawer out there with
     * scroll reset.
     */
    public void resetDrawerViewLayout(boolean force) {

        int top=drawerView.getMeasuredHeight()-visHeight;
        if (!force && drawerView.getTop() == top && drawerScrollY == 0) {
            return;
        }
        drawerOpen=false;
        dispatchClosed();
        layoutDrawerAt(0, top, getWidth(), getBottom()-getTop()+top);
    }

    /**
     * onOpen and onClose come with every dispatch, while onOpenChanged comes only on transitions.
     */
    public interface StatusChangeListener {
        void onOpen();

        void onClose();

        default void onScrolled(int value) {
        }

        /**
         * called when open status changed
         *
         * @param open drawer is open
         */
        default void onOpenChanged(boolean open) {
        }

        /**
         * Overriding this without calling the default means onSlideFinished is never called.
         */
        default void onSlide(int top) {
            onSlideFinished();
        }

        default void onSlideFinished() {

        }
    }

    /**
     * Receives the new visibility value whenever setVisibility changes it.
     */
    public interface VisibilityChangeListener {
        void onVisibilityChanged(int visibility);
    }
}
