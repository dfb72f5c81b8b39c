/*
 * Builds styled text in one SpannableStringBuilder. append moves the start marker to the current
 * end and adds the piece. Each setter spans from that marker to the end, so a style only covers
 * the last appended piece and has to be called after that piece's append.
 */
package com.melritec.market.mvvm.utils

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/** A text built piece by piece: each style call applies to the piece appended last. */
class SpanUtils {
    private val text = SpannableStringBuilder()
    /**
     * Where the last appended piece begins; it stays 0 until the first append.
     */
    private var start = 0

    fun append(piece: CharSequence?): SpanUtils {
        start = text.length
        // A null piece appends nothing.
        text.append(piece ?: "")
        return this
    }

    fun setBold(): SpanUtils {
        text.setSpan(StyleSpan(Typeface.BOLD), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setForegroundColor(color: Int): SpanUtils {
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setFontSize(size: Int, isDp: Boolean): SpanUtils {
        text.setSpan(AbsoluteSizeSpan(size, isDp), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * Returns the builder itself rather than a copy, so later calls on this object still change
     * the returned text.
     */
    fun create(): SpannableStringBuilder = text
}
