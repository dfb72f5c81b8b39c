package com.melritec.android.libui.drawer;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

/**
 * Hit tests for the drawers, in screen (raw) coordinates.
 */
public final class DrawerTouchUtils {

    private DrawerTouchUtils() {
    }

    /** Whether the raw point lies inside the shown view. */
    public static boolean isTouchInView(View view, float rawX, float rawY) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }

    public static boolean isTouchInView(View view, MotionEvent event) {
        return isTouchInView(view, event.getRawX(), event.getRawY());
    }

    /** The innermost NestedScrollView or RecyclerView under the raw point, or null. */
    public static View findTouchedView(View root, float rawX, float rawY) {
        if (!isTouchInView(root, rawX, rawY)) {
            return null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findTouchedView(group.getChildAt(i), rawX, rawY);
                if (found != null) {
                    return found;
                }
            }
        }
        return root instanceof NestedScrollView || root instanceof RecyclerView ? root : null;
    }

    /** The first RecyclerView in root (root itself included), depth first, or null. */
    public static RecyclerView findRecyclerView(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The scroller that flings a NestedScrollView (its private "mScroller"), or null for other views. */
    public static OverScroller getScroller(View view) {
        if (!(view instanceof NestedScrollView)) {
            return null;
        }
        try {
            Field field = NestedScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            return (OverScroller) field.get(view);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
