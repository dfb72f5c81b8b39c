/*
 * Lets a ViewPager's swiping be switched off at run time: while noScroll is set, both touch hooks
 * report the event as not handled, so the pager neither takes touches from its pages nor drags.
 */
package com.melritec.market.mvp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping between pages can be turned off (setNoScroll); pages still change by setCurrentItem. */
public class ViewPagerForScrollView extends ViewPager {
    private boolean noScroll;

    public ViewPagerForScrollView(@NonNull Context context) {
        super(context);
    }

    public ViewPagerForScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false before super runs leaves the touch with the child views, so taps and
        // scrolls inside a page still work.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
