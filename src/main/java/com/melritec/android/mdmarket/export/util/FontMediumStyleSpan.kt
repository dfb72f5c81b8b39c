package com.melritec.android.mdmarket.export.util

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/** Sets its text in the medium weight of the default font (a name inside a title). */
class FontMediumStyleSpan : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) = apply(paint)

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    private fun apply(paint: TextPaint) {
        paint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }
}
