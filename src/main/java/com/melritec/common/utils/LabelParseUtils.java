package com.melritec.common.utils;

import android.content.Context;
import android.text.Html;

/** Texts with label markup from the server: <a href="...">label</a> becomes a link the text view opens. */
public final class LabelParseUtils {

    private LabelParseUtils() {
    }

    public static CharSequence parseLabel(Context context, String text) {
        return text == null ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }
}
