/*
 * A trade-screen quote panel that shows the last traded price with its change amount and rate,
 * plus three optional rows: a pre/post-market price, an overnight price and the up/down limit
 * prices. Each optional row comes from a ViewStub that is inflated only the first time it is
 * needed. As a DealWatcher it receives quote callbacks, and these route into refreshPrices.
 * refreshPrices reads the current BaseQuoteDetail from the deal view model's LiveData and updates
 * last done, the extended-hours row and the overnight row in that order. Tapping a shown price
 * passes it to mWatcher.fillPriceToEdit. Every change figure is price minus a previous close,
 * divided by that close, and colored by its sign.
 */
package com.melritec.mdtrade.widget.normal

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.melritec.android.mdmarket.export.view.StockFlagView
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.global.entity.OvernightPrice
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.AbConfigManager
import com.melritec.core.uitls.FormatUtils
import com.melritec.core.uitls.NumberFormatUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.core.uitls.TextViewUtils
import com.melritec.trade.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import deal.DealWatcher
import global.longbridge.libpierui.popup.RelativePopupWindow
import java.text.DecimalFormat
import com.melritec.mdtrade.utils.SessionUtils
import skin.support.content.res.SkinCompatResources
import appcontext.AppContextHolder
import unnamed.visibleIf

class DealQuotationView(context: Context, attrs: AttributeSet?) : DealStockBaseView(context, attrs), DealWatcher {
    /**
     * Inflated at most once, by initUpsAndDowns. Until then upsAndDownsView and tvUp/tvDown stay
     * null, so code that only hides the row uses safe calls.
     */
    private val upsAndDownsStub by bindView<ViewStub>(R.id.vs_deal_quotation_ups_and_downs)
    private var upsAndDownsView: View? = null
    private val tvChangeAmount by bindView<TextView>(R.id.tv_change_amount)
    private val tvChangeRate by bindView<TextView>(R.id.tv_change_rate)
    private val tvLastDone by bindView<TextView>(R.id.tv_last_done)
    private var tvUp: TextView? = null
    private var tvDown: TextView? = null
    private val usBeforeAfterStub by bindView<ViewStub>(R.id.vs_deal_quotation_us_before_after)
    private val llPriceLazy by bindView<View>(R.id.ll_price)
    private val viewDividerDepthLazy by bindView<View>(R.id.view_divider_depth)
    /**
     * This view and the five text views below are filled together by initUsBeforeAfter.
     * refreshTradeStatus uses `!!` on them only after it has called that initializer.
     */
    private var usBeforeAfterView: View? = null
    private var tvUsBeforeAfterPrice: TextView? = null
    private var tvUsBeforeAfterChangeAmount: TextView? = null
    private var tvUsBeforeAfterStatus: TextView? = null
    private var tvUsBeforeAfterStatusNull: TextView? = null
    private var tvUsBeforeAfterChangeRate: TextView? = null
    /**
     * A snapshot taken by updateLimitPrices. The limit-price tap handlers read this snapshot, not
     * the live LiveData value.
     */
    var stockDetail: BaseQuoteDetail? = null
    private val stockFlagViewLazy by bindView<StockFlagView>(R.id.stock_flag_view)
    private val overnightStub by bindView<ViewStub>(R.id.vs_deal_quotation_overnight)
    /**
     * Same lazy pattern as the other rows, filled by initOvernightViews.
     */
    private var overnightView: View? = null
    private var tvOvernightNull: TextView? = null
    private var tvOvernightPrice: TextView? = null
    private var tvOvernightAmount: TextView? = null
    private var tvOvernightRate: TextView? = null

    /**
     * Read once from the account service during construction and reused by setChangeTextColors and
     * clearData.
     */
    val upColor: Int
    val normalColor: Int
    val downColor: Int
    val mAccountService: AccountService = ServiceRouter.instance.accountService() as AccountService
    /**
     * A two-decimal format used for limit prices, both when they are displayed and when they are
     * filled into the order price.
     */
    val df2: DecimalFormat = NumberFormatUtils.getDecimalFormat(2)

