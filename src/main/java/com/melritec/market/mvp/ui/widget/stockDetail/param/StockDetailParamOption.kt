/*
 * Shows the parameter row for an option contract (high, low, open, previous close, balance,
 * volume, open interest and implied volatility) and a fuller popup toggled by tapping the view.
 * Push updates, the initial option detail, market-clear events and refreshData all call
 * updateOptionViews directly. That method needs both iStockDetailInterface and
 * iBaseSecurityInfoProvide before it reads the option detail. Unlike the stock variant, one popup
 * window is created on the first open and reused afterwards. popupShowing, set by togglePopup, the
 * dismiss listener and EmptyClickListener, decides whether a tap opens or closes it.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.kotlin.extends_.lazyFindView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import global.longbridge.libpierui.popup.RelativePopupWindow
import com.melritec.common.uiLib.listener.OnClickCallback
import lb.push.quote.gateway.QuoteOptionPriceOuterClass
import lb.quote.gateway.MarketClearOuterClass
import lb.quote.gateway.OptionDetailResponseOuterClass

/**期权详情参数视图*/
class StockDetailParamOption : BaseStockDetailView {

    /**
     * The views are resolved lazily, so they must not be read before the constructor inflates the
     * layout.
     */
    private val lowView: Lazy<TextView> = lazyFindView(R.id.tv_low) // 最低
    private val highView: Lazy<TextView> = lazyFindView(R.id.tv_high) // 最高
    private val openView: Lazy<TextView> = lazyFindView(R.id.tv_open) // 开盘
    private val prevCloseView: Lazy<TextView> = lazyFindView(R.id.tv_prev_close) //昨收

    private val volumeView: Lazy<TextView> = lazyFindView(R.id.tv_volume) // 成交量
    private val balanceView: Lazy<TextView> = lazyFindView(R.id.tv_balance)
    private val openInterestView: Lazy<TextView> = lazyFindView(R.id.tv_option_open_interest)
    private val impliedVolatilityView: Lazy<TextView> = lazyFindView(R.id.tv_option_implied_volatility)

    /**
     * One content instance, built on the first update or open, is shared by the single popup
     * window.
     */
    private val popupContent: Lazy<StockParamPopupWindowOption> = lazy(optionPopupContentFactory(context))

    private var popupWindow: RelativePopupWindow? = null

    internal var popupShowing: Boolean = false

    private val clickListener = OnClickListener { v -> togglePopup(v) }


    private val tv_low: TextView
        get() = lowView.value

    private val tv_high: TextView
        get() = highView.value

    private val tv_open: TextView
        get() = openView.value

    private val tv_prev_close: TextView
        get() = prevCloseView.value

    private val tv_volume: TextView
        get() = volumeView.value

    private val tv_balance: TextView
        get() = balanceView.value

    private val tv_option_open_interest: TextView
        get() = openInterestView.value

