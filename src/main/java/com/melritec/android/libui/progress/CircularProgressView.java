/*
 * Keeps one clamped progress value: setProgress stores it and redraws. onDraw paints the full
 * track and then the bar arc over the same bounds, with the same stroke width.
 */
package com.melritec.android.libui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled clockwise from the top by its progress (0-100), over a faint full ring. */
public class CircularProgressView extends View {

    private static final int MAX = 100;

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings use a 3 dp stroke, for example 9 px at density 3.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{track, bar}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        track.setColor(0x33FFFFFF);
        bar.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0..100: -5 stores 0 and 150 stores 100.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke straddles its bounds, so insetting by half the stroke keeps both rings inside
        // the view.
        float inset = bar.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, track);
        // Integer progress times 360 over 100 gives the sweep; for example, 25 sweeps 90 degrees
        // from the top.
        canvas.drawArc(bounds, -90, 360f * progress / MAX, false, bar);
    }
}
