package com.melritec.common.kotlin.extends_

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.SuperscriptSpan
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder
import skin.support.content.res.SkinCompatResources

/**
 * Puts [res] as this text's compound icon at [position] (1 left, 2 top, 3 right, 4 bottom),
 * tinted with [tintColorRes] when given; the other sides are cleared.
 */
fun TextView.setCompoundIcon(res: Int, tintColorRes: Int = 0, position: Int = 1) {
    val icon = ContextCompat.getDrawable(context, res)?.mutate()
    if (icon != null && tintColorRes != 0) {
        icon.setTint(ContextCompat.getColor(context, tintColorRes))
    }
    setCompoundDrawablesWithIntrinsicBounds(
        if (position == 1) icon else null,
        if (position == 2) icon else null,
        if (position == 3) icon else null,
        if (position == 4) icon else null
    )
}

/**
 * Puts [drawable] (with its own bounds) as this text's compound drawable at [direction]
 * (1 left, 2 top, 3 right, 4 bottom); null clears them.
 */
fun TextView.setDrawable(drawable: Drawable?, direction: Int = 3) {
    setCompoundDrawables(
        if (direction == 1) drawable else null,
        if (direction == 2) drawable else null,
        if (direction == 3) drawable else null,
        if (direction == 4) drawable else null
    )
}

/** As above, the drawable [res] sized [width] x [height] px. */
fun TextView.setDrawable(res: Int, width: Number, height: Number, direction: Int = 3) {
    setDrawable(ContextCompat.getDrawable(context, res)?.withBounds(width, height), direction)
}

/** As above, [drawableLeft] sized [width] x [height] px. */
fun TextView.setDrawable(drawableLeft: Drawable?, width: Number, height: Number, direction: Int = 3) {
    setDrawable(drawableLeft?.withBounds(width, height), direction)
}

/** This drawable sized [width] x [height] px. */
fun Drawable.withBounds(width: Number, height: Number): Drawable = apply { setBounds(0, 0, width.toInt(), height.toInt()) }

/** Tints this drawable with the colour [colorRes] of the current skin. */
fun Drawable.applyTint(colorRes: Int): Drawable = apply {
    setTint(SkinCompatResources.getColor(AppContextHolder.getContext(), colorRes))
}

/** Shows [text] with the first [key] in it drawn in [color]. */
fun TextView.applySpan(text: String, key: String, @androidx.annotation.ColorInt color: Int) {
    val start = if (key.isEmpty()) -1 else text.indexOf(key)
    if (start < 0) {
        setText(text)
        return
    }
    val span = android.text.SpannableString(text)
    span.setSpan(android.text.style.ForegroundColorSpan(color), start, start + key.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    setText(span)
}

/** Shows [text] with its characters [start] to [end] drawn in [color]. */
fun TextView.setSpanColor(text: String, @androidx.annotation.ColorInt color: Int, start: Int, end: Int) {
    val span = android.text.SpannableString(text)
    span.setSpan(android.text.style.ForegroundColorSpan(color), start, end, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    setText(span)
}

/** The colour [id] of the current skin. */
fun colorRes(@androidx.annotation.ColorRes id: Int): Int = SkinCompatResources.getColor(AppContextHolder.getContext(), id)

fun stringRes(@androidx.annotation.StringRes id: Int): String = AppContextHolder.getContext().getString(id)

/** This paint, anti-aliased. */
fun android.graphics.Paint.createPaint(): android.graphics.Paint = apply { isAntiAlias = true }

/** Sets this view's text from the pieces [build] appends (see [SpanBuilder]). */
fun TextView.buildSpan(build: SpanBuilder.() -> Unit) {
    text = SpanBuilder(context).apply(build).text
}

/** A text made of pieces, each with its own colour, size and alignment, and images between them. */
class SpanBuilder(private val context: Context) {
    val text = SpannableStringBuilder()

    /** [color] 0 keeps the view's colour and [textSize] 0 its size (px); [verticalAlignment] Gravity.TOP raises the piece. */
    fun append(piece: CharSequence?, @androidx.annotation.ColorInt color: Int = 0, textSize: Int = 0,
               verticalAlignment: Int = Gravity.CENTER_VERTICAL) {
        val start = text.length
        text.append(piece ?: "")
        if (color != 0) text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (textSize > 0) text.setSpan(AbsoluteSizeSpan(textSize), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (verticalAlignment == Gravity.TOP) text.setSpan(SuperscriptSpan(), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** The image [res] after the text so far. */
    fun appendDrawable(@androidx.annotation.DrawableRes res: Int) {
        val drawable = ContextCompat.getDrawable(context, res) ?: return
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val start = text.length
        text.append(" ")
        text.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/** [res] sized [width] x [height] px at the start of this text, [padding] px from it. */
fun TextView.drawableStart(res: Int, width: Number, height: Number, padding: Int = 0) {
    setDrawable(res, width, height, 1)
    compoundDrawablePadding = padding
}

/** The length of [text]; 0 when there is none. */
fun textLength(text: CharSequence?): Int = text?.length ?: 0

/** Shows [text] with its characters [start] to [end] at [size] px, bold when [bold], in the skin's colour [colorRes]. */
fun TextView.setSpanText(text: String, size: Float, start: Int, end: Int, bold: Boolean, @androidx.annotation.ColorRes colorRes: Int) {
    val span = android.text.SpannableString(text)
    span.setSpan(AbsoluteSizeSpan(size.toInt()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    span.setSpan(ForegroundColorSpan(colorRes(colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    if (bold) span.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    setText(span)
}
