/*
 * Draws the scan overlay: everything outside a centred document frame is shaded, then the frame
 * outline and eight corner strokes are drawn. Subclasses only supply the frame's ratio. The
 * frame's size and position come from the screen size given at construction, while the shading
 * covers the view's own size. getDocFrame is public, so the same rectangle can be read outside
 * drawing.
 */
package com.drabelio.zeta.zdoc.ui.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

/**
 * Darkens the screen outside the document frame and draws the frame and its corners. The frame
 * has the document's width-to-height ratio and fills most of the screen's width.
 */
public abstract class BaseMaskView extends View {
    protected final String docType;
    protected final int screenWidth;
    protected final int screenHeight;
    protected final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Translucent black for the area outside the frame.
     */
    private final Paint shadePaint = new Paint();

    protected BaseMaskView(Context context, String docType, int screenWidth, int screenHeight) {
        super(context);
        this.docType = docType;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(8f);
        cornerPaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
    }

    /** Width / height of the frame. */
    protected abstract float frameRatio();

    public Rect getDocFrame() {
        // Example: a 1080x2340 screen with the ID-1 ratio (85.6/54) gives a 972x613 frame at left
        // 54, top 863.
        int width = (int) (screenWidth * 0.9f);
        int height = (int) (width / frameRatio());
        int left = (screenWidth - width) / 2;
        int top = (screenHeight - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public void setFrameColor(int color) {
        // invalidate makes the new color appear on the next draw.
        framePaint.setColor(color);
        invalidate();
    }

    public void setCornerColor(int color) {
        cornerPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect frame = getDocFrame();
        Path shade = new Path();
        // EVEN_ODD turns the inner rectangle into a hole, so only the outside is shaded.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(frame.left, frame.top, frame.right, frame.bottom, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(frame, framePaint);
        // Each corner stroke is a tenth of the frame width (97 px for a 972 px frame) and runs
        // along both edges from its corner.
        int c = frame.width() / 10;
        canvas.drawLine(frame.left, frame.top, frame.left + c, frame.top, cornerPaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + c, cornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - c, frame.bottom, cornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - c, cornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right - c, frame.top, cornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + c, cornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + c, frame.bottom, cornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - c, cornerPaint);
    }
}
