/*
 * A nested scroll view that takes vertical drags away from a card stack inside it. On ACTION_DOWN
 * it searches its own view tree under the raw touch point for a CardStackView and remembers
 * whether one was hit. Every event that is not intercepted stores its raw position, so each
 * ACTION_MOVE compares movement since the previous event rather than since the press. Events that
 * do not meet the vertical-drag test fall through to the normal nested-scroll interception.
 */
package com.melritec.market.mvp.ui.widget.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.android.libui.drawer.DrawerTouchUtils;
import com.yuyakaido.android.cardstackview.CardStackView;

import skin.support.v4.SkinNestedScrollView;

/**
 * 如果手势按下时落在 CardStackView 中，并且滑动手势的纵向位移绝对值比横向位移绝对值大出 touchSlop 以上，就拦截该滑动事件
 */
public class SensitiveHorizontallyCardNestScrollView extends SkinNestedScrollView {

    /**
     * Set once per gesture on ACTION_DOWN and read on each later move.
     */
    private boolean touchingCardStack;
    private int touchSlop;
    private int lastTouchX;
    private int lastTouchY;

    private void initTouchSlop() {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public SensitiveHorizontallyCardNestScrollView(@NonNull Context context) {
        super(context);
        initTouchSlop();
    }

    public SensitiveHorizontallyCardNestScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public SensitiveHorizontallyCardNestScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchingCardStack = findCardStackViewTarget(this, ev.getRawX(), ev.getRawY()) != null;
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 8, a move from (100,200) to (103,215) gives 15 - 3 = 12, which is
                // above 8, so the gesture is intercepted.
                float intervalY = Math.abs(lastTouchY - ev.getRawY());
                float intervalX = Math.abs(lastTouchX - ev.getRawX());
                if (touchingCardStack && Math.abs(intervalY) - Math.abs(intervalX) > touchSlop) {
                    // Taking the stream here keeps the card stack from getting the drag. The last
                    // position is not updated on this event.
                    return true;
                }
                break;
            default: break;
        }

        lastTouchX = (int) ev.getRawX();
        lastTouchY = (int) ev.getRawY();
        return super.onInterceptTouchEvent(ev);
    }

    @Nullable
    public static View findCardStackViewTarget(View container, Float x, Float y) {
        if (!DrawerTouchUtils.isTouchInView(container, x, y)) return null;
        if (container instanceof CardStackView) return container;
        if (container instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) container;
            View target = null;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View childCandidate = parent.getChildAt(i);
                target = findCardStackViewTarget(childCandidate, x, y);
                if (target != null) break;
            }
            return target;
        }
        return null;
    }

}
