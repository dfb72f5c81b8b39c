/*
 * A thin divider row for Epoxy lists, built from a layout that holds one child line view. Each
 * prop setter reads that child's FrameLayout params, changes one field and writes them back so a
 * layout pass is requested. Height can be reset to the value from the layout file. Color comes
 * from either a resource or a raw int, both falling back to the skinned line_color so the divider
 * follows skin changes.
 */
package com.melritec.common.uiLib.epoxy

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.Dimension
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.R
import kotlin.jvm.JvmOverloads
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatFrameLayout

@SuppressLint("NonConstantResourceId")
@ModelView(defaultLayout = R.layout.common_view_split_line)
class CommonSplitLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : SkinCompatFrameLayout(context, attrs, defStyleAttr) {
    companion object {
        const val DEFAULT_WIDTH = -1
        const val DEFAULT_SHOW_LINE = true
    }

    /**
     * Looked up once on first use; the !! throws if the inflated layout has no view with this id.
     */
    private val splitLine by lazy {
        findViewById<View>(R.id.view_common_split_line)!!
    }

    private val viewSplitLine: View
        get() = splitLine

    @ModelProp
    fun setLayoutMarginTop(@Dimension(unit = Dimension.DP) marginTop: Int) {
        // The cast holds because the line is a direct child of this FrameLayout subclass; the
        // value is written to the margin as given.
        val layoutParams = viewSplitLine.layoutParams as LayoutParams
        layoutParams.topMargin = marginTop
        viewSplitLine.layoutParams = layoutParams
    }

    @ModelProp
    fun setLayoutMarginBottom(@Dimension(unit = Dimension.DP) marginBottom: Int) {
        val layoutParams = viewSplitLine.layoutParams as LayoutParams
        layoutParams.bottomMargin = marginBottom
        viewSplitLine.layoutParams = layoutParams
    }

    @ModelProp
    fun setLayoutMarginStart(@Dimension(unit = Dimension.DP) marginStart: Int) {
        val layoutParams = viewSplitLine.layoutParams as LayoutParams
        layoutParams.marginStart = marginStart
        viewSplitLine.layoutParams = layoutParams
    }

    @ModelProp
    fun setLayoutMarginEnd(@Dimension(unit = Dimension.DP) marginEnd: Int) {
        val layoutParams = viewSplitLine.layoutParams as LayoutParams
        layoutParams.marginEnd = marginEnd
        viewSplitLine.layoutParams = layoutParams
    }

    /**
     * The line's height from the layout file, read before any height is applied.
     */
    private val layoutDefaultHeight by lazy {
        viewSplitLine.layoutParams.height
    }

    @ModelProp
    @JvmOverloads
    fun setLayoutHeight(height: Int? = null) {
        // Null restores the height from the layout file.
        val defaultHeight = layoutDefaultHeight
        // Forcing layoutDefaultHeight on the line above, before these params are touched, is what
        // makes it capture the layout file's value. For example, with a 1px line in XML,
        // setLayoutHeight(4) then setLayoutHeight(null) gives back 1.
        val layoutParams = viewSplitLine.layoutParams as LayoutParams
        layoutParams.height = height ?: defaultHeight
        viewSplitLine.layoutParams = layoutParams
    }

    @ModelProp(defaultValue = "DEFAULT_WIDTH")
    @JvmOverloads
    fun setLayoutWidth(@Dimension(unit = Dimension.DP) width: Int = DEFAULT_WIDTH) {
        val layoutParams = viewSplitLine.layoutParams as LayoutParams
        // DEFAULT_WIDTH is -1, the same value as ViewGroup.LayoutParams.MATCH_PARENT, so by
        // default the line spans the row.
        layoutParams.width = width
        viewSplitLine.layoutParams = layoutParams
    }

    @ModelProp(defaultValue = "DEFAULT_SHOW_LINE")
    fun setShowLine(showLine: Boolean) {
        // INVISIBLE rather than GONE keeps the line's height and margins, so hiding the line does
        // not shrink the row.
        viewSplitLine.visibility = if (showLine) View.VISIBLE else View.INVISIBLE
    }

    @ModelProp(group = "splitColor")
    @JvmOverloads
    fun setSplitColorRes(@ColorRes colorRes: Int = R.color.line_color) {
        // A resource id of 0 falls back to line_color. SkinCompatResources resolves the color
        // through the active skin.
        viewSplitLine.setBackgroundColor(SkinCompatResources.getColor(context, if (colorRes != 0) colorRes else R.color.line_color))
    }

    @ModelProp(group = "splitColor")
    fun setSplitColor(@ColorInt colorInt: Int) {
        // Epoxy treats this setter and setSplitColorRes as one prop group, so only one of them
        // applies per model. A colorInt of 0 is treated as unset and falls back to the skinned
        // line_color, so a fully transparent line cannot be set here.
        viewSplitLine.setBackgroundColor(if (colorInt != 0) colorInt else SkinCompatResources.getColor(context, R.color.line_color))
    }

}
