/*
 * Fills a horizontal quote-detail panel for warrants. Price, balance and amount come from the
 * interface's warrantDetail, and the indicator also needs the underlying stock's last price.
 * loadData fetches the underlying detail once through QuoteDataCenter, caches it in
 * underlyStockDetail and renders. Later loadData calls and the setParamData override reuse that
 * cache. Unlike the sibling panels, init does not call loadData, so nothing is drawn until it is
 * called from outside.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param.hor

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.databinding.MarketViewParamDetailWarrantHorBinding
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils
import com.melritec.market.util.WarrantCalculator
import callback.StockDetailCallback

/**
 * 处理窝轮，部分参数需要正股最新价计算
 */
class StockDetailParamHorWarrant(context: Context, attrs: AttributeSet?) : BaseStockDetailParam(context, attrs) {

    private val binding: MarketViewParamDetailWarrantHorBinding
    /**
     * Cached detail of the underlying stock. It stays null until the first request succeeds.
     */
    var underlyStockDetail: StockDetail? = null

    init {
        iStockDetailInterface.addStockDataWatcher(this)
        binding = MarketViewParamDetailWarrantHorBinding.inflate(LayoutInflater.from(context), this)
    }

        override fun setParamData() {
            setParamData(underlyStockDetail)
        }

        private fun setParamData(stockDetail: StockDetail?) {
            // Every shown value except the underlying price is read from warrantDetail. When
            // warrantDetail is null, the views are left as they are.
            val warrantDetail = iStockDetailInterface?.warrantDetail
            if (warrantDetail != null) {
                StockDetailTextUtils.setPriceText(binding.tvHigh, warrantDetail?.high)
                StockDetailTextUtils.setPriceText(binding.tvLow, warrantDetail?.low)
                StockDetailTextUtils.setPriceText(binding.tvOpen, warrantDetail?.open)

                val warrantLastDone = NumberUtils2.parseFloat(warrantDetail.last_done)
                val convertRatio = NumberUtils2.parseFloat(warrantDetail.conversion_ratio)
                val strikePrice = NumberUtils2.parseFloat(warrantDetail.strike_price)
                val underlyLastDone = NumberUtils2.parseFloat(stockDetail?.last_done)
                // WarrantCalculator combines the warrant's last price, conversion ratio and strike
                // price with the underlying's last price and the warrant category to produce the
                // indicator text.
                val str = WarrantCalculator.calculateIndicator(
                    warrantLastDone,
                    convertRatio,
                    strikePrice,
                    underlyLastDone,
                    warrantDetail?.category
                )
                binding.tvIndicator.setText(str)
                StockDetailTextUtils.setBalanceText(binding.tvBalance, warrantDetail.balance, context)
                StockDetailTextUtils.setAmountText(binding.tvAmount, warrantDetail?.amount.toString(), counterId,context)

            }
        }

        override fun loadData(counterId: String?) {
            val warrantDetail = iStockDetailInterface?.warrantDetail
            if (warrantDetail != null) {
                // Only a call made while the cache is empty issues a request, keyed by the
                // warrant's underlying_counter_id.
                if (underlyStockDetail == null) {
                    // 先拉取正股详情再刷新
                    QuoteDataCenter.getInstance().requestStockDetail(warrantDetail.underlying_counter_id, object : StockDetailCallback<StockDetail?>(){
                        override fun onSuccess(t: StockDetail?) {
                            underlyStockDetail = t
                            setParamData(underlyStockDetail)
                        }
                    })
                } else {
                    setParamData(underlyStockDetail)
                }
            }
        }
}
