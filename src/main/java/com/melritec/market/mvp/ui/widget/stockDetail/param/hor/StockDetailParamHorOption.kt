/*
 * Shows an option's high, low, open, balance, amount and implied volatility in a horizontal panel.
 * The option detail is read from the stock-detail interface on each setParamData call.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param.hor

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.databinding.MarketViewParamDetailOptionHorBinding
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils

class StockDetailParamHorOption : BaseStockDetailParam {


    private val binding: MarketViewParamDetailOptionHorBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        iStockDetailInterface.addStockDataWatcher(this)
        binding = MarketViewParamDetailOptionHorBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun setParamData() {
        // This is a plain let, not ?.let, so the block also runs when the detail is null and each
        // setter receives null-derived input. Implied volatility is parsed with
        // NumberUtils2.parseNumber and formatted by QuoteUtils.formatPercent.
        iStockDetailInterface?.getOptionDetail().let {
            StockDetailTextUtils.setPriceText(binding.tvHigh, it?.high)
            StockDetailTextUtils.setPriceText(binding.tvLow, it?.low)
            StockDetailTextUtils.setPriceText(binding.tvOpen, it?.open)
            StockDetailTextUtils.setBalanceText(binding.tvBalance, it?.balance, context)
            StockDetailTextUtils.setAmountText(binding.tvAmount, it?.amount.toString(), counterId, context)
            binding.tvImpliedVolatility.text = QuoteUtils.formatPercent(NumberUtils2.parseNumber(it?.impliedVolatility))
        }
    }
}
