/*
 * Wraps an activity's content view in a FrameLayout that a ViewDragHelper drags sideways from the
 * left edge. attachToActivity must run first: it moves the decor view's first child into this
 * layout, and until then content is null, so touch interception and handling stay off. The touch
 * overrides feed events to the helper. DragCallback turns each position into a scroll fraction
 * that listeners hear, and computeScroll drives the release animation frame by frame. When the
 * content reaches the full width, the activity finishes with no exit animation.
 */
package com.melritec.common.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Swipe back: the page's content follows a drag from the left edge; let go past a third of the
 * width (or flung right) the page slides out and the activity finishes, else it slides back.
 * attachToActivity puts the layout between the window and the page's content.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Callbacks fired from DragCallback. Listeners sit in a copy-on-write list, so one may remove
     * itself inside a callback.
     */
    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouched(int edgeFlag, int state);

        void onScrollOverThreshold();

        void onScrolled(int xOffset, int yOffset, float scrollPercent);

        /** The swipe closed the page. */
        default void onSwipeBackFinish() {
        }
    }

    /**
     * This fraction of the content width (0.3) decides both the one-time onScrollOverThreshold
     * call and, on release, whether the page slides out.
     */
    private static final float THRESHOLD = 0.3f;

    private final List<SwipeListener> listeners = new CopyOnWriteArrayList<>();
    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private boolean enableGesture = true;
    /**
     * The last left offset divided by the content width: 0 at rest and 1 when fully off screen. It
     * is read again on release and on state changes.
     */
    private float scrollPercent;
    /**
     * Limits onScrollOverThreshold to one call per crossing. It resets once the fraction drops
     * back below the threshold.
     */
    private boolean overThreshold;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only left-edge touches start a drag, and tryCaptureView checks the same edge.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Takes the decor view's first child as the page content. It is removed before being added
        // here because a view can have only one parent.
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        // This layout becomes the decor's child, so it sees touches before the content does.
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepts only while the gesture is on, content is attached and the helper sees an edge
        // drag; otherwise taps reach the page.
        return enableGesture && content != null && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || content == null) {
            return super.onTouchEvent(event);
        }
        // Returning true after feeding the helper keeps the rest of the gesture coming here.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call moves the content one step of settleCapturedViewAt's animation, and another
        // frame is requested until the helper reports it has settled.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Captures only the attached content, and only when the pointer started at the left
            // edge.
            return child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A non-zero range lets the helper treat horizontal motion as a drag.
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeps the content between 0 and its own width. With a width of 1080, a raw left of
            // -40 becomes 0 and 1200 becomes 1080.
            return Math.max(0, Math.min(left, child.getWidth()));
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            for (SwipeListener l : listeners) {
                l.onEdgeTouched(edgeFlags, dragHelper.getViewDragState());
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View child, int left, int top, int dx, int dy) {
            // Example: left 324 with width 1080 gives 0.3, which reaches THRESHOLD. A zero width
            // gives 0 instead of a division by zero.
            scrollPercent = child.getWidth() == 0 ? 0 : (float) left / child.getWidth();
            for (SwipeListener l : listeners) {
                l.onScrolled(left, top, scrollPercent);
            }
            if (!overThreshold && scrollPercent >= THRESHOLD) {
                overThreshold = true;
                for (SwipeListener l : listeners) {
                    l.onScrollOverThreshold();
                }
            } else if (scrollPercent < THRESHOLD) {
                overThreshold = false;
            }
            // Fires once the content is fully off screen, which the release settle to
            // child.getWidth() reaches. isFinishing keeps later position changes from finishing
            // the activity again.
            if (scrollPercent >= 1f && activity != null && !activity.isFinishing()) {
                for (SwipeListener l : listeners) {
                    l.onSwipeBackFinish();
                }
                activity.finish();
                // No transition is played, because the content has already slid out.
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(@NonNull View child, float xvel, float yvel) {
            // Any rightward velocity, or a fraction strictly above 0.3, sends the content to the
            // full width; otherwise it returns to 0. Example: released at 0.2 with xvel -50, it
            // settles back.
            int target = xvel > 0 || scrollPercent > THRESHOLD ? child.getWidth() : 0;
            dragHelper.settleCapturedViewAt(target, 0);
            // Starts the frame loop that computeScroll continues.
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener l : listeners) {
                l.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
