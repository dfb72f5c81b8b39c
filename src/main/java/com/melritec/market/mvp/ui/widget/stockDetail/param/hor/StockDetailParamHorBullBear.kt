/*
 * Shows a warrant's high, low, open, indicator value, balance and amount in a horizontal panel.
 * Warrant fields are read from the stock-detail interface on each redraw. The indicator also needs
 * the underlying stock's last price, which loadData fetches through QuoteDataCenter on first use
 * and caches in underlyStockDetail. Nothing is drawn while no warrant detail is available.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param.hor

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.databinding.MarketViewParamDetailBullBearHorBinding
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils
import com.melritec.market.util.WarrantCalculator
import callback.StockDetailCallback

class StockDetailParamHorBullBear : BaseStockDetailParam {

    private val binding: MarketViewParamDetailBullBearHorBinding
    var underlyStockDetail: StockDetail? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Registers for the base's data callbacks, which end in loadData; the layout is then
        // inflated into this view.
        iStockDetailInterface.addStockDataWatcher(this)
        binding = MarketViewParamDetailBullBearHorBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun loadData(counterId: String?) {
        // The underlying stock detail is requested once and then reused
        iStockDetailInterface?.getWarrantDetail()?.let { warrant ->
            when (val data = underlyStockDetail) {
                null -> {
                    QuoteDataCenter.getInstance().requestStockDetail(
                            warrant.underlying_counter_id,
                            object : StockDetailCallback<StockDetail?>() {
                                override fun onSuccess(netData: StockDetail?) {
                                    underlyStockDetail = netData
                                    setParamData(underlyStockDetail)
                                }
                            })
                }
                else -> setParamData(data)
            }
        }

    }

    /**
     * Draws from the cached underlying without requesting it; before the first successful fetch,
     * the underlying price argument is parsed from null.
     */
    override fun setParamData() = setParamData(underlyStockDetail)

    private fun setParamData(underlyStockDetail: StockDetail?) {
        iStockDetailInterface?.getWarrantDetail()?.let { warrant ->
            StockDetailTextUtils.setPriceText(binding.tvHigh, warrant.high)
            StockDetailTextUtils.setPriceText(binding.tvLow, warrant.low)
            StockDetailTextUtils.setPriceText(binding.tvOpen, warrant.open)
            binding.tvBullBearValue.text = WarrantCalculator.calculateIndicator(
                    NumberUtils2.parseFloat(warrant.last_done),
                    NumberUtils2.parseFloat(warrant.conversion_ratio),
                    NumberUtils2.parseFloat(warrant.strike_price),
                    NumberUtils2.parseFloat(underlyStockDetail?.last_done),
                    warrant.category)
            StockDetailTextUtils.setBalanceText(binding.tvBalance, warrant.balance, context)
            StockDetailTextUtils.setAmountText(binding.tvAmount, warrant.amount.toString(), counterId, context)

        }
    }
}
