package com.melritec.core.uitls;

import android.graphics.Paint;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a text to max units, an ASCII character counting one and any other two (the community guide's nickname):
 * inserted text is cut where the result would pass max. The paint is the field's; the count doesn't need it.
 */
public class ByteLengthInputFilter implements InputFilter {

    private final int max;

    public ByteLengthInputFilter(Paint paint, int max) {
        this.max = max;
    }

    private static int length(CharSequence text, int start, int end) {
        int result = 0;
        for (int i = start; i < end; i++) {
            result += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return result;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int room = max - (length(dest, 0, dest.length()) - length(dest, dstart, dend));
        int keep = start;
        while (keep < end && length(source, start, keep + 1) <= room) {
            keep++;
        }
        if (keep == end) {
            return null;
        }
        // a surrogate pair is kept or cut whole
        if (keep > start && Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
        }
        return source.subSequence(start, keep);
    }
}
