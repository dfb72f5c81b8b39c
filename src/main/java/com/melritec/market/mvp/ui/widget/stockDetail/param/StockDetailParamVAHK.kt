/*
 * Shows a panel of high, low, traded balance and amount, with base-asset and currency marks on
 * their titles, all read from the StockDetail held by iStockDetailInterface. Each base-class
 * callback funnels into updateViews. Tapping the panel toggles a RelativePopupWindow around one
 * lazily built StockParamPopupWindowVAHK, anchored at tvLow, and popupVisible tracks its state.
 * updateViews refreshes an open popup first, before it checks whether stock detail exists.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.uiLib.listener.OnClickCallback
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewParamDetailVahkBinding
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import global.longbridge.libpierui.popup.RelativePopupWindow
import lb.push.quote.gateway.OSLQuoteDetail
import lb.quote.gateway.MarketClearOuterClass
import java.util.Locale

class StockDetailParamVAHK : BaseStockDetailView {
    private val binding: MarketViewParamDetailVahkBinding
    private var popupWindow: RelativePopupWindow? = null

    /**
     * 弹窗是否可见
     */
    private var popupVisible = false
    val popupWindowContent: Lazy<StockParamPopupWindowVAHK> = lazy { StockParamPopupWindowVAHK(context) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = MarketViewParamDetailVahkBinding.inflate(LayoutInflater.from(context), this)
        orientation = VERTICAL
        // Panel taps go through onPopupClick, which toggles the popup and then records the click
        // for analytics.
        setOnClickListener { v: View -> onPopupClick(v) }
        setBackgroundResource(R.color.front_bg_color_1)
    }

    @SensorsDataInstrumented
    private fun onPopupClick(v: View) {
        togglePopup()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun updateViews() {
        // This runs before the null check, so an open popup is refreshed even when stock detail is
        // missing, and it then receives null.
        if (popupWindow != null && popupWindow!!.isShowing && popupWindowContent.value != null) {
            popupWindowContent.value.update(iStockDetailInterface.counterId,
                    iStockDetailInterface.stockDetail,
                    iStockDetailInterface.lastDoneDecimalFormat()
            )
        }
        val stockDetail: StockDetail? = iStockDetailInterface.stockDetail
        val counterId: String? = iStockDetailInterface.counterId

        if (null == stockDetail) {
            return
        }

        val stockName = stockDetail.stock_name
        // Only a name that contains a slash sets the base-asset mark, using the part before the
        // first slash, so "BTC/USD" gives "BTC". Any other name leaves the previous mark in place.
        if (!TextUtils.isEmpty(stockName) && stockName.contains("/")) {
            val stockNames = stockName.split("/")
            binding.titleBaseAsset.setCornerMarkValue(stockNames.safeGet(0))
        }
        // Locale.ROOT keeps the upper-cased code independent of the device language, and an empty
        // currency leaves the old mark.
        if (!TextUtils.isEmpty(stockDetail.currency)) {
            binding.titleCurrency.setCornerMarkValue(stockDetail.currency.uppercase(Locale.ROOT))
        }

        //今高
        StockDetailTextUtils.setPriceText(binding.tvHigh, stockDetail.high)
        //今低
        StockDetailTextUtils.setPriceText(binding.tvLow, stockDetail.low)

        //额
        if (TextUtils.isEmpty(stockDetail.balance)) {
            // An empty balance shows the shared placeholder instead of being passed to the
            // formatter.
            binding.tvBalance.setText(R.string.common_text_placeholder)
        } else {
            StockDetailTextUtils.setBalanceText(binding.tvBalance, stockDetail.balance, context)
        }

        // The number of amount decimals comes from iBaseSecurityInfoProvide, not from a fixed
        // format.
        val amountPrecision: Int = iBaseSecurityInfoProvide.amountPrecision
        StockDetailTextUtils.setAmountTextWithPrecision(
                binding.tvAmount, stockDetail.amount, counterId, context, amountPrecision)
    }

    /**
     * Opening the popup wraps the shared content in a new RelativePopupWindow, shows it at tvLow
     * and then fills it with the interface's current data. If the popup is already open, this
     * dismisses it instead. The dismiss listener and the content's empty-area callback both clear
     * popupVisible, so a later tap reopens it.
     */
    private fun togglePopup() {
        if (!popupVisible) {
            popupVisible = true
            popupWindow = RelativePopupWindow(
                    popupWindowContent.value,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true)
            popupWindow?.apply {
                animationStyle = R.style.pop_animation_alpha
                setOnDismissListener { onPopupDismissed() }
                showOnAnchor(binding.tvLow,
                        2,
                        0,
                        0,
                        0,
                        true)
                iStockDetailInterface?.let {
                    popupWindowContent.value.update(it.counterId,
                            it.stockDetail,
                            it.lastDoneDecimalFormat())
                }
            }

            popupWindowContent.value.setEmptyClickListener(object : OnClickCallback {
                override fun onClick() {
                    popupWindow?.dismiss()
                    popupVisible = false
                }
            })
        } else {
            popupWindow?.dismiss()
            popupVisible = false
        }
    }

    private fun onPopupDismissed() {
        popupVisible = false
    }

    //***********************************BaseStockDetailView Override***************************************************************************

    override fun applySkin() {
        super.applySkin()
        setBackgroundResource(R.color.front_bg_color_1)
    }

    /**
     * The counterId argument is ignored, because the data comes from iStockDetailInterface.
     */
    override fun loadData(counterId: String) {
        updateViews()
    }

    override fun refreshData() {
        updateViews()
    }

    override fun updateQuoteDetailUI(quoteDetail: OSLQuoteDetail.QuoteDetail?) {
        super.updateQuoteDetailUI(quoteDetail)
        updateViews()
    }

    override fun onWsMarketClear(data: MarketClearOuterClass.MarketClear?) {
        super.onWsMarketClear(data)
        updateViews()
    }

    override fun onStockDetailInitiated(stockDetail: StockDetail?) {
        super.onStockDetailInitiated(stockDetail)
        updateViews()
    }
}
