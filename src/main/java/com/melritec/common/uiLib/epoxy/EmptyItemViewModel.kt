package com.melritec.common.uiLib.epoxy

import android.view.ViewGroup
import com.airbnb.epoxy.EpoxyModel
import com.melritec.common.R
import kotlin.math.roundToInt

/** An Epoxy row of an empty list: a tip text with margins above and below, on CommonEmptyItemView. */
open class EmptyItemViewModel : EpoxyModel<CommonEmptyItemView>() {
    private var emptyText = 0
    private var topMargin = 0
    private var bottomMargin = 0

    override fun getDefaultLayout(): Int = R.layout.common_view_list_data_empty

    override fun buildView(parent: ViewGroup): CommonEmptyItemView = CommonEmptyItemView(parent.context)

    override fun id(key: CharSequence?): EmptyItemViewModel = apply { super.id(key) }

    fun emptyText(res: Int): EmptyItemViewModel = apply { emptyText = res }

    fun topMargin(px: Int): EmptyItemViewModel = apply { topMargin = px }

    fun bottomMargin(px: Int): EmptyItemViewModel = apply { bottomMargin = px }

    override fun bind(view: CommonEmptyItemView) {
        view.emptyTextId = emptyText
        // The view's margins are in dp, so the px given here are turned back into dp.
        view.emptyTextTop = (topMargin / view.resources.displayMetrics.density).roundToInt()
        view.emptyTextBottom = (bottomMargin / view.resources.displayMetrics.density).roundToInt()
        view.setData()
    }
}
