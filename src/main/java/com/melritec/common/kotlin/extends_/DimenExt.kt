@file:JvmName("DimenExtKt")

package com.melritec.common.kotlin.extends_

import com.melritec.core.uitls.DensityUtils

/** dp as pixels, unrounded. */
val Number.dp: Float
    get() = DensityUtils.dp2pxF(toFloat())

/** dp as whole pixels. */
fun Number.dp(): Int = DensityUtils.dp2px(toFloat())

fun Number.toPx(): Int = DensityUtils.dp2px(toFloat())

fun Number.toPxFloat(): Float = dp2pxFloat()

fun Number.dpToPx(): Int = DensityUtils.dp2px(toFloat())

fun Number.dp2px(): Int = DensityUtils.dp2px(toFloat())

@JvmName("dpOf")
fun dp(value: Number): Int = DensityUtils.dp2px(value.toFloat())

@JvmName("dpToPxOf")
fun dpToPx(value: Number): Int = DensityUtils.dp2px(value.toFloat())

@JvmName("dp2pxOf")
fun dp2px(value: Number): Int = DensityUtils.dp2px(value.toFloat())

@JvmName("dpToPxIntOf")
fun dpToPxInt(value: Number): Int = DensityUtils.dp2px(value.toFloat())

/** These dp in pixels, unrounded. */
fun Number.dp2pxFloat(): Float = floatDpToPx(toFloat())

fun Number.dpFloat(): Float = dp2pxFloat()

@JvmName("dpFloatOf")
fun dpFloat(value: Number): Float = value.dp2pxFloat()

fun Number.dpToPxF(): Float = dp2pxFloat()

val Number.dpF: Float
    get() = dp

/** Dp to pixels without rounding (hairlines). */
fun floatDpToPx(value: Float): Float = value * android.content.res.Resources.getSystem().displayMetrics.density

/** [value] sp in px. */
fun spToPx(value: Number): Float = DensityUtils.sp2px(value.toFloat()).toFloat()

@JvmName("spOf")
fun sp(value: Number): Float = spToPx(value)

/** sp as pixels, unrounded. */
val Number.sp: Float
    get() = spToPx(this)

/** [value] dp as pixels of this context's screen, unrounded. */
fun android.content.Context.dip(value: Int): Float = value * resources.displayMetrics.density

/** The same conversions for callers that name an object. */
object DimenUtils {
    @JvmStatic
    fun dp2px(value: Number): Int = DensityUtils.dp2px(value.toFloat())

    @JvmStatic
    fun dpToPx(value: Number): Int = DensityUtils.dp2px(value.toFloat())

    @JvmStatic
    fun dp(value: Number): Int = DensityUtils.dp2px(value.toFloat())

    @JvmStatic
    fun floatDpToPx(value: Float): Float = value * android.content.res.Resources.getSystem().displayMetrics.density

    /** px as dp, unrounded. */
    @JvmStatic
    fun px2dp(value: Number): Float = value.toFloat() / android.content.res.Resources.getSystem().displayMetrics.density
}

/** dp as whole pixels (the cards' stroke widths). */
fun intDpToPx(value: Number): Int = DensityUtils.dp2px(value.toFloat())
