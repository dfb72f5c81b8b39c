/*
 * Fills a share dialog's arguments with a stock's style analysis, and setShareData returns the
 * dialog for the caller to show. The share data points at the stock's overview page. Its text
 * holds up to two lines: the tab's text, then the names of the recommended stocks.
 */
package com.melritec.market.mvp.ui.dialog

import android.os.Bundle
import com.melritec.common.dialog.ThirdShareDialog
import com.melritec.common.global.entity.StockDetail
import com.melritec.market.mvp.ui.utils.ShareUrlBuilder
import com.melritec.market.R
import com.melritec.market.mvvm.entity.RecommendStockBean
import com.melritec.market.mvvm.entity.StockStyleTextData
import com.melritec.market.mvvm.utils.MarketUtils

/** Shares a stock's style analysis: its page, titled with the style, the tab shown and the stocks of its style. */
class StockLBStyleShareDialog2 : ThirdShareDialog() {

    fun setShareData(stockDetail: StockDetail, scoreDetailData: StockStyleTextData?, recommendStocks: List<RecommendStockBean>,
                     tab: Int): StockLBStyleShareDialog2? {
        val data = MarketUtils.buildShareInfo(ShareUrlBuilder.buildUrl("/stock/detail", stockDetail.counter_id, "overview"),
            stockDetail, R.string.stock_detail_style_analysis)
        // Tab 0 takes the style text and any other tab takes the scale text. A null text, or a
        // list that yields no names, drops its line, so the text can be empty.
        data.text = listOfNotNull(
            if (tab == 0) scoreDetailData?.style_txt_value else scoreDetailData?.scale_txt_value,
            recommendStocks.mapNotNull { it.name }.joinToString(", ").ifEmpty { null }
        ).joinToString("\n")
        arguments = Bundle().apply { putSerializable("share_data", data) }
        return this
    }
}
