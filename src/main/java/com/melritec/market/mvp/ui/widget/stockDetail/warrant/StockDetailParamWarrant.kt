/*
 * Shows a warrant-type quote summary (high, low, open, previous close, volume, balance) plus two
 * indicators whose titles and formulas depend on tpl: 31 for warrants, 32 for bull/bear
 * certificates and 33 for inline warrants. Warrant data arrives through onWarrantDetailInitiated
 * (also called from init when the host already holds a detail) and updateQuoteDetailUI, and both
 * paths go through applyWarrantDetail. That method fetches the underlying stock's detail once,
 * caches it in underlyingDetail and subscribes quoteSubscriber to the underlying counter. Each
 * later push for that counter patches the cached last price and recomputes the indicators. A tap
 * toggles a popup of detailed parameters, and the isPopupShowing flag is shared with the dismiss
 * listener and EmptyClickListener; unbindWs must run to drop the subscription.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.warrant

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import app.stockdetail.StockDataWatcher
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.lazyFindView
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.entity.WarrantDetail
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.TextViewUtils
import com.melritec.market.R
import com.melritec.market.config.MarketConfig2
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils
import com.melritec.market.util.WarrantCalculator
import callback.StockDetailCallback
import global.longbridge.libpierui.popup.RelativePopupWindow
import lb.push.quote.gateway.OSLQuoteDetail

/**
 * 股票详情页窝轮、牛熊证、界内证参数视图，点击弹出详细参数
 */
class StockDetailParamWarrant(context: Context, attributeSet: AttributeSet?) : BaseStockDetailView(context, attributeSet), StockDataWatcher {

    private val lowPriceView by lazyFindView<TextView>(R.id.tv_low)
    private val highPriceView by lazyFindView<TextView>(R.id.tv_high)
    private val openPriceView by lazyFindView<TextView>(R.id.tv_open)
    private val prevClosePriceView by lazyFindView<TextView>(R.id.tv_prev_close)
    private val volumeView by lazyFindView<TextView>(R.id.tv_volume)
    private val balanceView by lazyFindView<TextView>(R.id.tv_balance)
    private val impliedVolatilityTitleView by lazyFindView<AppCompatTextView>(R.id.title_warrant_implied_volatility)
    private val impliedVolatilityView by lazyFindView<AppCompatTextView>(R.id.tv_warrant_implied_volatility)

    private val effectiveLeverageTitleView by lazyFindView<AppCompatTextView>(R.id.title_warrant_effective_leverage)
    private val effectiveLeverageView by lazyFindView<AppCompatTextView>(R.id.tv_warrant_effective_leverage)

    /**
     * Holds the popup body matching the current tpl. It is null until the first detail is applied,
     * and handleClick will not open a popup while it is null.
     */
    var popupWindowContent: WarrantDetailView? = null
        get() = field
        set(value) {
            field = value
        }
    /**
     * Built lazily by ensurePopupWindow around popupWindowContent. It is reset to null whenever
     * the content is replaced, so the next show wraps the new content.
     */
    private var popupWindow: RelativePopupWindow? = null
    /**
     * Toggle state read by handleClick. It is cleared by the window's dismiss listener, by
     * EmptyClickListener and by the second tap.
     */
    var isPopupShowing = false

    /**
     * Cached underlying stock detail. Once it is non-null no further fetch is made, and quote
     * pushes overwrite its last_done in place.
     */
    private var underlyingDetail: StockDetail? = null
    private var underlyingCounterId: String? = ""
    /**
     * Compared against each incoming tpl. Because popupWindowContent starts null, content is still
     * created on the first apply even when tpl is 31.
     */
    private var currentTpl: Int = 31

    private val clickListener = OnClickListener { view -> handleClick(this@StockDetailParamWarrant, view) }

