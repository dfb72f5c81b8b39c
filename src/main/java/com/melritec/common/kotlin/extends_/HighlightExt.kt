package com.melritec.common.kotlin.extends_

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Shows [text] with each occurrence of [keyword] in [color] ([ignoreCase]: whatever its case); no keyword: plain text. */
fun TextView.highlightKeyword(text: String?, keyword: String, color: Int, ignoreCase: Boolean = false) {
    val shown = SpannableString(text.orEmpty())
    if (keyword.isNotEmpty()) {
        var from = shown.indexOf(keyword, 0, ignoreCase)
        while (from >= 0) {
            shown.setSpan(ForegroundColorSpan(color), from, from + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            from = shown.indexOf(keyword, from + keyword.length, ignoreCase)
        }
    }
    setText(shown)
}

/** Shows [text] with [keyword] in colour [color] (a colour value). */
fun TextView.setHighlightText(color: Int, text: String?, keyword: String) = highlightKeyword(text, keyword, color)
