/*
 * Grid-strategy price input built on DealPriceInputView2, with its own layout, 16dp side padding
 * and price multiples turned off. setWhitOriginalData(true) makes it skip the base class's default
 * filling, so values already present are kept.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.trade.R

class DealFragmentStrategyGirdPriceInputView : DealPriceInputView2 {

    private var whitOriginalData = false

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    override fun inflate(context: Context?): View {
        return LayoutInflater.from(context).inflate(R.layout.market_view_deal_input5, this, true)
    }

    override fun initViews() {
        super.initViews()
        // 调整布局的左右边距
        val padding = 16.dp2px().toInt()
        // Runs after the base setup, so it replaces any padding set there; vertical padding
        // becomes 0.
        setPadding(padding, 0, padding, 0)
    }

    override fun enableWithPriceMultiple(): Boolean {
        return false
    }

    fun getWhitOriginalData(): Boolean {
        return whitOriginalData
    }

    fun setWhitOriginalData(whitOriginalData: Boolean) {
        this.whitOriginalData = whitOriginalData
    }

    override fun fillDefaultValue(data: DealFillOriginData?) {
        // With the flag set, data is ignored and nothing is filled.
        if (whitOriginalData) {
            return
        }
        super.fillDefaultValue(data)
    }
}
