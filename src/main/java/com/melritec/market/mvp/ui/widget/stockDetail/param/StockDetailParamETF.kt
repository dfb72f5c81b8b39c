/*
 * A parameter panel for ETF stocks that fills price, balance, AUM, amount and turnover views from
 * the host's StockDetail. A tap anywhere on the panel toggles a StockParamPopupWindowETF with more
 * fields. loadData, onStockDetailInitiated, refreshData and updateQuoteDetailUI all end in
 * updateStockData, which re-reads the detail from iStockDetailInterface and also pushes it into
 * the popup, so the popup is current whenever it opens. A VisibilityObserver created in loadData
 * shows or hides the divider and is unbound on detach. The click listener, the dismiss listener
 * and DismissPopupOnEmptyClick all share popupShowing, so a tap closes an open popup instead of
 * opening a second one.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.findViewLazy
import com.melritec.common.uiLib.listener.OnClickCallback
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.StockParamTitleTextView
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import global.longbridge.libpierui.popup.RelativePopupWindow
import lb.push.quote.gateway.OSLQuoteDetail
import java.util.Locale

class StockDetailParamETF(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {

    /**
     * Created on each loadData call for the host's counter id; its callback drives
     * updateDividerVisibility.
     */
    private var visibilityWatcher: VisibilityObserver? = null

    private val lowView = findViewLazy<TextView>(R.id.tv_low)
    private val highView = findViewLazy<TextView>(R.id.tv_high)
    private val openView = findViewLazy<TextView>(R.id.tv_open)
    private val prevCloseView = findViewLazy<TextView>(R.id.tv_prev_close)
    private val dividerView = findViewLazy<View>(R.id.view_divider)
    private val balanceView = findViewLazy<TextView>(R.id.tv_balance)
    private val aumView = findViewLazy<AppCompatTextView>(R.id.tv_aum)
    private val aumTitleView = findViewLazy<StockParamTitleTextView>(R.id.market_stock_aum_title)
    private val amountView = findViewLazy<AppCompatTextView>(R.id.tv_amount)
    private val turnoverRatioView = findViewLazy<AppCompatTextView>(R.id.tv_turnover_ratio)
    private val view_divider get() = dividerView.value
    private val tv_low get() = lowView.value
    private val tv_high get() = highView.value
    private val tv_open get() = openView.value
    private val tv_prev_close get() = prevCloseView.value
    private val tv_balance get() = balanceView.value
    private val tv_aum get() = aumView.value
    private val market_stock_aum_title get() = aumTitleView.value
    private val tv_amount get() = amountView.value
    private val tv_turnover_ratio get() = turnoverRatioView.value

    /**
     * One content view, built once and reused by every RelativePopupWindow that the click listener
     * creates.
     */
    private val stockParamPopup: StockParamPopupWindowETF = StockParamPopupWindowETF(context, null)
    private var popupWindow: RelativePopupWindow? = null
    /**
     * True from showing a popup until one of three things closes it: a second tap on the panel, a
     * tap on the popup's empty area, or the window's own dismiss.
     */
    private var popupShowing = false
    private var viewModel: StockDetailDataViewModel? = null

    private fun updateDividerVisibility(isHasDivider: Boolean) {
        view_divider.visibility = if (isHasDivider) View.VISIBLE else View.GONE
    }

    private val clickListener = View.OnClickListener {
        if (!popupShowing) {
            popupShowing = true
            popupWindow = RelativePopupWindow(stockParamPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupWindow?.animationStyle = R.style.pop_animation_alpha
            // Covers dismissals made outside this class, so the flag cannot stay true after the
            // window closes.
            popupWindow?.setOnDismissListener { popupShowing = false }
            popupWindow?.showOnAnchor(tv_low, 2, 0, 0, 0, true)
            // The handler holds this window, so a tap on the popup's empty area closes the window
            // that is currently shown.
            stockParamPopup.setEmptyClickListener(DismissPopupOnEmptyClick(popupWindow, this))
        } else {
            popupWindow?.dismiss()
            popupShowing = false
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.market_view_param_detail_etf, this, true)
        // The view model is obtained only when the view sits directly in an FBaseActivity; in any
        // other context viewModel stays null.
        if (context is FBaseActivity<*>) {
            viewModel = ViewModelProvider(context).get(StockDetailDataViewModel::class.java)
        }
        orientation = VERTICAL
        setOnClickListener(clickListener)
        setBackgroundResource(R.color.front_bg_color_1)
    }

    private class DismissPopupOnEmptyClick(private val window: RelativePopupWindow?, private val etf: StockDetailParamETF) : OnClickCallback {
        override fun onClick() {
            window?.dismiss()
            etf.popupShowing = false
        }
    }

    override fun applySkin() {
        super.applySkin()
        setBackgroundResource(R.color.front_bg_color_1)
    }

    /**
     * The counterId argument is not used; the observer and updateStockData both take the id from
     * iStockDetailInterface.
     */
    override fun loadData(counterId: String) {
        iStockDetailInterface?.apply {
            visibilityWatcher = VisibilityObserver(this.getCounterId()) {
                updateDividerVisibility(it)
            }
        }
        updateStockData()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the divider observer when the panel leaves the window; a later loadData creates a
        // new one.
        visibilityWatcher?.unbind()
    }

    override fun onStockDetailInitiated(stockDetail: StockDetail?) {
        super.onStockDetailInitiated(stockDetail)
        updateStockData()
    }

    override fun refreshData() {
        updateStockData()
    }

    override fun updateQuoteDetailUI(data: OSLQuoteDetail.QuoteDetail?) {
        super.updateQuoteDetailUI(data)
        updateStockData()
    }

    fun updateStockData() {
        val stockDetailInterface = iStockDetailInterface
        // With no host interface or no detail, neither the views nor the popup are updated.
        if (stockDetailInterface != null) {
            val stockDetail: StockDetail? = stockDetailInterface.getStockDetail()
            val counterId = stockDetailInterface.getCounterId()
            val lastDoneFormat = stockDetailInterface.lastDoneDecimalFormat()
            val fragmentManager = stockDetailInterface.fragmentManger
            if (stockDetail != null) {
                StockDetailTextUtils.setPriceText(tv_high, stockDetail.high)
                StockDetailTextUtils.setPriceText(tv_low, stockDetail.low)
                StockDetailTextUtils.setPriceText(tv_open, stockDetail.open)
                StockDetailTextUtils.setPriceText(tv_prev_close, stockDetail.prev_close)
                StockDetailTextUtils.setBalanceText(tv_balance, stockDetail.balance, context)

                // AUM is derived from last_done and total_shares; the corner mark set below shows
                // its currency.
                StockDetailTextUtils.setMarketValue(tv_aum, stockDetail.last_done, stockDetail.total_shares, context)


                // A null or empty currency gives an empty corner mark; otherwise it is
                // upper-cased, so "hkd" becomes "HKD".
                market_stock_aum_title.setCornerMarkValue(if (stockDetail.currency.isNullOrEmpty()) "" else stockDetail.currency.uppercase(Locale.getDefault()))


                StockDetailTextUtils.setAmountText(tv_amount, stockDetail.amount, counterId, context)
                // Turnover rate uses the same total_shares with the traded amount.
                StockDetailTextUtils.setTurnoverRateText(tv_turnover_ratio, stockDetail.amount, stockDetail.total_shares, counterId)
                // counterId, lastDoneFormat and fragmentManager must be non-null whenever a detail
                // is present; the non-null assertions throw otherwise.
                stockParamPopup.update(counterId!!, stockDetail, lastDoneFormat!!, fragmentManager!!)
            }
        }
    }

}
