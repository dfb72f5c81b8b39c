package com.melritec.core.uitls;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextPaint;

/**
 * Keeps a text no wider, as the paint draws it, than maxCount full-width characters: inserted text
 * is cut where the result would pass that width.
 */
public class MaxWidthInputFilter implements InputFilter {

    private final TextPaint paint;
    private final float maxWidth;

    public MaxWidthInputFilter(TextPaint paint, int maxCount) {
        this.paint = paint;
        this.maxWidth = maxCount * paint.measureText("中");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String before = dest.subSequence(0, dstart).toString();
        String after = dest.subSequence(dend, dest.length()).toString();
        int keep = end - start;
        while (keep > 0 && paint.measureText(before + source.subSequence(start, start + keep) + after) > maxWidth) {
            keep--;
        }
        return keep == end - start ? null : source.subSequence(start, start + keep);
    }
}
