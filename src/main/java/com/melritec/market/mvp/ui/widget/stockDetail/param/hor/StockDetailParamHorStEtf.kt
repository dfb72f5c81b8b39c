/*
 * Fills a horizontal quote-detail panel for ST and ETF securities with high, low, open, turnover
 * rate, balance and amount. The init block registers the view as a stock data watcher, inflates
 * its layout into itself and then calls loadData with counterId. setParamData reads the shared
 * stockDetail and hands each field to StockDetailTextUtils for formatting.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param.hor

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.databinding.MarketViewParamDetailStEtfHorBinding
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils

/**
 * 处理ST 和 ETF
 */
class StockDetailParamHorStEtf(context: Context, attrs: AttributeSet?) : BaseStockDetailParam(context, attrs) {
    private val binding: MarketViewParamDetailStEtfHorBinding

    init {
        iStockDetailInterface.addStockDataWatcher(this)
        binding = MarketViewParamDetailStEtfHorBinding.inflate(LayoutInflater.from(context), this)
        loadData(counterId)
    }

    override fun setParamData() {
        StockDetailTextUtils.setPriceText(binding.tvHigh, stockDetail?.high)
        StockDetailTextUtils.setPriceText(binding.tvLow, stockDetail?.low)
        StockDetailTextUtils.setPriceText(binding.tvOpen, stockDetail?.open)
        // 按总股本或流通股本计算
        if (QuoteUtils.usesTotalShares(stockDetail?.counter_id)) {
            // QuoteUtils.usesTotalShares picks the divisor. Both branches pass the same amount and
            // counterId, and only the share count differs.
            StockDetailTextUtils.setTurnoverRateText(binding.tvTurnoverRate, stockDetail?.amount, stockDetail?.total_shares, counterId)
        } else {
            StockDetailTextUtils.setTurnoverRateText(binding.tvTurnoverRate, stockDetail?.amount, stockDetail?.circulating_shares, counterId)
        }
        StockDetailTextUtils.setBalanceText(binding.tvBalance, stockDetail?.balance, context)
        // Amount precision comes from the security info provider rather than from stockDetail.
        StockDetailTextUtils.setAmountTextWithPrecision(binding.tvAmount, stockDetail?.amount?: null, counterId, context, iBaseSecurityInfoProvide.amountPrecision)
    }
}