    /**
     * Inflates the layout and makes the whole view clickable. If the host already has a warrant
     * detail it is shown at once; otherwise the view waits for onWarrantDetailInitiated.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.market_view_param_detail_warrant, this, true)
        setOnClickListener(clickListener)
        setBackgroundResource(R.color.front_bg_color_1)
        if (iStockDetailInterface.getWarrantDetail() != null) {
            onWarrantDetailInitiated(iStockDetailInterface.getWarrantDetail())
        }
    }

    /**
     * Null details are ignored. The order is: replace the popup content if the type changed, fill
     * the common price fields, push the detail into the popup, set the type-specific titles and
     * indicators, then subscribe to the underlying counter.
     */
    private fun applyWarrantDetail(warrantDetail: WarrantDetail?) {
        if (warrantDetail == null) {
            return
        }
        // Example: currentTpl is 31 and a detail with tpl 32 arrives. A bull/bear popup body is
        // created, and any open window is dismissed and dropped so it is rebuilt around the new
        // body.
        if (currentTpl != warrantDetail.tpl || popupWindowContent == null) {
            popupWindowContent = createPopupContent(warrantDetail.tpl)
            popupWindow?.dismiss()
            popupWindow = null
        }
        StockDetailTextUtils.setPriceText(highPriceView, warrantDetail.getHigh())
        currentTpl = warrantDetail.tpl
        StockDetailTextUtils.setPriceText(lowPriceView, warrantDetail.getLow())
        StockDetailTextUtils.setPriceText(openPriceView, warrantDetail.getOpen())
        StockDetailTextUtils.setPriceText(prevClosePriceView, warrantDetail.getPrev_close())

        StockDetailTextUtils.setBalanceText(balanceView, warrantDetail.getBalance(), context)
        StockDetailTextUtils.setAmountText(volumeView, warrantDetail.getAmount().toString(), warrantDetail.getCounter_id(), context)

        // The popup body is updated even while it is hidden, so it shows current values when
        // opened.
        popupWindowContent?.update(warrantDetail)
        underlyingCounterId = warrantDetail.underlying_counter_id
        if (warrantDetail.tpl == 31) {//窝轮
            impliedVolatilityTitleView.setText(R.string.warrant_implied_volatility)
            // When implied_volatility is empty the view keeps whatever text it already had.
            if (!TextUtils.isEmpty(warrantDetail.implied_volatility)) {
                TextViewUtils.setTextOrDefault(impliedVolatilityView, QuoteUtils.formatPercent(NumberUtils2.parseNumber(warrantDetail.implied_volatility)), context.getString(R.string.common_text_placeholder))
            }
            effectiveLeverageTitleView.setText(R.string.warrant_effective_leverage)
            // The underlying detail is requested only while nothing is cached. Both onCache and
            // onSuccess may fire, and each stores its result and recomputes leverage from that
            // result's last price.
            if (underlyingDetail == null) {
                if (!TextUtils.isEmpty(underlyingCounterId)) {
                    QuoteDataCenter.getInstance().getStockDetail(underlyingCounterId, object : StockDetailCallback<StockDetail>() {
                        override fun onCache(cache: StockDetail?) {
                            underlyingDetail = cache
                            // refreshEffectiveLeverage returns without changes when the underlying
                            // detail or its last_done is null.
                            refreshEffectiveLeverage(warrantDetail, underlyingDetail?.last_done)
                        }

                        override fun onSuccess(data: StockDetail?) {
                            underlyingDetail = data
                            refreshEffectiveLeverage(warrantDetail, underlyingDetail?.last_done)
                        }
                    })
                }
            } else {
                refreshEffectiveLeverage(warrantDetail, underlyingDetail?.last_done)
            }
        } else if (warrantDetail.tpl == 32) {//多空牛熊证
            impliedVolatilityTitleView.setText(R.string.option_premium)
            effectiveLeverageTitleView.setText(R.string.warrant_to_call_price)
            // Same fetch-once pattern as for warrants, but the bull/bear indicators are recomputed
            // from the whole underlying detail.
            if (underlyingDetail == null) {
                if (!TextUtils.isEmpty(underlyingCounterId)) {
                    //获取正股的详情信息
                    QuoteDataCenter.getInstance().getStockDetail(underlyingCounterId, object : StockDetailCallback<StockDetail>() {
                        override fun onCache(cache: StockDetail?) {
                            underlyingDetail = cache
                            refreshBullBearValue(warrantDetail, underlyingDetail)
                        }

                        override fun onSuccess(data: StockDetail?) {
                            underlyingDetail = data
                            refreshBullBearValue(warrantDetail, underlyingDetail)
                        }

                    })
                }
            } else {
                refreshBullBearValue(warrantDetail, underlyingDetail)
            }
        } else if (warrantDetail.tpl == 33) {//界内证
            impliedVolatilityTitleView.setText(R.string.option_premium)
            effectiveLeverageTitleView.setText(R.string.warrant_inoutline)
            if (underlyingDetail == null) {
                // Unlike the other two types, this request is made even when underlyingCounterId
                // is empty. On failure both indicator views are left unchanged.
                QuoteDataCenter.getInstance().getStockDetail(underlyingCounterId, object : StockDetailCallback<StockDetail>() {
                    override fun onCache(cache: StockDetail?) {
                        underlyingDetail = cache
                        refreshInOutLineValue(warrantDetail, underlyingDetail)
                    }

                    override fun onSuccess(data: StockDetail?) {
                        underlyingDetail = data
                        refreshInOutLineValue(warrantDetail, underlyingDetail)
                    }

                    override fun onFail(failMessage: String?, failCode: Int) {
                    }
                })
            } else {
                refreshInOutLineValue(warrantDetail, underlyingDetail)
            }
        }
        //监测正股的价格变化
        QuoteDataCenter.getInstance().subscribe(underlyingCounterId, quoteSubscriber)
    }

