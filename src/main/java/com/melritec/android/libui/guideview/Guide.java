package com.melritec.android.libui.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide on screen: a dim mask over the whole window with a hole where the target view is, and
 * the bubbles (GuideComponent) beside the hole. Made by GuideBuilder; show() puts it over the
 * activity, dismiss() takes it off, each told to the builder's listener.
 */
public class Guide {

    public static final int ANCHOR_LEFT = 1;
    public static final int ANCHOR_TOP = 2;
    public static final int ANCHOR_RIGHT = 3;
    public static final int ANCHOR_BOTTOM = 4;

    public static final int FIT_START = 16;
    public static final int FIT_END = 32;
    public static final int FIT_CENTER = 48;

    /** The hole is a (rounded, by the corner) rectangle, or the oval inside the target's bounds. */
    public static final int HIGHLIGHT_RECT = 0;
    public static final int HIGHLIGHT_CIRCLE = 1;

    private final GuideBuilder config;
    private MaskView maskView;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    public boolean isShowing() {
        return maskView != null;
    }

    /** Shows the guide over the activity's window; does nothing when it already shows or has no target. */
    public void show(Activity activity) {
        if (maskView != null || config.targetView == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int[] decorLocation = new int[2];
        decorView.getLocationInWindow(decorLocation);
        Rect target = GuideViewUtils.getViewRect(config.targetView, decorLocation[0], decorLocation[1]);
        target.inset(-config.highlightPadding, -config.highlightPadding);
        maskView = new MaskView(activity, target);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (GuideComponent component : config.components) {
            View bubble = component.getView(inflater);
            // A touch on the bubble itself is the bubble's, not the mask's.
            bubble.setClickable(true);
            maskView.addView(bubble, place(component, bubble, target, decorView.getWidth(), decorView.getHeight()));
        }
        decorView.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.visibilityChangedListener != null) {
            config.visibilityChangedListener.onShown();
        }
    }

    /** Takes the guide off the screen; the listener hears it once. */
    public void dismiss() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
        if (config.visibilityChangedListener != null) {
            config.visibilityChangedListener.onDismiss();
        }
    }

    /** The bubble's place: on its anchor's side of the target, lined up by its fit position, kept inside the window. */
    private static FrameLayout.LayoutParams place(GuideComponent component, View bubble, Rect target, int width, int height) {
        bubble.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        int w = bubble.getMeasuredWidth();
        int h = bubble.getMeasuredHeight();
        int offset = component.getArrowOffset();
        int x;
        int y;
        switch (component.getAnchor()) {
            case ANCHOR_LEFT:
                x = target.left - w;
                y = alignAlong(component.getFitPosition(), target.top, target.bottom, h) + offset;
                break;
            case ANCHOR_RIGHT:
                x = target.right;
                y = alignAlong(component.getFitPosition(), target.top, target.bottom, h) + offset;
                break;
            case ANCHOR_TOP:
                x = alignAlong(component.getFitPosition(), target.left, target.right, w) + offset;
                y = target.top - h;
                break;
            default:
                x = alignAlong(component.getFitPosition(), target.left, target.right, w) + offset;
                y = target.bottom;
                break;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = Math.max(0, Math.min(x, width - w));
        lp.topMargin = Math.max(0, Math.min(y, height - h));
        return lp;
    }

    private static int alignAlong(int fit, int start, int end, int size) {
        if (fit == FIT_END) {
            return end - size;
        }
        if (fit == FIT_CENTER) {
            return (start + end - size) / 2;
        }
        return start;
    }

    /** The mask: dims everything but the target, draws the hole's border, and takes the touches. */
    private class MaskView extends FrameLayout {
        private final RectF hole;
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context, Rect target) {
            super(context);
            hole = new RectF(target);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            maskPaint.setColor(Color.argb(config.alpha, 0, 0, 0));
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStrokeWidth(config.highlightBorderWidth);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            drawHole(canvas, clearPaint);
            if (config.highlightBorderWidth > 0) {
                drawHole(canvas, borderPaint);
            }
        }

        private void drawHole(Canvas canvas, Paint paint) {
            if (config.highlightStyle == HIGHLIGHT_CIRCLE) {
                canvas.drawOval(hole, paint);
            } else {
                canvas.drawRoundRect(hole, config.highlightCorner, config.highlightCorner, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && config.outsideTouchable) {
                dismiss();
            }
            return true;
        }
    }
}
