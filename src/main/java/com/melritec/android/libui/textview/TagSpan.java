/*
 * Sizes the tag by handing the parent span a paint with the tag's own text size. The same paint is
 * used when measuring and when drawing, so the width the span takes matches the width it draws.
 */
package com.melritec.android.libui.textview;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import global.longbridge.libpierui.widget.RoundBackgroundSpan;

/**
 * A label drawn as a tag: the rounded-background span, at its own text size (the line's when none is set).
 */
public class TagSpan extends RoundBackgroundSpan {
    private float textSize;

    public TagSpan(int backgroundColor, int textColor) {
        super(backgroundColor, textColor);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    private Paint sized(Paint paint) {
        // Zero, the default, or a negative size keeps the line's paint; otherwise a copy is
        // resized, so the paint the line shares stays unchanged.
        if (textSize <= 0) return paint;
        Paint tag = new Paint(paint);
        tag.setTextSize(textSize);
        return tag;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        return super.getSize(sized(paint), text, start, end, fm);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        super.draw(canvas, text, start, end, x, top, y, bottom, sized(paint));
    }
}
