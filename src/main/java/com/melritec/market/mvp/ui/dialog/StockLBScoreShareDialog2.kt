/*
 * Fills a share dialog's arguments with a stock's rating comparison before it is shown. The share
 * data points at the stock's overview page. Its text has up to two lines: the stock's letter
 * beside the compared letter, then the letters of its past ratings. configure returns the dialog
 * itself for the caller to show, or null when there is no stock.
 */
package com.melritec.market.mvp.ui.dialog

import android.os.Bundle
import com.melritec.common.dialog.ThirdShareDialog
import com.melritec.common.global.entity.StockDetail
import com.melritec.market.mvp.ui.utils.ShareUrlBuilder
import com.melritec.market.R
import com.melritec.market.mvvm.entity.StockHistoryRatingBean
import com.melritec.market.mvvm.entity.StockHistoryRatingData
import com.melritec.market.mvvm.entity.StockMultiScore
import com.melritec.market.mvvm.entity.StockScoreIndustryRatingData
import com.melritec.market.mvvm.entity.StockStyleTextData
import com.melritec.market.mvvm.utils.MarketUtils

/**
 * Shares a stock's rating comparison: its page, titled with the rating, and the stock's letter beside the compared
 * stock's (tab 1) or its industry's (tab 0), with the letters of its past reports.
 */
class StockLBScoreShareDialog2 : ThirdShareDialog() {

    fun configure(stockDetail: StockDetail?, compareName: String?, compareLetter: String?, scoreDetail: StockStyleTextData?,
                  industryData: StockScoreIndustryRatingData?, compareScores: StockMultiScore?, historyData: StockHistoryRatingData?,
                  historyRatings: List<StockHistoryRatingBean>, tab: Int): StockLBScoreShareDialog2? {
        // With no stock there is nothing to share, so the caller gets null instead of the dialog.
        stockDetail ?: return null
        val data = MarketUtils.buildShareInfo(ShareUrlBuilder.buildUrl("/stock/detail", stockDetail.counter_id, "overview"),
            stockDetail, R.string.stock_detail_finance_rating)
        val mine = industryData?.stock_score?.multi_letter ?: "--"
        // Tab 1 compares with the named stock, whose letter comes from compareLetter, then
        // compareScores, then "--". Any other tab compares with the industry. For example, own
        // letter "A" on tab 0 with industry "Banks" rated "B" gives "A / Banks B".
        val other = if (tab == 1) "${compareName.orEmpty()} ${compareLetter ?: compareScores?.multi_letter ?: "--"}"
            else "${industryData?.industry_name.orEmpty()} ${industryData?.industry_score?.multi_letter ?: "--"}"
        // Past letters come from historyData's xvalues when that list is present, otherwise from
        // historyRatings. Null letters are skipped, and a blank history line is dropped from the
        // text below.
        val history = (historyData?.xvalues ?: historyRatings).mapNotNull { it.letter }.joinToString(" ")
        data.text = listOf("$mine / $other", history).filter { it.isNotBlank() }.joinToString("\n")
        arguments = Bundle().apply { putSerializable("share_data", data) }
        return this
    }
}
