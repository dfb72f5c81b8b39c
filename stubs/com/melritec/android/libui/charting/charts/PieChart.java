package com.melritec.android.libui.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.melritec.android.libui.charting.data.DataSet;
import com.melritec.android.libui.charting.data.PieData;
import com.melritec.android.libui.charting.data.PieDataSet;
import com.melritec.android.libui.charting.highlight.Highlight;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): a ring of slices from 12 o'clock clockwise, the centre text in its hole; a highlighted slice moves out. */
public class PieChart extends Chart<PieData> {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private CharSequence centerText = "";
    private float holeRadiusPercent = 0.6f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        holePaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12f * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setHoleColor(int color) {
        holePaint.setColor(color);
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent / 100f;
    }

    private PieDataSet dataSet() {
        DataSet<?> set = mData == null ? null : mData.getDataSetByIndex(0);
        return set instanceof PieDataSet ? (PieDataSet) set : null;
    }

    private float total(PieDataSet set) {
        float sum = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            sum += Math.abs(set.getEntryForIndex(i).getY());
        }
        return sum;
    }

    private float radius() {
        PieDataSet set = dataSet();
        float shift = set == null ? 0f : set.getSelectionShift();
        return Math.min(mViewPortHandler.getContentRect().width(), mViewPortHandler.getContentRect().height()) / 2f - shift;
    }

    /** A slice is a pie entry's index: the highlight's x. */
    @Override
    protected int entryIndexFor(Highlight h) {
        PieDataSet set = dataSet();
        int index = (int) h.getX();
        return set == null || index < 0 || index >= set.getEntryCount() ? -1 : index;
    }

    /** The sweep (degrees from 12 o'clock) where the index-th slice starts. */
    private float startAngle(PieDataSet set, int index, float total) {
        float angle = 0f;
        for (int i = 0; i < index; i++) {
            angle += Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
        }
        return angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = dataSet();
        RectF content = mViewPortHandler.getContentRect();
        float cx = content.centerX();
        float cy = content.centerY();
        float r = radius();
        if (set != null && r > 0) {
            float total = total(set);
            Highlight h = getHighlighted();
            for (int i = 0; total > 0 && i < set.getEntryCount(); i++) {
                float start = startAngle(set, i, total);
                float sweep = Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
                float shift = h != null && (int) h.getX() == i ? set.getSelectionShift() : 0f;
                double mid = Math.toRadians(start + sweep / 2f - 90f);
                float dx = (float) Math.cos(mid) * shift;
                float dy = (float) Math.sin(mid) * shift;
                oval.set(cx - r + dx, cy - r + dy, cx + r + dx, cy + r + dy);
                slicePaint.setColor(set.getColor(i));
                canvas.drawArc(oval, start - 90f, sweep, true, slicePaint);
            }
            canvas.drawCircle(cx, cy, r * holeRadiusPercent, holePaint);
        }
        String[] lines = centerText.toString().split("\n");
        float lineHeight = textPaint.getFontSpacing();
        float y = cy - lineHeight * (lines.length - 1) / 2f + textPaint.getTextSize() / 3f;
        for (String line : lines) {
            canvas.drawText(line, cx, y, textPaint);
            y += lineHeight;
        }
        drawMarker(canvas);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = dataSet();
        RectF content = mViewPortHandler.getContentRect();
        float dx = x - content.centerX();
        float dy = y - content.centerY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        float r = radius();
        if (set == null || distance > r || distance < r * holeRadiusPercent) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) + 90f;
        if (angle < 0) {
            angle += 360f;
        }
        float total = total(set);
        for (int i = 0; total > 0 && i < set.getEntryCount(); i++) {
            float end = startAngle(set, i + 1, total);
            if (angle <= end) {
                return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            }
        }
        return null;
    }

    @Override
    protected float[] markerPosition(Highlight h) {
        PieDataSet set = dataSet();
        RectF content = mViewPortHandler.getContentRect();
        int index = (int) h.getX();
        float total = total(set);
        float mid = startAngle(set, index, total) + Math.abs(set.getEntryForIndex(index).getY()) / total * 180f;
        double rad = Math.toRadians(mid - 90f);
        float r = radius() * (1f + holeRadiusPercent) / 2f;
        return new float[]{content.centerX() + (float) Math.cos(rad) * r, content.centerY() + (float) Math.sin(rad) * r};
    }
}
