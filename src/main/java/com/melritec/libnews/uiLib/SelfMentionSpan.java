/*
 * getSize and draw both work out the width as the text's measured width plus half the text size.
 * The rounded block therefore fills exactly the space the span reserves in the line.
 */
package com.melritec.libnews.uiLib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * A mention of the reading member in a live message: the text in textColor on a rounded block of bgColor.
 */
public class SelfMentionSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;

    public SelfMentionSpan(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Text that measures 100px at a 40px text size reserves 100 + 20 = 120px. fm is left
        // untouched, so the line height follows the surrounding text.
        return Math.round(paint.measureText(text, start, end) + paint.getTextSize() / 2);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        float width = paint.measureText(text, start, end) + paint.getTextSize() / 2;
        int color = paint.getColor();
        paint.setColor(bgColor);
        // A radius of half the line height makes both ends of the block fully round.
        float radius = (bottom - top) / 2f;
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, paint);
        paint.setColor(textColor);
        // The text starts a quarter of the text size in, which leaves the other quarter on the
        // right: 10px on each side at a 40px text size.
        canvas.drawText(text, start, end, x + paint.getTextSize() / 4, y, paint);
        // The paint is shared with the rest of the line, so its colour is put back.
        paint.setColor(color);
    }
}
