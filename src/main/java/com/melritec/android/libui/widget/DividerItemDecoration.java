/*
 * Draws a divider after each RecyclerView item and reserves room for it: below items in VERTICAL
 * mode and to their right in HORIZONTAL mode. getItemOffsets adds the divider's intrinsic height
 * or width to each item from firstItemPosition on, and onDraw paints the divider into that
 * reserved strip. In vertical mode the divider can be inset by left and right padding, with the
 * inset areas painted in the item's own background color.
 */
package com.melritec.android.libui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.R;

import skin.support.content.res.SkinCompatResources;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "DividerItem";

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL   = LinearLayout.VERTICAL;

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable divider;
    private int      orientation;
    private final Rect bounds = new Rect();
    private       int  paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    /**
     * Adapter positions below this value get neither an offset nor a divider. For example, a value
     * of 1 skips a header at position 0.
     */
    private int firstItemPosition = 0;

    /**
     * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with a
     * {@link androidx.recyclerview.widget.LinearLayoutManager}.
     *
     * @param context     Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
     */
    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // The divider drawable is resolved through the skin resources, so it follows the active
        // skin.
        divider = SkinCompatResources.getDrawable(context, R.drawable.common_divider_drawable);
        a.recycle();
        setOrientation(orientation);
        initPaint();
    }

    private Paint paint;

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the orientation for this divider. This should be called if
     * {@link androidx.recyclerview.widget.RecyclerView.LayoutManager LayoutManager} changes orientation.
     *
     * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
     */
    public void setOrientation(int orientation) {
        // Any value other than the two LinearLayout constants is rejected at once.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    /**
     * Sets the {@link Drawable} for this divider.
     *
     * @param drawable Drawable that should be used as a divider.
     */
    public void setDivider(@NonNull Drawable drawable) {
        divider = drawable;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingRight = right;
        paddingTop = top;
        paddingBottom = bottom;
    }

    public void setFirstItemPosition(int position) {
        firstItemPosition = position;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn until a layout manager is attached, or when no divider is set.
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;

        left = paddingLeft;
        right = parent.getWidth() - paddingRight;

        final int childCount = parent.getChildCount();
        // The loop stops one short of the child count, so the last laid-out child gets no drawn
        // divider, although getItemOffsets still reserves its space.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < firstItemPosition) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // The divider fills the bottom of the decorated bounds, which is the strip
            // getItemOffsets reserved. Adding the translation keeps it with items that are being
            // animated. For example, bounds.bottom 200, translation 0 and a 2 px drawable give top
            // 198 and bottom 200.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);

            // When inset, the side gaps next to the divider are filled with the child's background
            // color, but only if that background is a plain ColorDrawable. For example, with
            // parent width 1080, paddingLeft 32 and paddingRight 16, the divider spans 32 to 1064,
            // and the strips from 0 to 32 and from 1064 to 1080 are painted.
            if (paddingLeft != 0 || paddingRight != 0){
                if (child.getBackground() instanceof ColorDrawable) {
                    ColorDrawable background = (ColorDrawable) child.getBackground();
                    if (paddingLeft != 0)
                        drawRectColor(background.getColor(), canvas, 0, top, paddingLeft, bottom);
                    if (paddingRight != 0)
                        drawRectColor(background.getColor(), canvas, right, top, right + paddingRight, bottom);
                }
            }
        }
        canvas.restore();
    }

    private void drawRectColor(@ColorInt int colorInt, Canvas canvas, int left, int top, int right, int bottom) {
        paint.setColor(colorInt);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        // With clipToPadding, the dividers span only the padded area and are clipped to it.
        // Otherwise they cover the full height.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < firstItemPosition) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Same placement as drawVertical, along the x axis and without the padding fill.
            final int right = bounds.right + Math.round(child.getTranslationX());
            final int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // An item outside the adapter reports position -1, so with a non-negative
        // firstItemPosition it gets no offset.
        if (parent.getChildAdapterPosition(view) >= firstItemPosition) {
            if (orientation == VERTICAL) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
