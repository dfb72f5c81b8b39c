/*
 * A parameter panel for DLC stocks that fills ten text views from the host's StockDetail. Every
 * entry point (loadData, onStockDetailInitiated, refreshData and updateQuoteDetailUI) ends in
 * updateDLCData. That method re-reads the whole detail from iStockDetailInterface instead of using
 * the arguments passed in, so any trigger redraws every field. Formatting each value is left to
 * StockDetailTextUtils. The layout is inflated in init, before any view holder is read.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.findViewLazy
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils
import lb.push.quote.gateway.OSLQuoteDetail

class StockDetailParamDLC(context: Context?, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {

    private val amountView = findViewLazy<TextView>(R.id.tv_amount)
    private val yearHighView = findViewLazy<AppCompatTextView>(R.id.tv_year_high)
    private val openView = findViewLazy<AppCompatTextView>(R.id.tv_open)
    private val yearLowView = findViewLazy<AppCompatTextView>(R.id.tv_year_low)
    private val minLotSizeView = findViewLazy<TextView>(R.id.tv_min_lot_size)
    private val currencyView = findViewLazy<TextView>(R.id.tv_currency)
    private val highView = findViewLazy<TextView>(R.id.tv_high)
    private val lowView = findViewLazy<TextView>(R.id.tv_low)
    private val prevCloseView = findViewLazy<TextView>(R.id.tv_prev_close)
    private val balanceView = findViewLazy<TextView>(R.id.tv_balance)

    /**
     * Shorthand getters over the findViewLazy holders, so the update code can use the layout ids
     * as names.
     */
    private val tv_amount get() = amountView.value
    private val tv_balance get() = balanceView.value
    private val tv_currency get() = currencyView.value
    private val tv_high get() = highView.value
    private val tv_low get() = lowView.value
    private val tv_min_lot_size get() = minLotSizeView.value
    private val tv_open get() = openView.value
    private val tv_prev_close get() = prevCloseView.value
    private val tv_year_high get() = yearHighView.value
    private val tv_year_low get() = yearLowView.value

    init {
        LayoutInflater.from(context).inflate(R.layout.market_view_param_detail_dlc_new, this, true)
        orientation = VERTICAL
        setBackgroundResource(R.color.front_bg_color_1)
    }

    /**
     * The background is set again after a skin switch, so the color resource is resolved against
     * the new skin.
     */
    override fun applySkin() {
        super.applySkin()
        setBackgroundResource(R.color.front_bg_color_1)
    }

    /**
     * The counterId argument is not used; updateDLCData takes the id from iStockDetailInterface.
     */
    override fun loadData(counterId: String?) {
        updateDLCData()
    }

    override fun onStockDetailInitiated(stockDetail: StockDetail?) {
        super.onStockDetailInitiated(stockDetail)
        updateDLCData()
    }

    override fun refreshData() {
        updateDLCData()
    }

    fun updateDLCData() {
        val stockDetailInterface = iStockDetailInterface
        // With no host interface or no stock detail yet, nothing is written and the views keep
        // their earlier text.
        if (stockDetailInterface != null) {
            val stockDetail: StockDetail? = stockDetailInterface.getStockDetail()
            val counterId = stockDetailInterface.getCounterId()
            val lastDoneFormat = stockDetailInterface.lastDoneDecimalFormat()
            stockDetailInterface.fragmentManger
            if (stockDetail != null) {
                StockDetailTextUtils.setPriceText(tv_high, stockDetail.high)
                StockDetailTextUtils.setPriceText(tv_low, stockDetail.low)
                StockDetailTextUtils.setPriceText(tv_open, stockDetail.open)
                StockDetailTextUtils.setPriceText(tv_prev_close, stockDetail.prev_close)
                StockDetailTextUtils.setBalanceText(tv_balance, stockDetail.balance, context)
                // Amount formatting also takes the counter id. The year high and low take the
                // whole detail together with the host's last-done decimal format.
                StockDetailTextUtils.setAmountText(tv_amount, stockDetail.amount, counterId, context)
                StockDetailTextUtils.setYearHigh(context, tv_year_high, stockDetail, lastDoneFormat)
                StockDetailTextUtils.setYearLow(context, tv_year_low, stockDetail, lastDoneFormat)
                StockDetailTextUtils.setMinLotSize(tv_min_lot_size, stockDetail.unit, context)
                StockDetailTextUtils.setCurrency(tv_currency, stockDetail.currency)
            }
        }
    }

    override fun updateQuoteDetailUI(data: OSLQuoteDetail.QuoteDetail?) {
        super.updateQuoteDetailUI(data)
        updateDLCData()
    }

}
