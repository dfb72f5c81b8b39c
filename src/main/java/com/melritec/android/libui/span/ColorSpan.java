/*
 * A character style that sets the paint colour of the text it covers; as an UpdateAppearance it
 * changes drawing only, not layout.
 */
package com.melritec.android.libui.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/** Paints the text it covers in one colour. */
public class ColorSpan extends CharacterStyle implements UpdateAppearance {
    private final int color;

    public ColorSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(color);
    }
}
