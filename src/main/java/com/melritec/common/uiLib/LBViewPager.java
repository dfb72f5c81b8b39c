/*
 * A ViewPager that can page vertically: enableVertical installs a transformer that turns the
 * horizontal page offsets into vertical ones, and swapAxes remaps touch coordinates so vertical
 * drags feed the horizontal paging logic. Before enableVertical, swapAxes returns events unchanged
 * and the pager behaves normally.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class LBViewPager extends ViewPager {
    protected boolean isVertical = false;

    public LBViewPager(@NonNull Context context) {
        super(context);
    }

    public LBViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Also turns off overscroll; isVertical stays set once enabled.
     */
    public void enableVertical() {
        isVertical = true;
        setPageTransformer(false, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // swapAxes changes the event in place, so the same object is passed on.
            boolean intercepted = super.onInterceptTouchEvent(swapAxes(ev));
            // swap back so the event reaches children unchanged
            swapAxes(ev);
            return intercepted;
        } catch (Exception e) {
            // Any exception from the pager's touch handling is treated as not intercepted.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // The event is not swapped back here, since the pager handles it itself.
            return super.onTouchEvent(swapAxes(ev));
        } catch (Exception e) {
            return false;
        }
    }

    private MotionEvent swapAxes(MotionEvent event) {
        if (!isVertical) {
            return event;
        }
        float width = getWidth();
        float height = getHeight();

        // Each axis is rescaled by proportion: on a 1080x1920 pager a touch at (108, 1728) becomes
        // (972, 192), so a downward drag reads as a drag along x.
        float swapped_x = (event.getY() / height) * width;
        float swapped_y = (event.getX() / width) * height;
        event.setLocation(swapped_x, swapped_y);

        return event;
    }

    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(@NonNull View view, float position) {
            if (position < -1) {
                view.setAlpha(0);
            } else if (position > 1) {
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // The X translation cancels the pager's own horizontal offset and the Y
                // translation moves the page by whole heights: at position 1 a page sits directly
                // below the current one.
                view.setTranslationX(view.getWidth() * -position);
                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);
            }
        }
    }
}
