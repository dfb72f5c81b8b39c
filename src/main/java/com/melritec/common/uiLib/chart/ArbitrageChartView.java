/*
 * Draws a premium line scaled between the data's min and max, with those two bounds labelled as
 * percentages at the top left and bottom left. setData replaces the points and clears the
 * highlight; addAllData appends later pages and reports when a type-0 chart holds a full day. A
 * touch finds the point whose x is nearest the finger, draws a vertical marker with that point's
 * time, and reports changes and clearing to the OnChartEventListener.
 */
package com.melritec.common.uiLib.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.melritec.common.global.entity.AHStockEntity;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The premium line of an A/H pair: type 0 today a minute (full at a trading day's minutes), 1 one
 * year and 2 five years a day. A touch highlights the nearest point; lifting the finger clears it.
 */
public class ArbitrageChartView extends View {

    public interface OnChartEventListener {
        void onChartTouched();

        void onHighLightChanged(@Nullable AHStockEntity highLight);

        void onHighLightCleared();
    }

    /** Points of a minute chart's day. */
    private static final int DAY_MINUTES = 330;

    private final List<AHStockEntity> data = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int type;
    /**
     * Hours ahead of UTC used for the time labels; it stays 8 until a setData call passes another
     * value.
     */
    private int timeZone = 8;
    /**
     * Index of the highlighted point, -1 for none; setData and a lifted or cancelled touch reset
     * it.
     */
    private int highLight = -1;
    @Nullable
    private OnChartEventListener listener;

    public ArbitrageChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(1.5f));
        linePaint.setColor(Color.rgb(0xFA, 0x8C, 0x16));
        textPaint.setTextSize(DensityUtils.dp2px(10));
        textPaint.setColor(Color.GRAY);
    }

    public void setOnChartEventListener(@Nullable OnChartEventListener listener) {
        this.listener = listener;
    }

    public int getType() {
        return type;
    }

    public void setData(@Nullable List<AHStockEntity> list, int type) {
        setData(list, type, timeZone);
    }

    /** Replaces the line; timeZone: the hours the pair's market is ahead of UTC, for the time labels. */
    public void setData(@Nullable List<AHStockEntity> list, int type, int timeZone) {
        this.type = type;
        this.timeZone = timeZone;
        highLight = -1;
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        invalidate();
    }

    /** Adds a later page of minutes; true once the day is full. */
    public boolean addAllData(@Nullable List<AHStockEntity> list) {
        if (list != null) {
            data.addAll(list);
            invalidate();
        }
        return isFull();
    }

    public boolean isFull() {
        return type == 0 && data.size() >= DAY_MINUTES;
    }

    private float premium(int i) {
        return (float) NumberUtils2.toDouble(data.get(i).premium);
    }

    private float x(int i) {
        // For type 0 the axis spans at least DAY_MINUTES slots, so a partial day fills only the
        // left part: at a width of 658, each of the 330 slots is 2 px, so point 100 sits at x 200.
        // Other types spread their points over the whole width.
        int slots = type == 0 ? Math.max(DAY_MINUTES, data.size()) : data.size();
        // With one slot or none, every point goes to x 0, which also avoids dividing by zero.
        return slots <= 1 ? 0 : getWidth() * i / (float) (slots - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < data.size(); i++) {
            min = Math.min(min, premium(i));
            max = Math.max(max, premium(i));
        }
        // A flat line uses a range of 1 so the division below stays finite; all points then sit at
        // the top.
        float range = max - min == 0 ? 1 : max - min;
        // A margin of one text height is kept above and below for the labels: with a height of 200
        // and text size 20, max maps to y 20 and min to y 180.
        float top = textPaint.getTextSize();
        float height = getHeight() - 2 * top;
        path.reset();
        for (int i = 0; i < data.size(); i++) {
            float y = top + height * (max - premium(i)) / range;
            if (i == 0) {
                path.moveTo(x(i), y);
            } else {
                path.lineTo(x(i), y);
            }
        }
        canvas.drawPath(path, linePaint);
        // The premium is a fraction, so 0.0345 is labelled "3.45%".
        canvas.drawText(String.format(Locale.US, "%.2f%%", max * 100), 0, top, textPaint);
        canvas.drawText(String.format(Locale.US, "%.2f%%", min * 100), 0, getHeight(), textPaint);
        if (highLight >= 0 && highLight < data.size()) {
            canvas.drawLine(x(highLight), 0, x(highLight), getHeight(), textPaint);
            String time = timeText(data.get(highLight).time);
            // The time label ends at the marker, clamped to x 0 so it never starts left of the
            // view.
            canvas.drawText(time, Math.max(0, x(highLight) - textPaint.measureText(time)), getHeight(), textPaint);
        }
    }

    private String timeText(long time) {
        SimpleDateFormat format = new SimpleDateFormat(type == 0 ? "HH:mm" : "yyyy-MM-dd", Locale.US);
        // "GMT%+d" gives names such as "GMT+8" or "GMT-5".
        format.setTimeZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", timeZone)));
        return format.format(new Date(time));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data the touch is not consumed.
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onChartTouched();
                }
                // fall through: the touched point is highlighted at once
            case MotionEvent.ACTION_MOVE:
                int nearest = 0;
                // A linear scan over all points; on a tie the earlier point wins, because the
                // comparison is strict.
                for (int i = 1; i < data.size(); i++) {
                    if (Math.abs(x(i) - event.getX()) < Math.abs(x(nearest) - event.getX())) {
                        nearest = i;
                    }
                }
                // The listener hears only actual changes of the nearest point, not every move.
                if (nearest != highLight) {
                    highLight = nearest;
                    invalidate();
                    if (listener != null) {
                        listener.onHighLightChanged(data.get(nearest));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                highLight = -1;
                invalidate();
                if (listener != null) {
                    listener.onHighLightCleared();
                }
                return true;
            default:
                return true;
        }
    }
}