    private val tv_option_implied_volatility: TextView
        get() = impliedVolatilityView.value

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The layout is attached to this view before any lazy lookup; unlike the stock variant, no
        // small-screen text resizing is done.
        LayoutInflater.from(context).inflate(R.layout.market_view_param_detail_option, this, true)
        orientation = LinearLayout.VERTICAL
        setOnClickListener(clickListener)
        setBackgroundResource(R.color.front_bg_color_1)
    }

    /**
     * The pushed price itself is not read; the whole option detail is re-read from
     * iStockDetailInterface. Updates run immediately rather than posted, so they run on whatever
     * thread delivers the callback.
     */
    override fun onWsOptionDetailUpdate(quoteOptionPrice: QuoteOptionPriceOuterClass.QuoteOptionPrice?) {
        updateOptionViews()
    }

    override fun onOptionDetailInitiated(optionDetailResponse: OptionDetailResponseOuterClass.OptionDetailResponse?) {
        super.onOptionDetailInitiated(optionDetailResponse)
        updateOptionViews()
    }

    override fun onWsMarketClear(data: MarketClearOuterClass.MarketClear?) {
        super.onWsMarketClear(data)
        updateOptionViews()
    }

    override fun refreshData() {
        updateOptionViews()
    }

    private fun updateOptionViews() {
        // The local copies allow smart casts. If iBaseSecurityInfoProvide is null nothing updates,
        // even though only iStockDetailInterface is read below.
        val iStockDetailInterface = iStockDetailInterface
        val iBaseSecurityInfoProvide = iBaseSecurityInfoProvide
        if (iStockDetailInterface != null && iBaseSecurityInfoProvide != null) {
            val optionDetail = iStockDetailInterface.optionDetail
            val counterId = iStockDetailInterface.counterId
            optionDetail?.run {
                StockDetailTextUtils.setPriceText(tv_high, high)
                StockDetailTextUtils.setPriceText(tv_low, low)
                StockDetailTextUtils.setPriceText(tv_open, open)
                StockDetailTextUtils.setPriceText(tv_prev_close, prevClose)
                StockDetailTextUtils.setBalanceText(tv_balance, balance, context)
                // Volume and open interest are numeric, so they are converted to strings to go
                // through the same amount helper, which also takes counterId.
                StockDetailTextUtils.setAmountText(tv_volume, amount.toString(),counterId, context)
                StockDetailTextUtils.setAmountText(tv_option_open_interest, openInterest.toString(), counterId, context)
                // Implied volatility arrives as a string and is parsed to a double before
                // percentage formatting.
                tv_option_implied_volatility.text = QuoteUtils.formatPercent(NumberUtils2.parseDouble(impliedVolatility))
                popupContent.value.update(counterId, optionDetail)
            }
        }

    }

    /**
     * The window is created only once, so the dismiss listener and the empty-click listener are
     * bound a single time, to that one instance.
     */
    private fun ensurePopupWindow() {
        if (popupWindow == null) {
            popupWindow = RelativePopupWindow(popupContent.value, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupWindow?.setAnimationStyle(R.style.pop_animation_alpha)
            popupWindow?.setOnDismissListener({ this.onPopupDismissed() })
            popupContent.value.setEmptyClickListener(EmptyClickListener(popupWindow, this))
        }
    }

    private fun onPopupDismissed() {
        popupShowing = false
    }

    /**
     * The flag is set before showing, so a second tap dismisses instead of reopening. The window
     * is anchored to tv_low, like the stock variant.
     */
    private fun togglePopup(v: View) {
        if (!popupShowing) {
            popupShowing = true
            ensurePopupWindow()
            popupWindow?.showOnAnchor(tv_low, 2, 0, 0, 0, true)
        } else {
            popupWindow?.dismiss()
            popupShowing = false
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun applySkin() {
        super.applySkin()
        setBackgroundResource(R.color.front_bg_color_1)
    }

    /**
     * This exposes the Lazy itself, so reading its value from outside creates the popup content if
     * it does not exist yet.
     */
    val popupWindowContent: Lazy<StockParamPopupWindowOption>
        get() = popupContent

    /**
     * Option data arrives through the detail and push callbacks instead, so nothing is loaded
     * here.
     */
    override fun loadData(counterId: String) {}

    /**
     * Dismisses the window it was built with and clears the owner's flag; because the window is
     * created once, this reference stays the one that is shown.
     */
    class EmptyClickListener internal constructor(private val window: RelativePopupWindow?, private val option: StockDetailParamOption) : OnClickCallback {
        override fun onClick() {
            window?.dismiss()
            option.popupShowing = false
        }
    }

    companion object {

        /**
         * Returns a factory, so that lazy builds the option popup with this view's context on
         * first use.
         */
        private fun optionPopupContentFactory(context: Context): () -> StockParamPopupWindowOption {

            return { StockParamPopupWindowOption(context) }
        }
    }
}
