/*
 * Draws a divider drawable after the children, so it lies on top of them. It goes under each
 * visible row up to the last visible one, except rows that opt out. The nested LayoutParams
 * carries that opt-out flag. The three generateLayoutParams overrides give children built from XML
 * or with default or foreign params that class.
 */
package com.melritec.android.libui.linearlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.melritec.android.libui.R;

/**
 * A vertical list of rows with a thin divider under each row but the last; a row whose
 * LayoutParams hide the divider gets none.
 */
public class DividerLinearLayout extends LinearLayout {

    private final Drawable divider;

    public DividerLinearLayout(Context context) {
        this(context, null);
    }

    public DividerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        divider = ContextCompat.getDrawable(context, R.drawable.common_divider_drawable);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int last = getChildCount() - 1;
        // Trailing GONE rows are skipped so the last shown row is the one left without a divider.
        // For example, with rows A, B, C and C gone, last becomes 1 and only A gets a divider.
        while (last >= 0 && getChildAt(last).getVisibility() == GONE) {
            last--;
        }
        for (int i = 0; i < last; i++) {
            View child = getChildAt(i);
            // Params of any other class count as showing the divider.
            boolean hidden = child.getLayoutParams() instanceof LayoutParams
                    && ((LayoutParams) child.getLayoutParams()).hideDivider;
            if (child.getVisibility() != GONE && !hidden) {
                // A drawable without an intrinsic height, which reports -1, is still drawn 1 px
                // tall.
                int height = Math.max(1, divider.getIntrinsicHeight());
                // The divider starts at the row's bottom edge and spans the width inside the
                // horizontal padding.
                divider.setBounds(getPaddingLeft(), child.getBottom(), getWidth() - getPaddingRight(), child.getBottom() + height);
                divider.draw(canvas);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    protected LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    /** A row's place in the list; setHideDivider(true) leaves the divider under it out. */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        private boolean hideDivider;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setHideDivider(boolean hideDivider) {
            this.hideDivider = hideDivider;
        }
    }
}
