/*
 * Invoked on a draw-layer scope, it appends cells in call order, so the order of the Text and
 * Column calls below is the left-to-right column order. Data is read from view.hotListBean,
 * captured once into bean; a null bean still yields every cell, built from null values. Most cells
 * share the view's title size, value width and layer height, either inline or through the shared
 * style classes.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import android.content.Context
import com.melritec.common.kotlin.extends_.resColor
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.dpFloat
import com.melritec.common.kotlin.extends_.parseDouble
import com.melritec.common.kotlin.extends_.sp
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.DrawableUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.utils.ValueFormatter
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder

/**
 * Fills one hot-list row: last price and change (or the trade-state column), then inflow, balance,
 * turnover rate and total share.
 */
internal class HotListRowBuilder(
    private val view: RankDrawItemView,
    private val context: Context,
    private val textColor1: Int
) : (DrawLayerBuilder.DrawLayerScope) -> Unit {

    override fun invoke(row: DrawLayerBuilder.DrawLayerScope) {
        val bean = view.hotListBean
        // Only an extend_state of exactly 0 gets the plain two-cell layout; a null bean, a null
        // state or any other value such as 3 falls to the stacked columns in the else branch.
        if (bean != null && bean.getExtend_state() != null && bean.getExtend_state() == 0) {
            row.Text(bean?.getLast_done()) {
                it.textSize(view.titleTextSize)
                it.textColor(textColor1)
                it.width(view.valueWidth)
                it.height(view.layerHeight)
                it.gravity(view.maxLines)
            }
            // The raw chg string is parsed to a double before QuoteUtils.formatChange, while the
            // colour is chosen by colorForChange from the unparsed string.
            row.Text(QuoteUtils.formatChange(parseDouble(bean?.getChg()))) { scope ->
                scope.textSize(view.titleTextSize)
                scope.textColor(view.colorForChange(view.hotListBean?.getChg()))
                scope.width(view.valueWidth)
                scope.height(view.layerHeight)
                scope.gravity(view.maxLines)
            }
        } else {
            // The else branch keeps the same two column slots: this first one shows the last
            // price, styled by SpacerColumnStyle together with LastDoneColumnStyle.
            row.Column(
                SpacerColumnStyle,
                LastDoneColumnStyle(view, textColor1)
            )
            // The second slot stacks the change text above a sub-row of two labels taken from the
            // trade-after text array.
            row.Column(
                TrailingColumnStyle(view),
                { column ->
                    column.Text(QuoteUtils.formatChange(parseDouble(view.hotListBean?.getChg())), ChangeTextStyle(view))

                    // Indices 0 and 1 are read unconditionally, so the returned array must hold at
                    // least two entries or the lookup throws.
                    val ss = view.getHotBeanTradeAfterTextArray()
                    column.Row(
                        { scope ->
                            scope.gravity(64)
                            scope.height(view.subRowHeight)
                        },
                        { scope ->
                            scope.Text(ss[0]) {
                                it.textSize(sp(12))
                                it.width(dp(40))
                                it.textColor(resColor(R.color.text_color_2))
                                it.gravity(64)
                                it.marginEnd(dp(3))
                            }

                            // State 3 gets a filled tag, with fill and stroke both text_color_3,
                            // front_bg_color_1 text and bold type; every other state gets an
                            // outline-only tag with common_color_level_2 text, not bold.
                            if (view.hotListBean?.getExtend_state() == 3) {
                                scope.Text(ss[1]) {
                                    it.textSize(sp(10))
                                    it.width(view.rowHeight)
                                    it.height(dp(14))
                                    it.textColor(resColor(R.color.front_bg_color_1))
                                    it.gravity(64)
                                    it.background(
                                        DrawableUtils.shapeDrawable(
                                            R.color.text_color_3,
                                            dp(0),
                                            R.color.text_color_3,
                                            dpFloat(0.5f)
                                        )
                                    )
                                    it.bold(true)
                                }
                            } else {
                                scope.Text(ss[1]) {
                                    it.textSize(sp(10))
                                    it.width(view.rowHeight)
                                    it.height(dp(14))
                                    it.textColor(resColor(R.color.common_color_level_2))
                                    it.gravity(64)
                                    it.background(
                                        DrawableUtils.shapeDrawable(
                                            radius = dp(0),
                                            strokeColor = R.color.text_color_3,
                                            strokeWidth = dpFloat(0.5f)
                                        )
                                    )
                                }
                            }
                        }
                    )
                }
            )
        }

        // Inflow uses the "big_signed" format and is coloured by colorForChange on the raw inflow
        // value; balance below uses the "big" format in the fixed textColor1.
        row.Text(ValueFormatter.format(bean?.getInflow(), "big_signed")) {
            it.textSize(view.titleTextSize)
            it.textColor(view.colorForChange(view.hotListBean?.getInflow()))
            it.width(view.valueWidth)
            it.height(view.layerHeight)
            it.gravity(view.maxLines)
        }
        row.Text(ValueFormatter.format(bean?.getBalance(), "big")) {
            it.textSize(view.titleTextSize)
            it.textColor(textColor1)
            it.width(view.valueWidth)
            it.height(view.layerHeight)
            it.gravity(view.maxLines)
        }
        // Turnover rate and total share are formatted by the bean's own getters, which take the
        // Context passed into this builder.
        row.Text(bean?.getTuroverRate(context)) {
            it.textSize(view.titleTextSize)
            it.textColor(textColor1)
            it.width(view.valueWidth)
            it.height(view.layerHeight)
            it.gravity(view.maxLines)
        }
        // The last cell reuses ExtraTextStyle rather than an inline lambda.
        row.Text(bean?.getRealTotalShare(context), ExtraTextStyle(view, textColor1))
    }
}
