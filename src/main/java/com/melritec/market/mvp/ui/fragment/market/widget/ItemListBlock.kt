package com.melritec.market.mvp.ui.fragment.market.widget

import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder

/** One value cell per item info, in list order, in the item's colour or the list's text colour. */
internal class ItemListBlock(
    private val view: RankDrawItemView,
    private val textColor1: Int
) : (DrawLayerBuilder.DrawLayerScope) -> Unit {
    override fun invoke(row: DrawLayerBuilder.DrawLayerScope) {
        view.itemInfos?.forEach {
            row.Text(it.value, ColoredValueText(view, it.color ?: textColor1))
        }
    }
}
