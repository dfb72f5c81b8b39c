package com.melritec.common.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/** Colours words inside a text. */
object HighlightUtils {

    /** [text] with each occurrence of each of [words] in [color]. */
    @JvmStatic
    fun highlight(text: String, color: Int, words: List<String>?): CharSequence {
        val shown = SpannableString(text)
        words?.filter { it.isNotEmpty() }?.forEach { word ->
            var from = text.indexOf(word)
            while (from >= 0) {
                shown.setSpan(ForegroundColorSpan(color), from, from + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                from = text.indexOf(word, from + word.length)
            }
        }
        return shown
    }
}
