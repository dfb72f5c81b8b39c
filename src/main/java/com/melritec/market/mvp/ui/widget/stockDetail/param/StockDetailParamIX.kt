/*
 * Shows a compact row of quote parameters for a security (high, low, open, previous close,
 * balance, amount, market cap and amplitude) and toggles a fuller parameter popup when the view is
 * tapped. Every data callback (quote push, initial stock detail, loadData and refreshData) posts
 * updateStockDetailViews. That method reads the current StockDetail from iStockDetailInterface and
 * fills both the inline text views and the popup content. The popupShowing flag is shared by
 * togglePopup, the dismiss listener and EmptyClickListener, so each tap knows whether to open or
 * close.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.lazyFindView
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.StockParamTitleTextView
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import global.longbridge.libpierui.popup.RelativePopupWindow
import com.melritec.common.uiLib.listener.OnClickCallback
import lb.push.quote.gateway.OSLQuoteDetail

class StockDetailParamIX : BaseStockDetailView {

    /**
     * Each Lazy defers the view lookup until first use, so none may be read before the constructor
     * has inflated the layout.
     */
    private val lowView: Lazy<TextView> = lazyFindView(R.id.tv_low) // 最低
    private val highView: Lazy<TextView> = lazyFindView(R.id.tv_high) // 最高
    private val openView: Lazy<TextView> = lazyFindView(R.id.tv_open) // 开盘
    private val prevCloseView: Lazy<TextView> = lazyFindView(R.id.tv_prev_close) //昨收
    private val marketValueView: Lazy<TextView> = lazyFindView(R.id.tv_market_value) // 总市值
    private val balanceView: Lazy<TextView> = lazyFindView(R.id.tv_balance)
    private val wholeMarketView: Lazy<View> = lazyFindView(R.id.view_whole_market_view)

    private val titleMarketValueView: Lazy<View> = lazyFindView(R.id.title_market_value)

    private val amountView: Lazy<TextView> = lazyFindView(R.id.tv_amount)

    private val marketStockAmplitudeView: Lazy<TextView> = lazyFindView(R.id.tv_market_stock_amplitude) // 振幅

    /**
     * The content is built once, on the first data update or open, and that one instance is reused
     * by every popup window togglePopup creates.
     */
    private val popupContent: Lazy<StockParamPopupWindowIx> = lazy(ixPopupContentFactory(context))

    private var popupWindow: RelativePopupWindow? = null

    /**
     * True while the popup is on screen; it is internal so that EmptyClickListener can clear it.
     */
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

    private val tv_market_value: TextView
        get() = marketValueView.value

    private val tv_balance: TextView
        get() = balanceView.value

    private val tv_amount: TextView
        get() = amountView.value

    private val View_whole_market_view: View
        get() = wholeMarketView.value

    /**
     * The lazy view is typed as View, so this cast throws at runtime if the layout's
     * title_market_value is not a StockParamTitleTextView.
     */
    private val title_market_value: StockParamTitleTextView
        get() = titleMarketValueView.value as StockParamTitleTextView

    private val tv_market_stock_amplitude: TextView
        get() = marketStockAmplitudeView.value

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The layout is attached to this view first, because adjustTextSizeForSmallScreen below
        // reads the lazy views.
        LayoutInflater.from(context).inflate(R.layout.market_view_param_detail_ix, this, true)
        orientation = LinearLayout.VERTICAL
        // A click anywhere on this view, not only on one field, toggles the popup.
        setOnClickListener(clickListener)
        setBackgroundResource(R.color.front_bg_color_1)
        adjustTextSizeForSmallScreen()
    }

    private fun adjustTextSizeForSmallScreen() {
        // For example, a screen 1080 px wide with scaledDensity 2.75 passes both checks and all
        // eight fields drop to 11sp, while a 1440 px screen keeps the layout's sizes.
        val fontScale = context.resources.displayMetrics.scaledDensity// 字体字号大小
        // 小屏幕下缩小参数文字字号
        if (DensityUtils.getScreenWidth(context) <= 1080 && fontScale <= 3f) {
            tv_balance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            tv_amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            tv_market_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            tv_open.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            tv_prev_close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            tv_market_stock_amplitude.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        }
    }


    /**
     * Opening builds a new RelativePopupWindow around the shared content and anchors it to tv_low;
     * closing dismisses the current window. The flag is set before showing, so the next tap takes
     * the close branch.
     */
    private fun togglePopup(v: View) {
        if (!popupShowing) {
            popupShowing = true
            popupWindow = RelativePopupWindow(popupContent.value, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupWindow?.setAnimationStyle(R.style.pop_animation_alpha)
            // Any dismissal, including one not started by togglePopup, clears the flag so that the
            // next tap opens again.
            popupWindow?.setOnDismissListener({
                popupShowing = false
            })
            popupWindow?.showOnAnchor(tv_low, 2, 0, 0, 0, true)
            // The empty-area listener is rebound on every open because a new window is created
            // each time.
            popupContent.value.setEmptyClickListener(EmptyClickListener(popupWindow, this))
        } else {
            popupWindow?.dismiss()
            popupShowing = false
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    /**
     * The update is posted to the view's message queue, so it runs later on the UI thread rather
     * than inside this callback.
     */
    override fun updateQuoteDetailUI(data: OSLQuoteDetail.QuoteDetail?) {
        super.updateQuoteDetailUI(data)
        post {
            updateStockDetailViews()
        }

    }

    /**
     * The counterId argument is ignored; the id is read from iStockDetailInterface when the posted
     * update runs.
     */
    override fun loadData(counterId: String) {
        post {
            updateStockDetailViews()
        }
    }

    override fun onStockDetailInitiated(stockDetail: StockDetail?) {
        super.onStockDetailInitiated(stockDetail)
        post {
            updateStockDetailViews()
        }
    }


    override fun refreshData() {
        post {
            updateStockDetailViews()
        }
    }

    /**
     * Nothing changes if iStockDetailInterface or its stock detail is null, so the fields keep
     * their previous text.
     */
    private fun updateStockDetailViews() {
        iStockDetailInterface?.run {
            val stockDetail = getStockDetail()
            val counterId = getCounterId()
            val format = lastDoneDecimalFormat()
            val fragmentManger = fragmentManger
            stockDetail?.run {
                StockDetailTextUtils.setPriceText(tv_high, high)
                StockDetailTextUtils.setPriceText(tv_low, low)
                StockDetailTextUtils.setPriceText(tv_open, open)
                StockDetailTextUtils.setPriceText(tv_prev_close, prev_close)
                StockDetailTextUtils.setBalanceText(tv_balance, balance, context)
                StockDetailTextUtils.setAmountText(tv_amount, amount, counterId, context)
                // An empty market cap skips the update, so the field keeps whatever it last
                // showed.
                if (!TextUtils.isEmpty(market_cap)) {
                    StockDetailTextUtils.setMarketValue(tv_market_value, market_cap, context)
                }
                // The corner mark shows the currency in upper case, or is cleared to an empty
                // string when no currency is set.
                title_market_value?.setCornerMarkValue(if (currency.isNullOrEmpty()) "" else currency.uppercase())
                // Each refresh replaces the listener, which captures this refresh's stock detail
                // and opens the conversion dialog with the market cap parsed to a double.
                View_whole_market_view?.setOnClickListener { view ->
                    MarketValueConversionDialog.show(fragmentManger, counterId, stockDetail.currency, NumberUtils2.parseDouble(stockDetail.market_cap))
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
                StockDetailTextUtils.setAmplitudeText(tv_market_stock_amplitude, high, low, prev_close)
                // The popup content is refreshed even while hidden, so it is current when opened;
                // this call creates the content if it does not exist yet.
                popupContent.value.update(counterId, stockDetail, format, fragmentManger)
            }
        }
    }

    override fun applySkin() {
        super.applySkin()
        // The background is set again after a skin change so that it takes the new theme colour.
        setBackgroundResource(R.color.front_bg_color_1)
    }

    /**
     * Passed to the popup content so that a tap on its empty area dismisses the window and clears
     * the owner's flag, matching the close branch of togglePopup.
     */
    class EmptyClickListener internal constructor(private val window: RelativePopupWindow?, private val detailView: StockDetailParamIX) : OnClickCallback {
        override fun onClick() {
            window?.dismiss()
            detailView.popupShowing = false
        }
    }

    companion object {

        /**
         * Returns a factory rather than an instance, so that lazy builds the popup with this
         * view's context on first use.
         */
        private fun ixPopupContentFactory(context: Context): () -> StockParamPopupWindowIx {

            return { StockParamPopupWindowIx(context) }
        }
    }
}