    /**
     * Maps tpl to its popup body. Any value other than 31, 32 or 33 falls back to the
     * inline-warrant body.
     */
    private fun createPopupContent(tpl: Int): WarrantDetailView {
        when (tpl) {
            33 -> {
                return StockParamPopupWindowInline(context, null)
            }
            32 -> {
                return StockParamPopupWindowBullBear(context, null)
            }
            31 -> {
                return StockParamPopupWindowWarrant(context, null)
            }
        }
        return StockParamPopupWindowInline(context, null)
    }

    /**
     * Creates the window only when none exists. It spans the full width and wraps its content's
     * height. The dismiss listener and EmptyClickListener both reset isPopupShowing, so the flag
     * follows every way the popup can close.
     */
    private fun ensurePopupWindow() {
        if (popupWindow == null || popupWindowContent == null) {
            popupWindow = RelativePopupWindow(popupWindowContent as View,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
            popupWindow?.apply {
                setAnimationStyle(R.style.pop_animation_alpha)
                setOnDismissListener { onPopupDismissed(this@StockDetailParamWarrant) }
                popupWindowContent?.setEmptyClickListener(EmptyClickListener(this, this@StockDetailParamWarrant))
            }
        }
    }

    private fun onPopupDismissed(holder: StockDetailParamWarrant) {
        holder.isPopupShowing = false
    }

    /**
     * Acts as a toggle. The first tap sets the flag before the window is built and shown, and the
     * next tap dismisses it. Taps do nothing until a warrant detail has created popup content.
     */
    private fun handleClick(holder: StockDetailParamWarrant, view: View) {
        if (!holder.isPopupShowing) {
            if (holder.popupWindowContent == null) return
            holder.isPopupShowing = true
            holder.ensurePopupWindow()
            holder.popupWindow?.showOnAnchor(lowPriceView, 2, 0, 0, 0, true)
        } else {
            popupWindow?.dismiss()
            holder.isPopupShowing = false
        }
    }

    /**
     * Created on the first subscribe or unsubscribe. accept lets through only pushes whose command
     * code is 102.
     */
    private val quoteSubscriber by lazy { object : QuoteSubscriber2<OSLQuoteDetail.QuoteDetail> {
        override fun onSubscribe() {

        }

        override fun onUnSubscribe() {

        }

        override fun accept(cmdCode: Int): Boolean {
            return cmdCode == 102
        }

        override fun onReceiveData(quote: OSLQuoteDetail.QuoteDetail?) {
            if (quote == null) {
                return
            }
            // Pushes for any counter other than the current underlying one are ignored.
            if (TextUtils.equals(quote.counterId, underlyingCounterId)) {
                // The type comes from the host's current detail. A missing detail gives 0, which
                // skips the indicator recomputation but still refreshes the popup.
                val type = iStockDetailInterface?.warrantDetail?.tpl ?: 0
                if (!TextUtils.isEmpty(quote.lastDone)) {
                    // The cached last price is patched only when the push carries a non-empty
                    // value and the underlying detail has already been fetched.
                    underlyingDetail?.apply {
                        last_done = quote.lastDone
                    }
                }
                iStockDetailInterface?.let { iface ->
                    when (type) {
                        33 -> refreshInOutLineValue(iface.warrantDetail, underlyingDetail)
                        31 -> refreshEffectiveLeverage(iface.warrantDetail, underlyingDetail?.last_done)
                        32 -> refreshBullBearValue(iface.warrantDetail, underlyingDetail)
                        else -> {

                        }
                    }
                    popupWindowContent?.refreshWarrantAboutStockField(iface.warrantDetail, underlyingDetail)
                }
            }
        }

        /**
         * Lets the quote centre tie the subscription to the lifecycle owner of this view's tree,
         * which is null if none is attached.
         */
        override fun getLifecycleOwner(): LifecycleOwner? {
            return ViewTreeLifecycleOwner.get(this@StockDetailParamWarrant)
        }
    } }

    override fun applySkin() {//应用动态换肤
        super.applySkin()
        setBackgroundResource(R.color.front_bg_color_1)
    }

    /**
     * Left empty because data reaches this view through the warrant-detail callbacks rather than
     * by counter id.
     */
    override fun loadData(counterId: String) {

    }

    /**
     * Exceptions thrown while applying the detail are caught and printed, so they do not reach the
     * caller.
     */
    override fun onWarrantDetailInitiated(warrantDetail: WarrantDetail?) {
        super<BaseStockDetailView>.onWarrantDetailInitiated(warrantDetail)
        try {
            applyWarrantDetail(warrantDetail)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For bull/bear certificates, the first indicator view (titled as option premium) gets a value
     * computed from the warrant price, conversion ratio, strike, underlying price and category.
     * The second view (titled as distance to call price) gets a value from the underlying price
     * and the call price.
     */
    fun refreshBullBearValue(warrantDetail: WarrantDetail, underlyStockDetail: StockDetail?) {
        val warrantLastDone = NumberUtils2.toFloatSafe(warrantDetail.last_done)
        val strikePrice = NumberUtils2.toFloatSafe(warrantDetail.strike_price)
        val underlyLastDone = NumberUtils2.toFloatSafe(underlyStockDetail?.last_done)
        var balanceStr = WarrantCalculator.calculateIndicator(warrantLastDone, NumberUtils2.toFloatSafe(warrantDetail.conversion_ratio),
                strikePrice, underlyLastDone, warrantDetail.category)
        TextViewUtils.setText(impliedVolatilityView, balanceStr)
        val callPriceLeverage = WarrantCalculator.callPriceLeverage(underlyLastDone, NumberUtils2.toFloatSafe(warrantDetail.call_price))
        TextViewUtils.setText(effectiveLeverageView, callPriceLeverage)
    }

    /**
     * 根据正股最新价（扣除到期股息）计算理论价，再换算出有效杠杆
     */
    fun refreshEffectiveLeverage(warrantDetail: WarrantDetail?, lastDone: String?) {
        if (lastDone == null || warrantDetail == null) {
            return
        }
        val assumeLastDone = NumberUtils2.toFloatSafe(lastDone)
        val warrantLastDone = NumberUtils2.toFloatSafe(warrantDetail.last_done)
        val strikePrice = NumberUtils2.toFloatSafe(warrantDetail.strike_price)
        val conversionRatio = NumberUtils2.toFloatSafe(warrantDetail.conversion_ratio)
        // This is the underlying's last price minus dividends payable before expiry, not the
        // warrant's theoretical price. For example, 100 with a dividend of 2 gives 98.
        val theoreticalPrice = assumeLastDone - NumberUtils2.toFloatSafe(warrantDetail.dividend_to_expire)
        // Time to expiry in years. For example, 73 days gives 0.2.
        val t = warrantDetail.day_to_expire / 365F
        val r = MarketConfig2.getInstance().riskFreeRate()
        val impliedVolatility = NumberUtils2.toFloatSafe(warrantDetail.implied_volatility)
        val warrantTheoretical = WarrantCalculator.theoreticalPrice(theoreticalPrice, strikePrice, t, r, impliedVolatility, warrantDetail.category)
        // Effective leverage combines the warrant's theoretical price, the undiscounted underlying
        // price, the warrant's market price and the conversion ratio.
        val effectiveLeverage = WarrantCalculator.effectiveLeverage(warrantTheoretical, assumeLastDone, warrantLastDone, conversionRatio)
        TextViewUtils.setText(effectiveLeverageView, effectiveLeverage)
    }

    /**
     * For inline warrants, the first view gets a value from the ceiling, floor and underlying
     * price, and the second gets a leverage figure from the underlying price, ceiling, floor and
     * category. The underlying detail may be null and is passed straight to toFloatSafe.
     */
    fun refreshInOutLineValue(warrantDetail: WarrantDetail, underlyStockDetail: StockDetail?) {
        impliedVolatilityView.setText(WarrantCalculator.calcInlineValue(NumberUtils2.toFloatSafe(warrantDetail.strike_price_ceiling),
                NumberUtils2.toFloatSafe(warrantDetail.strike_price_floor), NumberUtils2.toFloatSafe(underlyStockDetail?.last_done)))
        effectiveLeverageView.setText(WarrantCalculator.inOutLineLeverage(NumberUtils2.toFloatSafe(underlyStockDetail?.last_done),
                NumberUtils2.toFloatSafe(warrantDetail.strike_price_ceiling), NumberUtils2.toFloatSafe(warrantDetail.strike_price_floor), warrantDetail.category))
    }

    /**
     * Unsubscribes quoteSubscriber from whatever underlyingCounterId holds at this moment.
     */
    override fun unbindWs() {
        super.unbindWs()
        QuoteDataCenter.getInstance().unsubscribe(underlyingCounterId, quoteSubscriber)
    }

    /**
     * Ignores quoteData and reapplies the host's current warrant detail in full, which also
     * repeats the subscribe step.
     */
    override fun updateQuoteDetailUI(quoteData: OSLQuoteDetail.QuoteDetail?) {
        applyWarrantDetail(iStockDetailInterface.warrantDetail)
    }
}
