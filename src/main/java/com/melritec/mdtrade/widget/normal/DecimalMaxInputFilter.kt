package com.melritec.mdtrade.widget.normal

import android.text.InputFilter
import android.text.Spanned

/** Keeps a number input at or under maxValue: an edit that would pass it is dropped. */
class DecimalMaxInputFilter(private val maxValue: Double) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        val value = result.toDoubleOrNull() ?: return null
        return if (value > maxValue) "" else null
    }
}
