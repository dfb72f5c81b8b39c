/*
 * Draws a speech-bubble shape: buildPath joins a rounded body rectangle and a triangular arrow
 * into one path. With a positive stroke width the constructor builds an outer path from the full
 * bounds and a fill path from the bounds inset by that width; draw paints the outer one in the
 * stroke colour and the fill over it, so a band of stroke colour shows around the edge. Both paths
 * are fixed at construction, so a new size needs a new drawable.
 */
package com.melritec.market.mvp.ui.widget.bubblelayout;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle with an arrow on one side, filled with the bubble colour and outlined with
 * the stroke when the stroke width is above zero.
 */
public class BubbleDrawable extends Drawable {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path fillPath;
    private final Path strokePath;
    private final float strokeWidth;

    public BubbleDrawable(RectF rect, float arrowWidth, float cornersRadius, float arrowHeight,
                          float arrowPosition, float strokeWidth, int strokeColor, int bubbleColor,
                          ArrowDirection arrowDirection) {
        this.strokeWidth = strokeWidth;
        fillPaint.setColor(bubbleColor);
        // The stroke paint keeps its default fill style; the visible outline is only the part of
        // the outer path that the inset fill does not cover.
        if (strokeWidth > 0) {
            strokePaint.setColor(strokeColor);
            strokePath = buildPath(rect, arrowDirection, arrowWidth, arrowHeight, arrowPosition, cornersRadius);
            RectF inner = new RectF(rect.left + strokeWidth, rect.top + strokeWidth,
                    rect.right - strokeWidth, rect.bottom - strokeWidth);
            fillPath = buildPath(inner, arrowDirection, arrowWidth, arrowHeight, arrowPosition, cornersRadius);
        } else {
            strokePath = null;
            fillPath = buildPath(rect, arrowDirection, arrowWidth, arrowHeight, arrowPosition, cornersRadius);
        }
    }

    private static Path buildPath(RectF rect, ArrowDirection direction, float arrowWidth, float arrowHeight,
                                  float arrowPosition, float radius) {
        RectF body = new RectF(rect);
        // The body gives up a strip on the arrow's side, arrowWidth deep on the left or right and
        // arrowHeight deep on the top or bottom; the default case covers BOTTOM and BOTTOM_CENTER.
        // The _CENTER values take the same branches as their sides, so where the arrow sits comes
        // only from arrowPosition.
        switch (direction) {
            case LEFT:
            case LEFT_CENTER:
                body.left += arrowWidth;
                break;
            case RIGHT:
            case RIGHT_CENTER:
                body.right -= arrowWidth;
                break;
            case TOP:
            case TOP_CENTER:
                body.top += arrowHeight;
                break;
            default:
                body.bottom -= arrowHeight;
                break;
        }
        Path path = new Path();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        Path arrow = new Path();
        switch (direction) {
            case LEFT:
            case LEFT_CENTER:
                // Example: rect 0..100 by 0..60, LEFT, arrowWidth 8, arrowHeight 12 and
                // arrowPosition 20 give body.left 8, an arrow base from (8,20) to (8,32) and its
                // tip at (0,26) on the outer edge.
                arrow.moveTo(body.left, rect.top + arrowPosition);
                arrow.lineTo(rect.left, rect.top + arrowPosition + arrowHeight / 2);
                arrow.lineTo(body.left, rect.top + arrowPosition + arrowHeight);
                break;
            case RIGHT:
            case RIGHT_CENTER:
                arrow.moveTo(body.right, rect.top + arrowPosition);
                arrow.lineTo(rect.right, rect.top + arrowPosition + arrowHeight / 2);
                arrow.lineTo(body.right, rect.top + arrowPosition + arrowHeight);
                break;
            case TOP:
            case TOP_CENTER:
                arrow.moveTo(rect.left + arrowPosition, body.top);
                arrow.lineTo(rect.left + arrowPosition + arrowWidth / 2, rect.top);
                arrow.lineTo(rect.left + arrowPosition + arrowWidth, body.top);
                break;
            default:
                arrow.moveTo(rect.left + arrowPosition, body.bottom);
                arrow.lineTo(rect.left + arrowPosition + arrowWidth / 2, rect.bottom);
                arrow.lineTo(rect.left + arrowPosition + arrowWidth, body.bottom);
                break;
        }
        arrow.close();
        path.addPath(arrow);
        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        // The outer path is drawn first so the fill covers its middle.
        if (strokePath != null && strokeWidth > 0) {
            canvas.drawPath(strokePath, strokePaint);
        }
        canvas.drawPath(fillPath, fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Paint.setAlpha replaces the alpha of each paint's colour, so any alpha in the bubble or
        // stroke colour is lost once this is called.
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
