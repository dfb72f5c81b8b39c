package com.melritec.common.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melritec.common.router.ServiceRouter;

/**
 * Links inside texts.
 */
public final class SpannableUtils {

    private SpannableUtils() {
    }

    /** Makes [start, end) of the text a link in [colorRes] that opens [url] as a web page. */
    public static void setLink(Context context, SpannableStringBuilder text, String url, int start, int end, int colorRes) {
        int color = ContextCompat.getColor(context, colorRes);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ServiceRouter.INSTANCE.webPage(url, null).navigation(widget.getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
