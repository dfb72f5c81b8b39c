/*
 * Builds a spannable copy of a text with the first occurrence of a substring drawn in a colour
 * resource. Construct it, call fillColor(), then read getResult(), which is null until fillColor()
 * has run.
 */
package com.kernal.facedetection.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours the first occurrence of a part of a text.
 */
public class StringFormatUtil {
    private final Context context;
    private final String wholeStr;
    private final String highlightStr;
    private final int colorId;
    private SpannableStringBuilder result;

    public StringFormatUtil(Context context, String wholeStr, String highlightStr, int colorId) {
        this.context = context;
        this.wholeStr = wholeStr;
        this.highlightStr = highlightStr;
        this.colorId = colorId;
    }

    public StringFormatUtil fillColor() {
        result = new SpannableStringBuilder(wholeStr);
        int start = wholeStr.indexOf(highlightStr);
        // When there is no match (indexOf gives -1) or the colour id is 0, the text stays
        // uncoloured. For example, highlighting "42" in "Code 42" colours characters 5 to 7, with
        // the end excluded.
        if (start >= 0 && colorId != 0) {
            result.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)),
                    start, start + highlightStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder getResult() {
        return result;
    }
}
