/*
 * Builds the drawn row for a rank list item from whichever data source on the view matches first.
 * Each call resets the draw scope, then checks sources in a fixed order: rank data with
 * indicators, screener item, hot list entry, concept model, premium entry and item info list. Only
 * the first match adds a row before the method returns, so a view holding several sources draws
 * only the earliest one. When nothing matches, the scope is left empty.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import android.content.Context
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.common.kotlin.extends_.toFloatSafe
import com.melritec.market.R
import com.melritec.market.mvp.ui.utils.ValueFormatter
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder
import skin.support.content.res.SkinCompatResources
import kotlin.jvm.internal.Ref
/**
 * Builds the drawn row for whichever data source is currently set on the view.
 */
class RankDrawRowBuilder(private val context: Context, private val view: RankDrawItemView) : (DrawLayerBuilder.DrawLayerScope) -> Unit {
    override fun invoke(scope: DrawLayerBuilder.DrawLayerScope) {
        // Clearing first keeps rows from an earlier draw from piling up when the view is redrawn
        // with new data.
        scope.reset()
        val textColor1 = SkinCompatResources.getColor(context, R.color.text_color_1)
        // Rank data whose indicator list is null or empty does not stop here and falls through to
        // the later sources.
        if (view.rankItemData != null && view.rankItemData?.indicators?.isNotEmpty() == true) {
            scope.addRow(QuoteRowBlock(view), RankRowStyle(view))
            return
        }

        if (view.screenerItem != null) {
            // The name color starts flat and changes only when a "filter_prevchg" indicator is
            // present; if that key appears more than once, the last one wins.
            var stockNameColor = SkinCompatResources.getColor(context, view.accountService.getFlatColorRes())
            view.screenerItem?.indicators?.forEach {
                if (it.key == "filter_prevchg") {
                    val changeRate = it.value.toFloatSafe()
                    // For example, "0.5" selects the up color, "-1.2" the down color and "0" the
                    // flat color again.
                    stockNameColor = when {
                        changeRate == 0F -> SkinCompatResources.getColor(context, view.accountService.getFlatColorRes())
                        changeRate > 0f -> view.accountService.getUpColor()
                        else -> view.accountService.getDownColor()
                    }
                }
            }
            // The chosen color is handed to the indicators style inside a mutable Int holder
            // rather than as a plain Int.
            scope.addRow(ValueRowStyle(view), IndicatorsRowStyle(view, Ref.IntRef().apply { element = stockNameColor }, textColor1))
            return
        }

        if (view.hotListBean != null) {
            scope.addRow(SecondaryValueRowStyle(view), HotListRowBuilder(view, context, textColor1))
            return
        }

        if (view.conceptModel != null) {
            scope.addRow(TimestampRow(view)) {
                val formatter = ValueFormatter
                addText(view.conceptModel?.stock?.last_done, TextColorOneLabel(view, textColor1))

                val changePercentValue = QuoteUtils.calcChangeRate(view.conceptModel?.stock?.prev_close, view.conceptModel?.stock?.last_done, 4)
                val changePercent = formatter.format(changePercentValue.toString(), "percent_signed")
                addText(changePercent, ChgContentText(view, changePercent))
                // Hot concepts show only the last price and the change percent. Other concepts
                // also show inflow, balance, turnover and market value.
                if (!view.isHotConcept) {
                    val inflow = formatter.format(view.conceptModel?.stock?.inflow, "big_signed")
                    addText(inflow, InflowStockText(view))

                    val balance = formatter.format(view.conceptModel?.stock?.balance, "big")
                    addText(balance, ColoredValueText(view, textColor1))

                    // Turnover is amount divided by circulating shares. For example, 500 / 10000
                    // gives 0.05, and for variant-style counters this is multiplied by 100 to 5
                    // before it is formatted as a percent.
                    val turnKeyValue = NumberUtils.divide(view.conceptModel?.stock?.amount, view.conceptModel?.stock?.circulating_shares)
                    val turnKey = formatter.format((if (QuoteUtils.isVariantStyle(view.conceptModel?.stock?.counter_id)) NumberUtils.multiply(turnKeyValue, 100) else turnKeyValue).toString(), "percent")
                    addText(turnKey) {
                        textSize(view.titleTextSize)
                        textColor(textColor1)
                        width(view.valueWidth)
                        height(view.layerHeight)
                        maxLines(view.maxLines)
                    }

                    // Market value is total shares times last price, so 1000 × 12.5 gives 12500,
                    // formatted in the "big" style.
                    val marketValue = NumberUtils.multiply(view.conceptModel?.stock?.total_shares, view.conceptModel?.stock?.last_done)
                    addText(formatter.format(marketValue.toString(), "big")) {
                        textSize(view.titleTextSize)
                        textColor(textColor1)
                        width(view.valueWidth)
                        height(view.layerHeight)
                        maxLines(view.maxLines)
                    }
                }
            }
            return
        }

        if (view.premium != null) {
            scope.addRow(RowLayoutBuilder(view), PremiumRowBlock(view, context, textColor1))
            return
        }

        // This is the last fallback. An empty or null list leaves the row undrawn.
        if (view.itemInfos.isNullOrEmpty().not()) {
            scope.addRow(SpacedRowBlock(view), ItemListBlock(view, textColor1))
            return
        }
    }
}
