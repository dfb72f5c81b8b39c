/*
 * Builds styled text for TextViews. build colors, and optionally bolds, the first occurrence of
 * each given phrase. setLink turns a range into a tappable link that opens a web page through
 * ServiceRouter. setClickableText makes one phrase tappable with a listener and puts the text on a
 * TextView. Every span uses SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted later at a span's edges is
 * not styled.
 */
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

    /** [text] with each of [highlights] (its first occurrence) in [color], bold when [bold]. */
    public static CharSequence build(String text, int color, boolean bold, String... highlights) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (String highlight : highlights) {
            // Null or empty highlights get -1 and are skipped, and only the first match of a
            // highlight counts. For example, "Terms" in "See Terms and Terms" starts at 4 and
            // spans 4..9, while the second "Terms" stays plain.
            int start = highlight == null || highlight.isEmpty() ? -1 : text.indexOf(highlight);
            if (start >= 0) {
                builder.setSpan(new android.text.style.ForegroundColorSpan(color), start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (bold) {
                    builder.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), start, start + highlight.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    /** Makes [start, end) of the text a link in [colorRes] that opens [url] as a web page. */
    public static void setLink(Context context, SpannableStringBuilder text, String url, int start, int end, int colorRes) {
        // The color is resolved once, when the span is created, and updateDrawState paints with it
        // instead of the default link color, without an underline. A TextView passes taps to
        // onClick only when it has a movement method such as LinkMovementMethod, and this method
        // does not set one.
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

    /** [full] in [view] with [highlight] in [colorRes] as a link that runs [listener]. */
    public static void setClickableText(android.widget.TextView view, Context context, String full, String highlight, int colorRes,
            android.view.View.OnClickListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder(full);
        // A highlight that does not occur in full leaves the text unstyled, but the text is still
        // shown and the movement method is still set.
        int start = full.indexOf(highlight);
        if (start >= 0) {
            int color = context.getColor(colorRes);
            text.setSpan(new android.text.style.ClickableSpan() {
                @Override
                public void onClick(android.view.View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(android.text.TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, start, start + highlight.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
        view.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
    }
}
