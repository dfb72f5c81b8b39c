/*
 * Fills a horizontal quote-detail panel for VAHK securities with high, low, balance, amount, depth
 * rate and amplitude. As in the sibling panels, init registers the watcher, inflates the binding
 * into this view and calls loadData. setParamData then formats each stockDetail field through
 * StockDetailTextUtils.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param.hor

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewParamDetailVahkHorBinding
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils

/**
 * 处理VAHK
 * 参数：
 * 最高
 * 最低
 * 成交量
 * 成交额
 * 波动
 */
class StockDetailParamHorVAHK(context: Context, attrs: AttributeSet?) : BaseStockDetailParam(context, attrs) {

    private lateinit var binding: MarketViewParamDetailVahkHorBinding

    init {
        iStockDetailInterface.addStockDataWatcher(this)
        binding = MarketViewParamDetailVahkHorBinding.inflate(LayoutInflater.from(context), this)
        loadData(counterId)
    }

    override fun setParamData() {
        // High
        StockDetailTextUtils.setPriceText(binding.tvHigh, stockDetail?.high)
        // Low
        StockDetailTextUtils.setPriceText(binding.tvLow, stockDetail?.low)

        // A null or empty balance shows the shared placeholder string instead of being passed to
        // the formatter.
        if (TextUtils.isEmpty(stockDetail?.balance)) {
            binding.tvBalance.setText(R.string.common_text_placeholder)
        } else {
            StockDetailTextUtils.setBalanceText(binding.tvBalance, stockDetail?.balance, context)
        }

        StockDetailTextUtils.setAmountTextWithPrecision(binding.tvAmount, stockDetail?.amount?: null, counterId, context, iBaseSecurityInfoProvide.amountPrecision)
        StockDetailTextUtils.setDepthRateText(binding.tvDepthRate, stockDetail?.depth_rate, context)
        // Amplitude is derived from high, low and previous close, so all three come from the same
        // stockDetail snapshot.
        StockDetailTextUtils.setAmplitudeText(binding.tvAmplitude, stockDetail?.high, stockDetail?.low, stockDetail?.prev_close)
    }
}
