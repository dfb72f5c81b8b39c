/*
 * Fills a row with one text cell per screener indicator, formatted by the view. Previous-close and
 * previous-change keys are colored from the shared IntRef and all other keys use the fixed
 * textColor. The IntRef's element is read at each invoke, so a value set after construction is
 * used.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import com.melritec.market.mvp.model.entity.ScreenerResultItemIndicator
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder
import kotlin.jvm.internal.Ref

internal class IndicatorsRowStyle constructor(
    private val view: RankDrawItemView,
    private val color: Ref.IntRef,
    private val textColor: Int
) : (DrawLayerBuilder.DrawLayerScope) -> Unit {
    override fun invoke(row: DrawLayerBuilder.DrawLayerScope) {
        val indicators: List<ScreenerResultItemIndicator>? = view.screenerItem?.indicators
        // A null screener item, a null list or an empty list adds no cells.
        indicators?.forEach {
            row.Text(
                text = view.formatIndicatorValue(it),
                styles = IndicatorValueTextStyle(
                    view,
                    if (isPrevCloseOrPrevChg(it.key)) {
                        color.element
                    } else {
                        textColor
                    }
                )
            )
        }
    }

    private fun isPrevCloseOrPrevChg(key: String?): Boolean {
        // The match is exact and case-sensitive, and a null key matches neither, so it takes
        // textColor.
        return "filter_prevclose" == key || "filter_prevchg" == key
    }
}
