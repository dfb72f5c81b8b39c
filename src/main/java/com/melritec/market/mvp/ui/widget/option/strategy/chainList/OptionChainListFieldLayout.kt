/*
 * Draws a one-row header of option-chain field names, one fixed-width text cell per entry in
 * fieldItems, with an optional leading direction cell when showSide is set. headerBuilder reads
 * both pieces of state each time layerBuilder runs, and each setter calls requestLayout after
 * changing that state.
 */
package com.melritec.market.mvp.ui.widget.option.strategy.chainList

import android.content.Context
import android.util.AttributeSet
import com.melritec.common.global.entity.OptionFieldSortBean
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.resColor
import com.melritec.common.kotlin.extends_.updateAll
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.option.OptionDisplayConfig
import com.melritec.watchlist.export.widget.draw.BaseDrawLayerView
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder.DrawLayerScope
import com.melritec.watchlist.export.widget.draw.layer.DrawLayerBuilder

/**
 * Description:期权链列表字段表头view
 */

class OptionChainListFieldLayout(context: Context, attrs: AttributeSet?) : BaseDrawLayerView(context, attrs) {

    /**
     * Every cell takes nameWidth plus a gapSize trailing margin, so it uses 80dp; with the side
     * column on and three fields, four cells need 320dp.
     */
    private val gapSize = 12.dpToPx()
    private val nameWidth = 68.dpToPx()
    private val rowHeight = 28.dpToPx()

    /**
     * Order here is the left-to-right order of the header cells.
     */
    private val fieldItems = ArrayList<OptionFieldSortBean>()

    // 是否在字段前显示方向列
    private var showSide = false

    /**
     * reset() runs first on every build, so the cells are built fresh from the current state each
     * time.
     */
    private val headerBuilder: DrawLayerBuilder.() -> Unit = {
        reset()
        Row({ size(64) }, {
            if (showSide) {
                Text(OptionDisplayConfig.getFieldName(this@OptionChainListFieldLayout.context, "direction")) {
                    width(nameWidth)
                    height(rowHeight)
                    textSize(64)
                    color(resColor(R.color.text_color_1))
                    trailingMargin(gapSize)
                }
            }

            fieldItems.forEach { item ->
                Text(OptionDisplayConfig.getFieldName(this@OptionChainListFieldLayout.context, item.key)) {
                    width(nameWidth)
                    height(rowHeight)
                    textSize(64)
                    color(resColor(R.color.text_color_1))
                    trailingMargin(gapSize)
                }
            }
        })
    }

    /**
     * Wraps the scope in a DrawLayerBuilder so headerBuilder can run against it.
     */
    override val layerBuilder: DrawLayerScope.() -> Unit = { DrawLayerBuilder(this).headerBuilder() }


    /**
     * Hands the list to updateAll on fieldItems, then asks for a new layout.
     */
    fun setFieldData(fieldList: List<OptionFieldSortBean>) {
        fieldItems.updateAll(fieldList)
        requestLayout()
    }

    fun setShowSide(show: Boolean) {
        showSide = show
        requestLayout()
    }
}
