package com.melritec.common.uiLib.epoxy

import android.view.View
import android.view.ViewGroup
import com.airbnb.epoxy.EpoxyModel
import com.melritec.common.R
import skin.support.content.res.SkinCompatResources

/** A thin line between rows of an Epoxy list, inset by the margins (px). */
class DividerModel : EpoxyModel<View>() {
    private var marginLeft = 0
    private var marginRight = 0
    private var marginTop = 0

    fun marginLeft(px: Int) = apply { marginLeft = px }

    fun marginRight(px: Int) = apply { marginRight = px }

    fun marginTop(px: Int) = apply { marginTop = px }

    override fun getDefaultLayout() = 0

    // Built in code: a view type of its own (layout-less models would share 0).
    override fun getViewType() = -1002

    override fun buildView(parent: ViewGroup) = View(parent.context)

    override fun bind(view: View) {
        view.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1).apply {
            leftMargin = marginLeft
            rightMargin = marginRight
            topMargin = marginTop
        }
        view.setBackgroundColor(SkinCompatResources.getColor(view.context, R.color.line_color))
    }

    override fun equals(other: Any?) =
        other is DividerModel && other.marginLeft == marginLeft && other.marginRight == marginRight && other.marginTop == marginTop

    override fun hashCode() = (marginLeft * 31 + marginRight) * 31 + marginTop
}
