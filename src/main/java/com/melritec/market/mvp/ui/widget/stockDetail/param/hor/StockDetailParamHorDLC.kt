/*
 * Shows a stock's high, low, open, balance, amount and previous close in a horizontal panel,
 * reading the base's stockDetail afresh on every setParamData call.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param.hor

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melritec.market.databinding.MarketViewParamDetailDlcHorBinding
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils

class StockDetailParamHorDLC : BaseStockDetailParam {

    private val binding: MarketViewParamDetailDlcHorBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        iStockDetailInterface.addStockDataWatcher(this)
        binding = MarketViewParamDetailDlcHorBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun setParamData() {
        StockDetailTextUtils.setPriceText(binding.tvHigh, stockDetail?.high)
        StockDetailTextUtils.setPriceText(binding.tvLow, stockDetail?.low)
        StockDetailTextUtils.setPriceText(binding.tvOpen, stockDetail?.open)
        // Every field is read null-safe, so a missing stockDetail hands null to each
        // StockDetailTextUtils setter rather than skipping the update. Balance and amount also
        // take the context, and amount the counterId.
        StockDetailTextUtils.setBalanceText(binding.tvBalance, stockDetail?.balance, context)
        StockDetailTextUtils.setAmountText(binding.tvAmount, stockDetail?.amount, counterId, context)
        StockDetailTextUtils.setPrevCloseText(binding.tvPrevClose, stockDetail?.prev_close)
    }
}
