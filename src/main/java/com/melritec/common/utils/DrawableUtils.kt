package com.melritec.common.utils

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder
import skin.support.content.res.SkinCompatResources

/** Drawables made in code. */
object DrawableUtils {

    /** [drawable] tinted with colour [color] (a colour, not a resource). */
    @JvmStatic
    fun tint(drawable: Drawable, color: Int): Drawable = drawable.mutate().apply { setTint(color) }

    /** A plain drawable of colour resource [colorRes], in the current skin. */
    @JvmStatic
    fun createColorDrawable(colorRes: Int): Drawable =
        ColorDrawable(SkinCompatResources.getColor(AppContextHolder.getContext(), colorRes))

    /** A rounded rectangle filled with [fill], edged with [stroke] of [strokeWidth] px. */
    @JvmStatic
    fun createBackground(fill: Int, radiusPx: Int, stroke: Int, strokeWidth: Float): Drawable {
        val context = AppContextHolder.getContext()
        return GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, fill))
            cornerRadius = radiusPx.toFloat()
            setStroke(strokeWidth.toInt(), ContextCompat.getColor(context, stroke))
        }
    }

    /** A rectangle filled with colour resource [solidColor] (none when 0), corners of [radius] px, edged with colour resource [strokeColor] [strokeWidth] px wide. */
    @JvmStatic
    fun shapeDrawable(solidColor: Int = 0, radius: Int, strokeColor: Int, strokeWidth: Float): Drawable {
        val context = AppContextHolder.getContext()
        return GradientDrawable().apply {
            if (solidColor != 0) setColor(ContextCompat.getColor(context, solidColor))
            cornerRadius = radius.toFloat()
            setStroke(kotlin.math.ceil(strokeWidth).toInt(), ContextCompat.getColor(context, strokeColor))
        }
    }

    /** A rectangle filled with colour resource [fill] (none when 0), its bottom corners of [radius] px, edged with colour resource [stroke] [strokeWidth] px wide. */
    @JvmStatic
    fun createBottomRadiusBg(fill: Int, radius: Float, stroke: Int, strokeWidth: Float): Drawable {
        val context = AppContextHolder.getContext()
        return GradientDrawable().apply {
            if (fill != 0) setColor(ContextCompat.getColor(context, fill))
            cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
            setStroke(kotlin.math.ceil(strokeWidth).toInt(), ContextCompat.getColor(context, stroke))
        }
    }

    /** A rounded rectangle filled with [fill]. */
    @JvmStatic
    fun createRoundDrawable(fill: Int, radiusPx: Int): Drawable = GradientDrawable().apply {
        setColor(ContextCompat.getColor(AppContextHolder.getContext(), fill))
        cornerRadius = radiusPx.toFloat()
    }

    /** A rounded rectangle of a colour resource, radii in pixels (x and y of each corner, as getRoundRectDrawable). */
    @JvmStatic
    fun createRoundRectDrawable(fill: Int, vararg radii: Int): Drawable = getRoundRectDrawable(fill, FloatArray(radii.size) { radii[it].toFloat() })

    /** [createRoundDrawable] with the radius in px as a float (`n.dp`). */
    @JvmStatic
    fun createRoundDrawable(fill: Int, radiusPx: Float): Drawable = createRoundDrawable(fill, radiusPx.toInt())

    /** A rectangle filled with colour resource [fill], its corners rounded by [radii] (x/y pairs from the top-left, px). */
    @JvmStatic
    fun getRoundRectDrawable(fill: Int, radii: FloatArray): Drawable = GradientDrawable().apply {
        setColor(ContextCompat.getColor(AppContextHolder.getContext(), fill))
        cornerRadii = radii
    }

    /** [createRoundDrawable] edged with colour resource [stroke], [strokeWidthPx] wide (no edge when [stroke] is 0). */
    @JvmStatic
    fun createRoundDrawable(fill: Int, radiusPx: Int, stroke: Int, strokeWidthPx: Int): Drawable =
        (createRoundDrawable(fill, radiusPx) as GradientDrawable).apply {
            if (stroke != 0) setStroke(strokeWidthPx, ContextCompat.getColor(AppContextHolder.getContext(), stroke))
        }

    /** A rounded rectangle filled with colour [color] (a value, not a resource), edged with colour [strokeColor] [strokeWidth] px wide. */
    @JvmStatic
    fun createRoundDrawable(color: Int, radiusPx: Int, strokeColor: Int, strokeWidth: Float): Drawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radiusPx.toFloat()
        if (strokeWidth > 0) setStroke(kotlin.math.ceil(strokeWidth).toInt(), strokeColor)
    }

    /** An unfilled rounded rectangle: corners of [radius] px, edged with colour [strokeColor] [strokeWidth] px wide. */
    @JvmStatic
    fun createRoundStrokeDrawable(radius: Float, strokeColor: Int, strokeWidth: Float): Drawable = GradientDrawable().apply {
        cornerRadius = radius
        setStroke(kotlin.math.ceil(strokeWidth).toInt(), strokeColor)
    }

    /** A rectangle filled with [color], its corner radii in px (x, y of top-left, top-right, bottom-right, bottom-left). */
    @JvmStatic
    fun createCornerDrawable(color: Int, tlX: Float, tlY: Float, trX: Float, trY: Float, brX: Float, brY: Float, blX: Float, blY: Float): Drawable =
        GradientDrawable().apply {
            setColor(ContextCompat.getColor(AppContextHolder.getContext(), color))
            cornerRadii = floatArrayOf(tlX, tlY, trX, trY, brX, brY, blX, blY)
        }

    /** A divider line of [colorRes], [widthPx] wide and [heightPx] tall. */
    @JvmStatic
    fun createDividerDrawable(colorRes: Int, heightPx: Int, widthPx: Float): Drawable = GradientDrawable().apply {
        setColor(ContextCompat.getColor(AppContextHolder.getContext(), colorRes))
        setSize(Math.max(1, widthPx.toInt()), heightPx)
    }

    /** Sort arrows by level: 1 not sorted, 2 high first, 3 low first. */
    @JvmField
    val sortHelper = SortHelper()

    class SortHelper {
        fun getSortDrawable(normal: Int, fall: Int, rise: Int): Drawable = android.graphics.drawable.LevelListDrawable().apply {
            val context = AppContextHolder.getContext()
            listOf(normal, fall, rise).forEachIndexed { i, res -> addLevel(i + 1, i + 1, ContextCompat.getDrawable(context, res)) }
        }
    }

    /** A gradient from [startColorRes] to [endColorRes] along [orientation], corners rounded by [radii] when given. */
    @JvmStatic
    @JvmOverloads
    fun createGradient(startColorRes: Int, endColorRes: Int, radii: FloatArray? = null,
                       orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM): Drawable {
        val context = AppContextHolder.getContext()
        return GradientDrawable(orientation, intArrayOf(ContextCompat.getColor(context, startColorRes),
            ContextCompat.getColor(context, endColorRes))).apply { if (radii != null) cornerRadii = radii }
    }

    /** A fill of colour resource [colorRes] with the corner radii [radii] (8 values, px). */
    fun createDrawable(colorRes: Int, radii: FloatArray): Drawable = GradientDrawable().apply {
        setColor(ContextCompat.getColor(AppContextHolder.getContext(), colorRes))
        cornerRadii = radii
    }

    /** A fill of colour resource [colorRes] with the corner radii [radii] (8 values, px); the live room's name for createDrawable. */
    @JvmStatic
    fun roundRectDrawable(colorRes: Int, radii: FloatArray): Drawable = createDrawable(colorRes, radii)

    /** A plain fill of colour resource [colorRes]. */
    @JvmStatic
    fun solidDrawable(colorRes: Int): Drawable = createDrawable(colorRes, 0f)

    /** A fill of colour resource [colorRes] with all corners rounded by [radius] px. */
    fun createDrawable(colorRes: Int, radius: Float): Drawable = createDrawable(colorRes, FloatArray(8) { radius })

    /** A rounded rectangle ([radius] px) filled with colour resource [colorRes] (none when 0), edged with [strokeColor] [strokeWidth] px wide. */
    @JvmStatic
    @JvmOverloads
    fun createShapeDrawable(colorRes: Int = 0, radius: Float = 0f, strokeColor: Int = 0, strokeWidth: Float = 0f): Drawable =
        GradientDrawable().apply {
            val context = AppContextHolder.getContext()
            if (colorRes != 0) setColor(ContextCompat.getColor(context, colorRes))
            cornerRadius = radius
            if (strokeColor != 0) setStroke(strokeWidth.toInt(), ContextCompat.getColor(context, strokeColor))
        }

    /** The view state a state drawable follows. */
    enum class StateType { SELECT }

    /** [normal], or [active] while the view is in [type]'s state. */
    @JvmStatic
    fun createStateDrawable(normal: Drawable, active: Drawable, type: StateType): Drawable =
        StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), active)
            addState(intArrayOf(), normal)
        }

    /** A rectangle filled with colour resource [fill], corners of [radius] px, edged with colour resource [stroke] [strokeWidth] px wide (no edge when [stroke] is 0). */
    @JvmStatic
    fun createRoundRectDrawable(fill: Int, radius: Float, stroke: Int, strokeWidth: Float): Drawable = GradientDrawable().apply {
        val context = AppContextHolder.getContext()
        setColor(ContextCompat.getColor(context, fill))
        cornerRadius = radius
        if (stroke != 0) setStroke(kotlin.math.ceil(strokeWidth).toInt(), ContextCompat.getColor(context, stroke))
    }

    /** A circle of colour [color] (a colour, not a resource), [sizePx] across. */
    @JvmStatic
    fun createCircleDrawable(color: Int, sizePx: Int): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        setSize(sizePx, sizePx)
    }

    /** A rectangle filled with colour [color] (a value, not a resource), its corners rounded by [radii] (x/y pairs from the top-left, px). */
    @JvmStatic
    fun createRoundDrawable(color: Int, radii: FloatArray): Drawable = GradientDrawable().apply {
        setColor(color)
        cornerRadii = radii
    }

    /** [createShapeDrawable] with the radius and stroke width in whole px. */
    @JvmStatic
    fun createShapeDrawable(colorRes: Int, radius: Int, strokeColor: Int, strokeWidth: Int): Drawable =
        createShapeDrawable(colorRes, radius.toFloat(), strokeColor, strokeWidth.toFloat())

    /** [createRoundDrawable] of colour [color] with the radius in px as a float. */
    @JvmStatic
    fun createRoundDrawable(color: Int, radiusPx: Float, strokeColor: Int, strokeWidth: Float): Drawable =
        createRoundDrawable(color, radiusPx.toInt(), strokeColor, strokeWidth)

    /** A fill of colour [color] (a colour, not a resource) with all corners rounded by [radiusPx] px. */
    @JvmStatic
    fun roundRectDrawable(color: Int, radiusPx: Int): Drawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radiusPx.toFloat()
    }

    /** A [sizePx] square of colour resource [fill], its corners rounded by [radiusPx] (a legend's mark). */
    @JvmStatic
    fun getRoundRectDrawable(fill: Int, radiusPx: Int, sizePx: Int): Drawable =
        (createRoundDrawable(fill, radiusPx) as GradientDrawable).apply { setSize(sizePx, sizePx) }

    /** [createRoundDrawable] of colour resources [fill] and [stroke] (the names the capital chart and rank list use). */
    @JvmStatic
    fun getStrokeDrawable(fill: Int, radiusPx: Int, stroke: Int, strokeWidthPx: Int): Drawable = createRoundDrawable(fill, radiusPx, stroke, strokeWidthPx)

    @JvmStatic
    fun createStrokeDrawable(fill: Int, radiusPx: Int, stroke: Int, strokeWidthPx: Int): Drawable = createRoundDrawable(fill, radiusPx, stroke, strokeWidthPx)

    /** [createRoundDrawable] of colour resources [fill] and [stroke]: a bordered tag's background. */
    @JvmStatic
    fun createBorderDrawable(fill: Int, radiusPx: Int, stroke: Int, strokeWidthPx: Int): Drawable = createRoundDrawable(fill, radiusPx, stroke, strokeWidthPx)
}
