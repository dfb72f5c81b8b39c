package com.melritec.core.uitls;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Null-safe text setting with placeholders, and the app's text styles.
 */
public final class TextViewUtils {

    /** Shown for a value that is missing. */
    public static final String PLACEHOLDER = "--";

    private TextViewUtils() {
    }

    /** Sets the text; a missing view is skipped and a missing text shows as empty. */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    public static void setTextOrDefault(TextView view, CharSequence text) {
        setTextOrDefault(view, text, PLACEHOLDER);
    }

    public static void setTextOrDefault(TextView view, CharSequence text, CharSequence defaultText) {
        setText(view, TextUtils.isEmpty(text) ? defaultText : text);
    }

    public static void setTextOrPlaceholder(TextView view, CharSequence text, int placeholderRes) {
        if (view != null) {
            setText(view, TextUtils.isEmpty(text) ? view.getContext().getString(placeholderRes) : text);
        }
    }

    /** The emphasised style of titles and buttons: the default face in bold. */
    public static void applyStyle(TextView view) {
        if (view != null) {
            view.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }
    }

    /** A figure (a value or an amount): the text, or the placeholder without one, in equal-width digits. */
    public static void setValueText(TextView view, CharSequence text) {
        setTextOrDefault(view, text);
        setNumberFont(view);
    }

    public static void setAmountText(TextView view, CharSequence text) {
        setValueText(view, text);
    }

    /** An amount given as a number, formatted ("1,234.50"). */
    public static void setAmountText(TextView view, java.math.BigDecimal value) {
        setValueText(view, FormatUtils.formatAmount(value));
    }

    /** The text, or the view hidden without one. */
    public static void setTextOrGone(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /** A quantity, shown as a figure. */
    public static void setQuantityText(TextView view, CharSequence text) {
        setValueText(view, text);
    }

    /** Digits of equal width, so numbers that change keep their place. */
    public static void setNumberFont(TextView view) {
        if (view != null) {
            view.setFontFeatureSettings("tnum");
        }
    }

    /** [text] whose wrapped lines start under the text after [indent] (e.g. a bullet "· "). */
    public static void setIndentedText(TextView view, String text, String indent) {
        android.text.SpannableString spannable = new android.text.SpannableString(text);
        spannable.setSpan(new android.text.style.LeadingMarginSpan.Standard(0, (int) view.getPaint().measureText(indent)),
                0, text.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }

    /** The text cut to what fits maxEms of the paint's em width; the text itself when it fits. */
    public static CharSequence truncate(android.graphics.Paint paint, String text, int maxEms) {
        if (text == null) {
            return "";
        }
        int count = paint.breakText(text, true, paint.measureText("M") * maxEms, null);
        return count >= text.length() ? text : text.substring(0, count);
    }

    /** The text cut to what fits maxEms of the view's em width, ending in "…" when cut. */
    public static void setLimitedText(TextView view, String text, int maxEms) {
        CharSequence cut = truncate(view.getPaint(), text, maxEms);
        view.setText(text == null || cut.length() >= text.length() || cut.length() == 0 ? cut : cut.subSequence(0, cut.length() - 1) + "…");
    }

    /** A module's title as the stock page shows titles: bold. */
    public static void applyTitleStyle(TextView view) {
        if (view != null) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /** A module's content text as the stock page shows it: regular weight. */
    public static void applyContentStyle(TextView view) {
        if (view != null) {
            view.setTypeface(Typeface.DEFAULT);
        }
    }
}
