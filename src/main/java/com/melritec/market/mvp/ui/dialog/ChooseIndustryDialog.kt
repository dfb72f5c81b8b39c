package com.melritec.market.mvp.ui.dialog

import android.app.AlertDialog
import android.content.Context
import callback.RequestCallback
import com.melritec.common.global.entity.FPageResult
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.Industries

/**
 * A market's industries to keep the screener's stocks to. A pick is told with its level: the screener's industries are
 * all of the last level (LEVEL_INDUSTRY). type is the caller's mode (101: the screener's); there is no other.
 */
class ChooseIndustryDialog {
    private var marketCode: String? = null
    private var onSelect: (Int, Industries?) -> Unit = { _, _ -> }

    fun setType(type: Int) = this

    fun setMarketCode(code: String?) = apply { marketCode = code }

    fun setOnIndustrySelectListener(listener: (Int, Industries?) -> Unit) = apply { onSelect = listener }

    fun show(context: Context) {
        MarketApi2.RelatedStockApi.getScreenerIndustries(marketCode, "industry").enqueue(object : RequestCallback<FPageResult<Industries>>() {
            override fun onReqSuccess(result: FPageResult<Industries>?) {
                val industries = result?.list.orEmpty()
                AlertDialog.Builder(context).setTitle(R.string.market_industry)
                    .setItems(industries.map { it.name }.toTypedArray()) { d, which ->
                        d.dismiss()
                        onSelect(LEVEL_INDUSTRY, industries[which])
                    }.show()
            }
        })
    }

    companion object {
        const val LEVEL_INDUSTRY = 3
    }
}
