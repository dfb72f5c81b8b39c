package com.melritec.android.libui.textview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.core.uitls.DensityUtils;

/**
 * A label drawn as a tag after the text: its own text color on a rounded background, at its own
 * text size (the line's when none is set), 4dp from the text before it.
 */
public class TagSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final int textColor;
    private float textSize;

    public TagSpan(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    private Paint tagPaint(Paint paint) {
        Paint tag = new Paint(paint);
        if (textSize > 0) tag.setTextSize(textSize);
        return tag;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        return (int) tagPaint(paint).measureText(text, start, end) + DensityUtils.dp2px(12f);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        Paint tag = tagPaint(paint);
        float left = x + DensityUtils.dp2px(4f);
        float width = tag.measureText(text, start, end) + DensityUtils.dp2px(8f);
        Paint.FontMetrics metrics = tag.getFontMetrics();
        tag.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(left, y + metrics.ascent, left + width, y + metrics.descent),
                DensityUtils.dp2px(2f), DensityUtils.dp2px(2f), tag);
        tag.setColor(textColor);
        canvas.drawText(text, start, end, left + DensityUtils.dp2px(4f), y, tag);
    }
}
