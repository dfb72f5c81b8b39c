package com.melritec.android.libui.scroll;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/** A scroller whose every scroll takes the same time; a ViewPager given one changes pages at that pace. */
public class FixedSpeedScroller extends Scroller {

    private final int duration;

    public FixedSpeedScroller(Context context, int duration) {
        super(context, new DecelerateInterpolator());
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /** [pager]'s animated page changes take [duration] ms (ViewPager keeps its scroller in mScroller). */
    public static void setViewPagerScrollSpeed(ViewPager pager, int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, new FixedSpeedScroller(pager.getContext(), duration));
        } catch (ReflectiveOperationException e) {
            // an other ViewPager: its own pace stays
        }
    }
}
