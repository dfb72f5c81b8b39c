package com.melritec.market.mvp.ui.dialog

import android.content.Context
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.Industries

/**
 * A market's industries to keep the screener's stocks to. A pick is told with its level: the screener's industries are
 * all of the last level (LEVEL_INDUSTRY). type is the caller's mode (101: the screener's); there is no other.
 */
class ChooseIndustryDialog {
    private var marketCode: String? = null
    private var onSelect = OnIndustrySelectListener { _, _ -> }

    fun setType(type: Int) = this

    fun setMarketCode(code: String?) = apply { marketCode = code }

    fun setOnIndustrySelectListener(listener: OnIndustrySelectListener) = apply { onSelect = listener }

    fun show(context: Context) {
        singleChoiceRequestDialog(
            context, R.string.market_industry, MarketApi2.RelatedStockApi.getBusinessList(marketCode), { it.name }, { false }
        ) { onSelect.onSelect(LEVEL_INDUSTRY, it) }.show()
    }

    fun interface OnIndustrySelectListener {
        fun onSelect(level: Int, industry: Industries?)
    }

    companion object {
        const val LEVEL_INDUSTRY = 3
    }
}
