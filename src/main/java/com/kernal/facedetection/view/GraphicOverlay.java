package com.kernal.facedetection.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the two eye circles over the camera preview and maps camera-frame coordinates to the view.
 * The user's eyes must sit in the circles for the blink check to count.
 */
public class GraphicOverlay extends View {

    /** Circle centres as fractions of the view's width and height, and the radius as a fraction of its width. */
    private static final float LEFT_CIRCLE_X = 0.35f;
    private static final float RIGHT_CIRCLE_X = 0.65f;
    private static final float CIRCLE_Y = 0.4f;
    private static final float CIRCLE_RADIUS = 0.12f;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int imageWidth;
    private int imageHeight;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(6f);
        circlePaint.setColor(Color.WHITE);
    }

    /** Size of the camera frames whose coordinates the graphics translate. */
    public void setImageSourceInfo(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    float scaleX() {
        return imageWidth == 0 ? 1f : getWidth() / (float) imageWidth;
    }

    float scaleY() {
        return imageHeight == 0 ? 1f : getHeight() / (float) imageHeight;
    }

    public void setEyeCircleColor(int color) {
        circlePaint.setColor(color);
    }

    /**
     * True when one eye lies in the left circle and the other in the right one (view coordinates).
     */
    public boolean eyesInCircle(float leftEyeX, float leftEyeY, float rightEyeX, float rightEyeY) {
        return (inCircle(leftEyeX, leftEyeY, LEFT_CIRCLE_X) && inCircle(rightEyeX, rightEyeY, RIGHT_CIRCLE_X))
                || (inCircle(leftEyeX, leftEyeY, RIGHT_CIRCLE_X) && inCircle(rightEyeX, rightEyeY, LEFT_CIRCLE_X));
    }

    private boolean inCircle(float x, float y, float centreX) {
        float dx = x - centreX * getWidth();
        float dy = y - CIRCLE_Y * getHeight();
        float r = CIRCLE_RADIUS * getWidth();
        return dx * dx + dy * dy <= r * r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = CIRCLE_RADIUS * getWidth();
        canvas.drawCircle(LEFT_CIRCLE_X * getWidth(), CIRCLE_Y * getHeight(), r, circlePaint);
        canvas.drawCircle(RIGHT_CIRCLE_X * getWidth(), CIRCLE_Y * getHeight(), r, circlePaint);
    }

    /**
     * Something drawn over the preview at camera-frame coordinates.
     */
    public abstract static class Graphic {
        protected final GraphicOverlay overlay;

        protected Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public float translateX(float x) {
            return x * overlay.scaleX();
        }

        public float translateY(float y) {
            return y * overlay.scaleY();
        }
    }
}
