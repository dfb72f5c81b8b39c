/*
 * Shows a warrant's high, low, open, inline value, balance and amount in a horizontal panel.
 * WarrantCalculator.calcInlineValue computes the inline value from the warrant's strike price
 * ceiling and floor and the underlying stock's last price. loadData fetches that underlying once
 * through QuoteDataCenter and keeps it in underlyStockDetail, while warrant fields are re-read
 * from the stock-detail interface on each redraw.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param.hor

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.databinding.MarketViewParamDetailInlineHorBinding
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils
import com.melritec.market.util.WarrantCalculator
import callback.StockDetailCallback

class StockDetailParamHorInline : BaseStockDetailParam {

    private val binding: MarketViewParamDetailInlineHorBinding
    var underlyStockDetail: StockDetail? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        iStockDetailInterface.addStockDataWatcher(this)
        binding = MarketViewParamDetailInlineHorBinding.inflate(LayoutInflater.from(context), this)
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
     * Skips the fetch; until the first callback, the underlying price passed to calcInlineValue is
     * parsed from null.
     */
    override fun setParamData() = setParamData(underlyStockDetail)

    private fun setParamData(underlyStockDetail: StockDetail?) {
        // Without a warrant detail no field is touched, so the earlier text stays.
        iStockDetailInterface?.getWarrantDetail()?.let { warrant ->
            StockDetailTextUtils.setPriceText(binding.tvHigh, warrant.high)
            StockDetailTextUtils.setPriceText(binding.tvLow, warrant.low)
            StockDetailTextUtils.setPriceText(binding.tvOpen, warrant.open)
            binding.tvInlineValue.text = WarrantCalculator.calcInlineValue(NumberUtils2.parseFloat(warrant.strike_price_ceiling),
                    NumberUtils2.parseFloat(warrant.strike_price_floor),
                    NumberUtils2.parseFloat(underlyStockDetail?.last_done))
            StockDetailTextUtils.setBalanceText(binding.tvBalance, warrant.balance, context)
            StockDetailTextUtils.setAmountText(binding.tvAmount, warrant.amount.toString(), counterId, context)

        }
    }
}
