/*
 * Shows an index's high, low and open, plus its flatline, rise and fall values, in a horizontal
 * panel. The panel is redrawn from the base's stockDetail each time setParamData runs.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param.hor

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melritec.core.uitls.TextViewUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewParamDetailIxHorBinding
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils

class StockDetailParamHorIX : BaseStockDetailParam {

    private val binding: MarketViewParamDetailIxHorBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        iStockDetailInterface.addStockDataWatcher(this)
        binding = MarketViewParamDetailIxHorBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun setParamData() {
        StockDetailTextUtils.setPriceText(binding.tvHigh, stockDetail?.high)
        StockDetailTextUtils.setPriceText(binding.tvLow, stockDetail?.low)
        StockDetailTextUtils.setPriceText(binding.tvOpen, stockDetail?.open)
        // TextUtils.isEmpty is true for null as well as "", so a missing stockDetail or an empty
        // field shows market_text_placeholder. That is the market module's placeholder, not the
        // common one ParamFormatter uses. Other values are shown as given.
        TextViewUtils.setText(binding.tvFlatline, if (TextUtils.isEmpty(stockDetail?.flatline)) context.getString(R.string.market_text_placeholder) else stockDetail?.flatline)
        TextViewUtils.setText(binding.tvRise, if (TextUtils.isEmpty(stockDetail?.rise)) context.getString(R.string.market_text_placeholder) else stockDetail?.rise)
        TextViewUtils.setText(binding.tvFall, if (TextUtils.isEmpty(stockDetail?.fall)) context.getString(R.string.market_text_placeholder) else stockDetail?.fall)
    }
}