    init {
        // The layout is attached to this view here, before any bindView property is read by later
        // calls.
        LayoutInflater.from(context).inflate(R.layout.market_deal_quotation, this, true)
        upColor = mAccountService.getRiseColor()
        normalColor = mAccountService.getFlatColor()
        downColor = mAccountService.getFallColor()
    }

    override fun onDetailWS() {
        refreshPrices()
    }

    override fun onMarketTime() {
        refreshPrices()
    }

    /**
     * On a counter switch, the price area and the stock flag are re-evaluated. The whole panel is
     * hidden when DealCalcHelper says the quotation is hidden for the new counter.
     */
    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        refreshPriceVisibility()
        refreshStockFlag()
        visibleIf(!DealCalcHelper.isQuotationHidden(counterId))
    }

    override fun onFetchBasicInfo(isRefresh: Boolean?) {
        // Calls the DealWatcher implementation explicitly first. The order matters: visibility
        // (which may seed last done from the cached stock), then live prices, then limit prices.
        super<DealWatcher>.onFetchBasicInfo(isRefresh)
        refreshPriceVisibility()
        refreshPrices()
        updateLimitPrices()
    }

    /**
     * Tapping last done fills the live quote's last_done. If that is empty, it falls back to
     * whatever the label currently shows, which after clearData is the placeholder.
     */
    override fun initViews() {
        refreshPriceVisibility()
        tvLastDone.setOnClickListener {
            val detail: BaseQuoteDetail? = iDealStockInterface.getQuoteDetail()
            val lastDone = detail?.getLast_done()
            val text = when (StringUtils.isEmpty(lastDone)) {
                true -> tvLastDone.text.toString()
                else -> lastDone
            }
            mWatcher.fillPriceToEdit(text, true)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        refreshStockFlag()
    }

    /**
     * Resets only the main price line to the placeholder and the flat color. The optional rows
     * keep their last content.
     */
    override fun clearData() {
        tvChangeAmount.text = context.getString(R.string.common_text_placeholder)
        tvChangeRate.text = context.getString(R.string.common_text_placeholder)
        tvLastDone.setText(R.string.common_text_placeholder)
        tvChangeAmount.setTextColor(normalColor)
        tvChangeRate.setTextColor(normalColor)
        tvLastDone.setTextColor(normalColor)
    }

    override fun switchCapitalAccount(account: CapitalAccountItem?) {
        refreshStockFlag()
    }

    /**
     * Each call replaces the flag list's touch listener. The listener consumes every event by
     * returning true, and on each ACTION_UP it builds a new explain view in a popup anchored to
     * the flag view. A tap on the popup's empty area dismisses it.
     */
    private fun refreshStockFlag() {
        stockFlagViewLazy.refreshDisplayBaseNet(iDealStockInterface.getCounterId())
        stockFlagViewLazy.rvStockFlag.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val explainView = stockFlagViewLazy.createStockFlagExplainView()
                val popupWindow = RelativePopupWindow(explainView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                  popupWindow.setAnimationStyle(0)
                popupWindow.showOnAnchor(stockFlagViewLazy, 2, 0, 0, 0, true)
                explainView.setEmptyClickListener { _ -> popupWindow.dismiss() }
            }
            return@setOnTouchListener true
        }
    }

    /**
     * Shows the price line only for a non-empty counter id that QuoteUtils allows prices for, and
     * then seeds last done from the cached stock. When hidden, the pre/post and limit rows are
     * also hidden if they were inflated; the overnight row is left as it is.
     */
    private fun refreshPriceVisibility() {
        val counterId = iDealStockInterface.getCounterId()
        if (!StringUtils.isEmpty(counterId) && QuoteUtils.isShowPrice(counterId)) {
            updateLastDoneFromStock(iDealStockInterface.getCounterId())
            llPriceLazy.visibility = View.VISIBLE
            viewDividerDepthLazy.visibility = View.VISIBLE
        } else {
            llPriceLazy.visibility = View.GONE
            usBeforeAfterView?.visibility = View.GONE
            viewDividerDepthLazy.visibility = View.GONE
            upsAndDownsView?.visibility = View.GONE
        }
    }

    /**
     * Does nothing unless the view model, its LiveData and a BaseQuoteDetail value all exist.
     */
    private fun refreshPrices() {
        iDealStockInterface.getDealViewModel()?.let {
            it.getQuoteDetailLiveData()?.let {
                val detail = if (it.value is BaseQuoteDetail) (it.value as BaseQuoteDetail) else null
                detail?.let {
                    updateLastDone(it.getLast_done(), it.getPrev_close())
                    refreshTradeStatus()
                    refreshOvernight()
                }
            }
        }
    }

    /**
     * Pre-market uses the "prev" label, while post-market and overnight share the "after" label.
     * Any other status, or a missing detail or status, leaves the row hidden or untouched.
     */
    private fun refreshTradeStatus() {
        val marketV2 = iDealStockInterface.getDealViewModel()
        val data = marketV2?.getQuoteDetailLiveData() ?: return
        val detail = if (data.value is BaseQuoteDetail) (data.value as BaseQuoteDetail) else null
        val tradeStatus = detail?.getTrade_status() ?: return
        // Trade statuses 202 and 121 never show the pre/post-market row
        if (tradeStatus == 202 || tradeStatus == 121) {
            usBeforeAfterView?.visibility = View.GONE
            return
        }

        if (QuoteUtils.isPreMarket(tradeStatus)) {
            initUsBeforeAfter()
            usBeforeAfterView!!.visibility = View.VISIBLE
            TextViewUtils.setText(tvUsBeforeAfterStatus, context.getString(R.string.market_trade_status_us_prev))
        } else if (QuoteUtils.isPostMarket(tradeStatus)
                || QuoteUtils.isOvernight(tradeStatus)) {
            initUsBeforeAfter()
            usBeforeAfterView!!.visibility = View.VISIBLE
            TextViewUtils.setText(tvUsBeforeAfterStatus, context.getString(R.string.market_trade_status_us_after))
        } else {
            usBeforeAfterView?.visibility = View.GONE
            return
        }
        // For options, the row stays only when the A/B switch is on and the status is an option
        // extended-trade status, and then the price comes from the extend price. Other counters
        // use the market price.
        var priceStr: String?
        if (QuoteUtils.isOption(iDealStockInterface.getCounterId())) {
            if (!AbConfigManager.isAbEnabled() || !DealCalcHelper.isOptionExtendTradeStatus(tradeStatus)) {
                usBeforeAfterView?.visibility = View.GONE
                return
            }
            priceStr = detail.getExtendPrice()?.last_done
        } else {
            priceStr = detail.getMarket_price()
        }

        TextViewUtils.setText(tvUsBeforeAfterPrice, priceStr)
        // An empty price shows only the null label and hides the price, amount and rate.
        if (StringUtils.isEmpty(priceStr)) {
            showUsBeforeAfterNull()
            return
        }
        tvUsBeforeAfterStatusNull!!.visibility = View.GONE
        tvUsBeforeAfterPrice!!.visibility = View.VISIBLE
        tvUsBeforeAfterChangeAmount!!.visibility = View.VISIBLE
        tvUsBeforeAfterChangeRate!!.visibility = View.VISIBLE
        // Example: with priceStr "10.50" and a preClose of "10.00", amount is 0.50. It is
        // formatted with the decimal count QuoteUtils reads from priceStr, the rate 0.50/10.00 =
        // 0.05 goes to formatChangeRate, and all three labels take the up color.
        val preClose = QuoteUtils.getPrevClose(detail.getTrade_status(),detail.getPretrade_close(),detail.getLast_done())
        val amount = NumberUtils.subtract(priceStr, preClose)
        val amountStr = QuoteUtils.formatChange(amount, QuoteUtils.getDecimalCount(priceStr))
        val rate = NumberUtils.divide(amount.toString(), preClose)
        val rateStr = QuoteUtils.formatChangeRate(rate)
        TextViewUtils.setText(tvUsBeforeAfterPrice, priceStr)
        TextViewUtils.setText(tvUsBeforeAfterChangeAmount, amountStr)
        TextViewUtils.setText(tvUsBeforeAfterChangeRate, rateStr)
        setChangeTextColors(amount.toDouble(), tvUsBeforeAfterPrice!!, tvUsBeforeAfterChangeAmount!!, tvUsBeforeAfterChangeRate!!)
    }

    /**
     * Called only from refreshTradeStatus after initUsBeforeAfter, so the `!!` views exist.
     */
    private fun showUsBeforeAfterNull() {
        tvUsBeforeAfterStatusNull!!.visibility = View.VISIBLE
        tvUsBeforeAfterPrice!!.visibility = View.GONE
        tvUsBeforeAfterChangeAmount!!.visibility = View.GONE
        tvUsBeforeAfterChangeRate!!.visibility = View.GONE
    }

    /**
     * Uses the quote center's cached stock, not the view model. When a cached stock exists, the
     * same last done and previous close are also reported to mWatcher.onPriceChanged; otherwise
     * nothing happens.
     */
    private fun updateLastDoneFromStock(counterId: String?) {
        if (StringUtils.isEmpty(counterId)) return
        val stock = QuoteDataCenter.getInstance().getStock(counterId)
        if (stock != null) {
            updateLastDone(stock.getLast_done(), stock.getPrev_close())
            mWatcher?.onPriceChanged(stock.getLast_done(), stock.getPrev_close())
        }
    }

    /**
     * Idempotent: a second call returns at once. A tap fills the overnight last_done only when it
     * is non-empty, but the click is tracked either way.
     */
    private fun initOvernightViews() {
        if (overnightView != null) {
            return
        }
        val inflatedView = overnightStub.inflate()
        overnightView = inflatedView
        tvOvernightNull = inflatedView.findViewById(R.id.tv_overnight_null)
        tvOvernightPrice = inflatedView.findViewById(R.id.tv_overnight_price)
        tvOvernightAmount = inflatedView.findViewById(R.id.tv_overnight_amount)
        tvOvernightRate = inflatedView.findViewById(R.id.tv_overnight_rate)
        tvOvernightPrice?.setOnClickListener {
            val detail: BaseQuoteDetail? = iDealStockInterface.getQuoteDetail()
            val overnightPrice: OvernightPrice? = detail?.getOvernight_price()
            if (overnightPrice != null) {
                val lastDone = overnightPrice.last_done
                if (!TextUtils.isEmpty(lastDone)) {
                    mWatcher.fillPriceToEdit(lastDone, true)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Idempotent inflation of the limit row. A tap fills the limit price formatted with df2, but
     * only when a snapshot exists and the current deal type needs a price.
     */
    private fun initUpsAndDowns() {
        if (upsAndDownsView != null) {
            return
        }
        val view = upsAndDownsStub.inflate()
        upsAndDownsView = view
        tvUp = view.findViewById(R.id.tv_up)
        tvDown = view.findViewById(R.id.tv_down)
        tvUp?.setOnClickListener {
            if (stockDetail != null) {
                if (SessionUtils.isPriceRequired(iDealStockInterface.getDealInfo().dealType)) {
                    mWatcher.fillPriceToEdit(NumberFormatUtils.format(stockDetail!!.getLimit_up(), df2), true)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tvDown?.setOnClickListener {
            if (stockDetail != null) {
                if (SessionUtils.isPriceRequired(iDealStockInterface.getDealInfo().dealType)) {
                    mWatcher.fillPriceToEdit(NumberFormatUtils.format(stockDetail!!.getLimit_down(), df2), true)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // When the account treats red as rise, up is red and down is green; otherwise the colors
        // are swapped.
        if (mAccountService.isRedRise()) {
            tvUp!!.setTextColor(SkinCompatResources.getColor(context, R.color.common_color_new_quote_reb))
            tvDown!!.setTextColor(SkinCompatResources.getColor(context, R.color.common_color_new_quote_green))
        } else {
            tvUp!!.setTextColor(SkinCompatResources.getColor(context, R.color.common_color_new_quote_green))
            tvDown!!.setTextColor(SkinCompatResources.getColor(context, R.color.common_color_new_quote_reb))
        }
    }

    /**
     * Idempotent inflation of the pre/post row. A tap re-reads the quote at tap time, taking the
     * extend price for options and the market price otherwise, and only when the deal type needs a
     * price.
     */
    private fun initUsBeforeAfter() {
        if (usBeforeAfterView != null) {
            return
        }
        val view = usBeforeAfterStub.inflate()
        usBeforeAfterView = view
        tvUsBeforeAfterPrice = view.findViewById(R.id.tv_us_before_after_price)
        tvUsBeforeAfterChangeAmount = view.findViewById(R.id.tv_us_before_after_change_amount)
        tvUsBeforeAfterStatus = view.findViewById(R.id.tv_us_before_after_status)
        tvUsBeforeAfterStatusNull = view.findViewById(R.id.tv_us_before_after_status_null)
        tvUsBeforeAfterChangeRate = view.findViewById(R.id.tv_us_before_after_change_rate)
        tvUsBeforeAfterPrice?.setOnClickListener {
            if (SessionUtils.isPriceRequired(iDealStockInterface.getDealInfo().dealType)) {
                val detail: BaseQuoteDetail? = iDealStockInterface.getQuoteDetail()
                val price = if (QuoteUtils.isOption(iDealStockInterface.getCounterId())) detail?.getExtendPrice()?.last_done else detail?.getMarket_price()
                // A missing price fills an empty string.
                mWatcher.fillPriceToEdit(price ?: "", true)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Options never show the overnight row. The detail and its overnight price are read from the
     * same LiveData in two passes, and both must be present before the row can appear.
     */
    private fun refreshOvernight() {
        if (QuoteUtils.isOption(iDealStockInterface.getCounterId())) {
            overnightView?.visibility = View.GONE
            return
        }

        var detail: BaseQuoteDetail? = null
        iDealStockInterface.getDealViewModel()?.let {
            it.getQuoteDetailLiveData()?.let {
                detail = if (it.value is BaseQuoteDetail) (it.value as BaseQuoteDetail) else null
            }
        }

        var overnightPrice: OvernightPrice? = null
        iDealStockInterface.getDealViewModel()?.let {
            it.getQuoteDetailLiveData()?.let {
                val value = if (it.value is BaseQuoteDetail) (it.value as BaseQuoteDetail) else null
                if (value != null) {
                    overnightPrice = value.getOvernight_price()
                }
            }
        }

        if (detail == null || overnightPrice == null) {
            overnightView?.visibility = View.GONE
            return
        }

        val overnightQuery = overnightPrice?.last_done
        val tradeStatus = detail!!.getTrade_status()
        // The row appears only while the status is overnight. Its change is measured against the
        // overnight price's own prev_close, not QuoteUtils.getPrevClose. Example: 5.20 against
        // 5.00 gives 0.20, a rate of 0.04, and the up color.
        if (QuoteUtils.isOvernight(tradeStatus)) {
            initOvernightViews()
            overnightView!!.visibility = View.VISIBLE
            TextViewUtils.setText(tvOvernightPrice, overnightQuery)
            if (StringUtils.isEmpty(overnightQuery)) {
                tvOvernightNull!!.visibility = View.VISIBLE
                tvOvernightPrice!!.visibility = View.GONE
                tvOvernightAmount!!.visibility = View.GONE
                tvOvernightRate!!.visibility = View.GONE
                return
            } else {
                tvOvernightNull!!.visibility = View.GONE
                tvOvernightPrice!!.visibility = View.VISIBLE
                tvOvernightAmount!!.visibility = View.VISIBLE
                tvOvernightRate!!.visibility = View.VISIBLE
                val preClose = overnightPrice!!.prev_close
                val amount = NumberUtils.subtract(overnightQuery, preClose)
                val amountStr = QuoteUtils.formatChange(amount, QuoteUtils.getDecimalCount(overnightQuery))
                val rate = NumberUtils.divide(amount.toString(), preClose)
                val rateStr = QuoteUtils.formatChangeRate(rate)
                TextViewUtils.setText(tvOvernightPrice, overnightQuery)
                TextViewUtils.setText(tvOvernightAmount, amountStr)
                TextViewUtils.setText(tvOvernightRate, rateStr)
                setChangeTextColors(amount.toDouble(), tvOvernightPrice!!, tvOvernightAmount!!, tvOvernightRate!!)
            }
        } else {
            overnightView?.visibility = View.GONE
        }
    }

    /**
     * An empty lastDone leaves every label untouched. An empty preClose updates only the price
     * text and keeps the previous change figures and colors.
     */
    @SuppressLint("SetTextI18n")
    private fun updateLastDone(lastDone: String?, preClose: String?) {
        if (StringUtils.isEmpty(lastDone)) {
            return
        }
        tvLastDone.text = lastDone
        if (StringUtils.isEmpty(preClose)) {
            return
        }
        // Example: lastDone "9.80" with preClose "10.00" gives a change of -0.20 and a rate of
        // -0.02, so the amount, rate and price all take the down color.
        val changeAmount = NumberUtils.subtract(lastDone, preClose)
        val changeAmountStr = QuoteUtils.formatChange(changeAmount, QuoteUtils.getDecimalCount(lastDone))
        val changeRate = NumberUtils.divide(changeAmount.toString(), preClose)
        val changeRateStr = QuoteUtils.formatChangeRate(changeRate)
        TextViewUtils.setText(tvChangeAmount, changeAmountStr)
        tvChangeRate.text = changeRateStr
        setChangeTextColors(changeAmount.toDouble(), tvChangeAmount, tvChangeRate, tvLastDone)
    }


    /**
     * Takes the snapshot used by the limit tap handlers. The row is hidden when there is no
     * detail, no counter id, or QuoteUtils reports no price limit for the counter.
     */
    private fun updateLimitPrices() {
        // 涨停价
        stockDetail = iDealStockInterface.getQuoteDetail()
        if (stockDetail == null || TextUtils.isEmpty(iDealStockInterface.getDealInfo().counterId) || !QuoteUtils.hasPriceLimit(iDealStockInterface.getDealInfo().counterId)) {
            upsAndDownsView?.visibility = View.GONE
            return
        }
        // The placeholder is the default handed to setTextOrDefault for each limit label.
        val placeHold = AppContextHolder.getApplication().getString(R.string.common_text_placeholder)
        initUpsAndDowns()
        upsAndDownsView!!.visibility = View.VISIBLE
        TextViewUtils.setTextOrDefault(tvUp, FormatUtils.formatNumber(NumberFormatUtils.format(stockDetail!!.getLimit_up(), df2)), placeHold)
        TextViewUtils.setTextOrDefault(tvDown, FormatUtils.formatNumber(NumberFormatUtils.format(stockDetail!!.getLimit_down(), df2)), placeHold)
    }

    /**
     * Positive is up and exactly 0.0 is flat. Anything else, including NaN (NaN fails both tests),
     * gets the down color.
     */
    private fun setChangeTextColors(change: Double, vararg textViews: TextView) {
        for (textView in textViews) {
            when {
                change > 0 -> {
                    textView.setTextColor(upColor)
                }
                change == 0.0 -> {
                    textView.setTextColor(normalColor)
                }
                else -> {
                    textView.setTextColor(downColor)
                }
            }
        }
    }
    companion object {
        private const val TAG = "DealQuotationView_: "
    }
}
