/*
 * Fills the Hong Kong side of a premium row with two texts. The first is hkStock's last_done at
 * title size and rowHeight. The second is the change rate from prev_close, drawn at 12sp and
 * subRowHeight and colored by its sign. Every size is read from the view at invoke time, so a
 * later setFullColumn takes effect on the next draw.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import com.melritec.common.kotlin.extends_.spToPx
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder

internal class HkStockColumnBuilder(
        private val view: RankDrawItemView,
        private val textColor1: Int,
) : (DrawLayerBuilder.DrawLayerScope) -> Unit {
    override fun invoke(scope: DrawLayerBuilder.DrawLayerScope) {
        val lastDone = view.premium?.hkStock?.last_done
        scope.addText(lastDone) {
            textSize(view.titleTextSize)
            textColor(textColor1)
            width(view.valueWidth)
            height(view.rowHeight)
            maxLines(view.maxLines)
        }
        // The ratio is (last_done - prev_close) / prev_close, so 52 against 50 gives 0.04. The
        // formatted text, not the number, decides the color through colorForChange.
        val changeStr = QuoteUtils.formatChangeRate(NumberUtils.divide(
                NumberUtils.subtract(lastDone, view.premium?.hkStock?.prev_close),
                view.premium?.hkStock?.prev_close
        ))
        scope.addText(changeStr) {
            textSize(spToPx(12))
            textColor(view.colorForChange(changeStr))
            width(view.valueWidth)
            height(view.subRowHeight)
            maxLines(view.maxLines)
        }
    }
}
