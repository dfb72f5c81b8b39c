package com.melritec.android.mdtrade.export.viewmodel

import androidx.fragment.app.FragmentActivity
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.common.router.ServiceRouter
import com.melritec.common.global.entity.StockBidAskDepths
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.BuyLimit
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OptionProfitLoss
import com.melritec.android.mdtrade.export.entity.OptionStrategyLeg
import com.melritec.android.mdtrade.export.entity.MlegAvailableOpenQuantity
import com.melritec.android.mdtrade.export.respository.MarketConfigManager
import com.melritec.android.mdtrade.export.respository.TradeConnectionStrategy
import com.melritec.android.mdtrade.export.respository.connection.WsTradeConnectionStrategy
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import callback.RequestCallback
import com.melritec.common.global.entity.AllEstimatedCost
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.mdtrade.data.api.OrderApi
import android.view.View
import appcontext.AppContextHolder
import com.melritec.trade.R
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The state of the order being edited: the deal info, the counter's quote and the account's
 * stock info, the values the inputs are filled with and the price and quantity typed.
 */
open class StockDealViewModel : ViewModel() {

    /**
     * What the page is editing: a new order (DEAL) or an order already placed (MODIFY); a new order from the
     * option list's panel (OPTION_LIST), which may move to another contract.
     */
    enum class PageType { DEAL, MODIFY, OPTION_LIST }

    companion object {
        /** A fractional quantity has at most 4 decimals. */
        const val FRACTION_DECIMALS = 4
    }

    private var dealInfoBean = DealInfoBean()
    var pageType = PageType.DEAL
        private set
    private val quoteDetailLiveData = MutableLiveData<BaseQuoteDetail?>()
    private val orderStockInfoLiveData = MutableLiveData<OrderStockInfo?>()
    private val fillOriginDataLiveData = MutableLiveData<DealFillOriginData?>()
    private val priceLiveData = MutableLiveData<String?>()
    private val inputQtyLiveData = MutableLiveData<String?>()
    private val inputAmountLiveData = MutableLiveData(false)
    private val dealTypeLiveData = MutableLiveData<String?>()
    private val localLegLiveData = MutableLiveData<OptionStrategyLeg?>()
    private val placeOrderRefreshLiveData = MutableLiveData<Boolean>()
    private val referencePriceLiveData = MutableLiveData<String?>()
    private val validityDateLiveData = MutableLiveData<String?>()
    private val estimateFeesLiveData = MutableLiveData<AllEstimatedCost?>()
    private val inputAmountValueLiveData = MutableLiveData<String?>()
    private val totalPriceLiveData = MutableLiveData<BigDecimal>()
    private val discardAmountLiveData = MutableLiveData<BigDecimal?>()
    private val avgCostLiveData = MutableLiveData<String?>()
    private val buyingPowerLiveData = MutableLiveData<BigDecimal>()
    private val openCloseTypeLiveData = MutableLiveData<String?>()
    private val optionProfitLossLiveData = MutableLiveData<OptionProfitLoss?>()

    fun getDealInfoBean(): DealInfoBean = dealInfoBean

    fun setDealInfoBean(bean: DealInfoBean) {
        dealInfoBean = bean
        dealTypeLiveData.value = bean.dealType
    }

    fun setPageType(type: PageType) {
        pageType = type
    }

    fun getQuoteDetailLiveData(): MutableLiveData<BaseQuoteDetail?> = quoteDetailLiveData

    fun setQuoteDetail(detail: BaseQuoteDetail?) {
        quoteDetailLiveData.value = detail
        onQuote(detail)
        calculateOptionProfitLoss(getTransactionPrice()?.toBigDecimalOrNull(), getTransactionVolume()?.toBigDecimalOrNull())
    }

    private val buyOnePriceLiveData = MutableLiveData<String?>()
    private val sellOnePriceLiveData = MutableLiveData<String?>()
    private val priceTraceTypeLiveData = MutableLiveData<Int>()

    /** Bid 1 / ask 1 of the counter, as the quote gives them. */
    fun getBuyOnePriceLiveData(): MutableLiveData<String?> = buyOnePriceLiveData

    fun getSellOnePriceLiveData(): MutableLiveData<String?> = sellOnePriceLiveData

    /** The quote price the order price follows (DealInfoBean.dealPriceTraceType). */
    fun getPriceTraceTypeLiveData(): MutableLiveData<Int> = priceTraceTypeLiveData

    /** The deal info keeps the quote's last price, bid/ask 1 and the tick at the price; the bid/ask followers are told. */
    private fun onQuote(detail: BaseQuoteDetail?) {
        detail ?: return
        val status = detail.trade_status ?: 0
        tradeSessionLiveData.value = when {
            QuoteUtils.isOvernight(status) -> CommonConst.SESSION_OVERNIGHT
            QuoteUtils.isPreMarket(status) || QuoteUtils.isPostMarket(status) -> CommonConst.SESSION_ANY_TIME
            else -> CommonConst.SESSION_RTH_ONLY
        }
        dealInfoBean.price = detail.currentMarketPrice
        dealInfoBean.priceStep = DealCalcHelper.getPriceStep(dealInfoBean.counterId, detail.currentMarketPrice?.toDoubleOrNull() ?: 0.0, dealInfoBean.bid_sizes).toPlainString()
        updateDepths(detail.currentBidDepths.orEmpty(), detail.currentAskDepths.orEmpty())
    }

    /** Bid 1 / ask 1 as the order book tells them. */
    fun setBidPrice(price: String) {
        dealInfoBean.buyOnePrice = price
        buyOnePriceLiveData.value = price
    }

    fun setAskPrice(price: String) {
        dealInfoBean.sellOnePrice = price
        sellOnePriceLiveData.value = price
    }

    /** The order book's depths as shown: bid 1 / ask 1 follow them. */
    fun updateDepths(bids: List<StockBidAskDepths?>, asks: List<StockBidAskDepths?>) {
        bids.firstOrNull()?.price?.let { setBidPrice(it) }
        asks.firstOrNull()?.price?.let { setAskPrice(it) }
    }

    fun getOrderStockInfoLiveData(): MutableLiveData<OrderStockInfo?> = orderStockInfoLiveData

    fun setOrderStockInfo(info: OrderStockInfo?) {
        orderStockInfoLiveData.value = info
        calculateTotalPrice()
    }

    fun getFillOriginDataLiveData(): MutableLiveData<DealFillOriginData?> = fillOriginDataLiveData

    fun getInputQtyLiveData(): MutableLiveData<String?> = inputQtyLiveData

    fun getInputAmountLiveData(): MutableLiveData<Boolean> = inputAmountLiveData

    fun getDealTypeLiveData(): MutableLiveData<String?> = dealTypeLiveData

    /** Told each time the order button must be looked at again. */
    fun getPlaceOrderRefreshLiveData(): MutableLiveData<Boolean> = placeOrderRefreshLiveData

    /** The price an order type priced from another one refers to. */
    fun getReferencePriceLiveData(): MutableLiveData<String?> = referencePriceLiveData

    /** The day a good-till-date order expires. */
    fun getValidityDateLiveData(): MutableLiveData<String?> = validityDateLiveData

    /** The price typed. */
    fun getDealPrice(): MutableLiveData<String?> = priceLiveData

    /** The money typed when the quantity is given as an amount. */
    fun getInputAmount(): MutableLiveData<String?> = inputAmountValueLiveData

    /** Price x quantity of the order; null until both are known. */
    fun getTotalPrice(): MutableLiveData<BigDecimal> = totalPriceLiveData

    /** Of the money typed, what the whole quantity can't use. */
    fun getDiscardAmount(): MutableLiveData<BigDecimal?> = discardAmountLiveData

    /** The holding's average cost after this order, as the server estimates it. */
    fun getAvgCostLiveData(): MutableLiveData<String?> = avgCostLiveData

    /** Works out the order's total (an option's contracts times its shares per contract) and, for an amount typed, what of it is left over. */
    fun calculateTotalPrice() {
        val price = getTransactionPrice()?.toBigDecimalOrNull()
        val qty = getTransactionVolume()?.toBigDecimalOrNull()
        // An option's quantity counts contracts, each of optionUnitNum shares.
        val unit = if (QuoteUtils.isOptionCounter(dealInfoBean.counterId)) BigDecimal(dealInfoBean.optionUnitNum) else BigDecimal.ONE
        val total = if (price != null && qty != null) price.multiply(qty).multiply(unit) else null
        totalPriceLiveData.value = total
        val amount = inputAmountValueLiveData.value?.toBigDecimalOrNull()
        discardAmountLiveData.value = if (isAmountMode() && amount != null && total != null) amount.subtract(total) else null
        calculateOptionProfitLoss(price, qty)
    }

    /**
     * A single option order's most profit and loss at expiry and its break-even price (the profit/loss row): per
     * share, times the quantity and the shares per contract, cut to 2 places as the strategy legs cut theirs; an
     * unbounded side reads trade_infinite_str. Shown (visible 0) once the order has a price and a quantity.
     */
    private fun calculateOptionProfitLoss(price: BigDecimal?, qty: BigDecimal?) {
        if (!QuoteUtils.isOptionCounter(dealInfoBean.counterId) || dealInfoBean.optionStrategyLeg != null) return
        val strike = quoteDetailLiveData.value?.getStrikePrice()?.toBigDecimalOrNull()
        val direction = orderStockInfoLiveData.value?.getContract_direction()
        if (price == null || qty == null || qty.signum() <= 0 || strike == null || direction == null) {
            optionProfitLossLiveData.value = OptionProfitLoss(View.GONE)
            return
        }
        val call = direction == "C"
        val shares = qty.multiply(BigDecimal(dealInfoBean.optionUnitNum))
        val money = { perShare: BigDecimal -> perShare.multiply(shares).setScale(2, RoundingMode.DOWN).toPlainString() }
        val infinite = AppContextHolder.getContext().getString(R.string.trade_infinite_str)
        // A put is worth at most its strike (the underlying at 0); a call has no ceiling.
        val putValue = strike.subtract(price)
        val profitLoss = if (dealInfoBean.orderAction == 1) {
            (if (call) infinite else money(putValue)) to money(price.negate())
        } else {
            money(price) to (if (call) infinite else money(putValue.negate()))
        }
        val breakEven = if (call) strike.add(price) else strike.subtract(price)
        optionProfitLossLiveData.value = OptionProfitLoss(View.VISIBLE, profitLoss.first, profitLoss.second, breakEven.toPlainString())
    }

    /** What the account may still spend on the counter. */
    fun getBuyingPowerData(): MutableLiveData<BigDecimal> = buyingPowerLiveData

    /** Whether an option order opens ("OPEN") or closes ("CLOSE") a position. */
    fun getOpenCloseType(): MutableLiveData<String?> = openCloseTypeLiveData

    /** An option order's most profit and loss. */
    fun getOptionProfitLoss(): MutableLiveData<OptionProfitLoss?> = optionProfitLossLiveData

    /** The fees the server estimates for the order. */
    fun getEstimateFeesLiveData(): MutableLiveData<AllEstimatedCost?> = estimateFeesLiveData

    /** Quantities are typed as an amount of money rather than a number of shares. */
    fun isAmountMode(): Boolean = inputAmountLiveData.value == true

    fun updatePrice(price: String?) {
        priceLiveData.value = price
    }

    fun updateQty(qty: String?) {
        inputQtyLiveData.value = qty
    }

    fun updateInputQty(qty: String?) {
        updateQty(qty)
    }

    /** The side (1 buy, 2 sell) as it changes. */
    private val orderActionLiveData = MutableLiveData<Int>()

    fun getOrderActionLiveData(): MutableLiveData<Int> = orderActionLiveData

    fun setOrderAction(action: Int) {
        dealInfoBean.orderAction = action
        orderActionLiveData.value = action
        calculateOptionProfitLoss(getTransactionPrice()?.toBigDecimalOrNull(), getTransactionVolume()?.toBigDecimalOrNull())
    }

    /** The counter trades in its grey market (before listing): limit orders only. */
    fun isDarkOrder(): Boolean = orderStockInfoLiveData.value?.dark_trading == true

    /** The counter can be traded (its stock info says so). */
    val isSupportedOrder: Boolean
        get() = orderStockInfoLiveData.value?.isSupport_trade == true

    /** The order's (entrusted) price: as getTransactionPrice gives it. */
    fun getCommissionsPrice(): String? = getTransactionPrice()

    /** The trailing order's limit offset (the limit price lies this far past the trigger). */
    fun updateLimitOffset(offset: String?) {
        dealInfoBean.limitOffset = offset
    }

    fun updateTriggerPrice(price: String?) {
        dealInfoBean.triggerPrice = price
    }

    fun updateDealType(dealType: String?) {
        dealInfoBean.dealType = dealType
        dealTypeLiveData.value = dealType
    }

    /** The option leg chosen on the page before the order opens (see DealStockActivity). */
    fun updateLocalLeg(leg: OptionStrategyLeg?) {
        dealInfoBean.optionStrategyLeg = leg
        localLegLiveData.value = leg
    }

    /** The price the order goes with: the one typed (none while the field is empty); a type sent without a price (market) goes by the last price. */
    fun getTransactionPrice(): String? = priceLiveData.value?.takeIf { it.isNotEmpty() }
        ?: getDefaultPrice()?.takeUnless { com.melritec.mdtrade.utils.SessionUtils.isPriceRequired(dealInfoBean.dealType) }

    fun getTransactionVolume(): String? = inputQtyLiveData.value

    fun getDefaultPrice(): String? = quoteDetailLiveData.value?.last_done

    fun getForceOnlyRth(): String? = dealInfoBean.force_only_rth

    /** The counter is traded in fractions of a share: quantities take decimals. */
    fun isFractionalSharesMode(): Boolean = orderStockInfoLiveData.value?.fractional_shares == true

    /** Decimals a quantity takes ([forAmount]: the quantity an amount buys). */
    fun getQuantityDecimalCount(forAmount: Boolean): Int = if (isFractionalSharesMode()) FRACTION_DECIMALS else 0

    /** The quick trade panel of the stock detail page (Java: setQuickDeal) rather than the order page. */
    var isQuickDeal = false

    /**
     * Points the order at [counterId] (side [direction], a buy when null; [price] as typed), then
     * fetches the counter's quote and the account's stock info.
     */
    fun loadData(counterId: String?, direction: String?, price: String?) {
        dealInfoBean.switchCounterId(counterId, dealInfoBean.stockName, direction ?: "1")
        priceLiveData.value = price
        refreshStockData(counterId)
        refreshing = false
    }

    /** The quote and stock info coming in refresh what the page shows already (pull to refresh, an order moved). */
    private var refreshing = false

    fun getDisplayDetail(): Boolean = refreshing

    /** The account's orders moved (PriceManager): its buying power and holdings of the counter are fetched again. */
    fun refreshByDataCenter() {
        refreshing = true
        requestOrderStockInfo(dealInfoBean.counterId)
    }

    /** The order's trading session as the page shows it (see getRthSessionState). */
    private val rthStateLiveData = MutableLiveData<String?>()

    fun getRthStateData(): MutableLiveData<String?> = rthStateLiveData

    /**
     * Fetches the counter's quote and then its stock info (pull to refresh). The stock info's arrival fills the
     * inputs, and the price input seeds itself from the quote's last price then, so the quote comes first.
     */
    fun refreshStockData(counterId: String?) {
        refreshing = true
        OrderApi.getInstance().getQuoteDetail(counterId).enqueue(object : RequestCallback<BaseQuoteDetail>() {
            override fun onReqSuccess(result: BaseQuoteDetail?) {
                // A deal opened by counter alone (the stock page's quick panel) takes the stock's name from its quote.
                if (dealInfoBean.stockName.isNullOrEmpty()) dealInfoBean.stockName = result?.stock_name
                setQuoteDetail(result)
                requestOrderStockInfo(counterId, true, null)
            }

            override fun onReqFailed(code: Int, message: String?) {
                requestOrderStockInfo(counterId, true, null)
            }
        })
    }

    /** Fetches what the account may do with [counterId]; [callback] gets (success, info, error message). */
    @JvmOverloads
    fun requestOrderStockInfo(counterId: String?, callback: ((Boolean, OrderStockInfo?, String?) -> Unit)? = null) =
        requestOrderStockInfo(counterId, false, callback)

    /**
     * As above; with [fill] (the fetch after the quote) its arrival fills the page's inputs (again) from what is kept
     * of the order. Other fetches (an order of the account moved) leave what was typed or picked.
     */
    private fun requestOrderStockInfo(counterId: String?, fill: Boolean, callback: ((Boolean, OrderStockInfo?, String?) -> Unit)?) {
        OrderApi.getInstance().getOrderStockInfo(counterId).enqueue(object : RequestCallback<OrderStockInfo>() {
            override fun onReqSuccess(result: OrderStockInfo?) {
                dealInfoBean.holdCanSellNum = result?.holdCanSellNum?.toDoubleOrNull() ?: 0.0
                dealInfoBean.lot_size = result?.lot_size
                dealInfoBean.optionUnitNum = result?.stock_contract?.multiplier ?: 0
                orderStockInfoLiveData.value = result
                calculateTotalPrice() // an option's shares per contract and call/put are known now
                qtyAmountCutSupportedLiveData.value = result?.fractional_shares == true
                if (fill) {
                    fillOriginDataLiveData.value = fillOriginDataLiveData.value
                }
                callback?.invoke(true, result, null)
                refreshQuantity()
            }

            override fun onReqFailed(code: Int, message: String?) {
                callback?.invoke(false, null, message)
            }
        })
    }

    private val buyLimitLiveData = MutableLiveData<BuyLimit>()
    private val cashBuyQtyLiveData = MutableLiveData<BigDecimal?>()
    private val financingBuyQtyLiveData = MutableLiveData<BigDecimal?>()
    private val shortSellQtyLiveData = MutableLiveData<BigDecimal?>()
    private val buyBackQtyLiveData = MutableLiveData<BigDecimal?>()
    private val holdingQtyLiveData = MutableLiveData<BigDecimal?>()
    private val sellableQtyLiveData = MutableLiveData<BigDecimal?>()
    private val quantityRefreshStateLiveData = MutableLiveData<QuantityRefreshState>()

    fun getBuyLimit(): MutableLiveData<BuyLimit> = buyLimitLiveData

    /** The quantity row may switch to typing an amount: the counter trades in fractions of a share. */
    private val qtyAmountCutSupportedLiveData = MutableLiveData(false)

    fun qtyAmountCutSupported(): MutableLiveData<Boolean> = qtyAmountCutSupportedLiveData

    fun getCashBuyQty(): MutableLiveData<BigDecimal?> = cashBuyQtyLiveData

    fun getFinancingBuyQty(): MutableLiveData<BigDecimal?> = financingBuyQtyLiveData

    fun getShortSellQty(): MutableLiveData<BigDecimal?> = shortSellQtyLiveData

    fun getBuyBackQty(): MutableLiveData<BigDecimal?> = buyBackQtyLiveData

    fun getHoldingQty(): MutableLiveData<BigDecimal?> = holdingQtyLiveData

    /** What the account may sell of the counter now; null until fetched. */
    fun getSellableQty(): BigDecimal? = sellableQtyLiveData.value

    fun sellableQtyData(): MutableLiveData<BigDecimal?> = sellableQtyLiveData

    fun getQuantityRefreshState(): MutableLiveData<QuantityRefreshState> = quantityRefreshStateLiveData

    /** Fetches what the account can buy and sell of the counter at the order's price (over the socket, else HTTP). */
    fun refreshQuantity() {
        quantityLoading = true
        val counterId = dealInfoBean.counterId
        tradeConnectionStrategy.estimateBuyLimit(getTransactionPrice(), counterId, QuoteUtils.getMarket(counterId),
            orderStockInfoLiveData.value?.settlementCurrency, null, null, dealInfoBean.orderAction, dealInfoBean.dealType,
            isFractionalSharesMode(), counterId, object : TradeConnectionStrategy.RequestListener {
            override fun notifyBuyLimit(cacheKey: String?, result: BuyLimit?) {
                if (!isActive(cacheKey)) return
                cashBuyQtyLiveData.value = result?.cash_max_qty?.toBigDecimalOrNull()
                financingBuyQtyLiveData.value = result?.margin_max_qty?.toBigDecimalOrNull()
                shortSellQtyLiveData.value = result?.short_max_qty?.toBigDecimalOrNull()
                buyBackQtyLiveData.value = result?.buy_back_qty?.toBigDecimalOrNull()
                holdingQtyLiveData.value = result?.holding_qty?.toBigDecimalOrNull()
                sellableQtyLiveData.value = result?.sellable_qty?.toBigDecimalOrNull()
                buyLimitLiveData.value = result
                quantityLoading = false
                quantityRefreshStateLiveData.value = QuantityRefreshState(null)
            }

            override fun notifyMlegOpenQuantity(cacheKey: String?, data: MlegAvailableOpenQuantity?) {
                if (isActive(cacheKey)) mlegAvailableOpenQuantityLiveData.value = data
            }

            override fun onError(message: String?) {
                quantityLoading = false
                quantityRefreshStateLiveData.value = QuantityRefreshState(message ?: "")
            }

            /** An answer for a counter the form no longer holds is dropped. */
            override fun isActive(cacheKey: String?): Boolean = cacheKey?.startsWith("${dealInfoBean.counterId}-") == true
        })
    }

    private val tradeConnectionStrategy: TradeConnectionStrategy = WsTradeConnectionStrategy()

    /** The quantity typed (quantity mode), or the amount typed (amount mode). */
    fun getQtyValue(): String? = inputQtyLiveData.value

    fun getAmountValue(): String? = inputAmountValueLiveData.value

    /** A quantity typed: kept, and the order's total worked out again ([fromAmount]: it came from an amount; [direction] the grid side). */
    fun validateQty(value: String, fromAmount: Boolean, direction: Int?) {
        updateInputQty(value)
        calculateTotalPrice()
    }

    /** An amount typed: kept, and the quantity it buys at the order's price (cut to the counter's decimals). */
    fun validateAmount(value: String) {
        inputAmountValueLiveData.value = value
        val amount = value.toBigDecimalOrNull()
        val price = getTransactionPrice()?.toBigDecimalOrNull()
        inputQtyLiveData.value = if (amount == null || price == null || price.signum() <= 0) null
        else amount.divide(price, getQuantityDecimalCount(true), java.math.RoundingMode.DOWN).toPlainString()
        calculateTotalPrice()
    }

    /** The amount [amount] priced again (the price or the order type changed). */
    fun updateAmount(amount: String?, refresh: Boolean) {
        if (amount != null) validateAmount(amount)
    }

    /** What the account can buy and sell is being fetched. */
    fun isQuantityLoading(): Boolean = quantityLoading

    private var quantityLoading = false

    /** How the last fetch of the quantities ended: an error message, or none when it succeeded. */
    class QuantityRefreshState(private val error: String?) {
        fun getError(): String? = error

        fun isSuccess(): Boolean = error == null
    }

    /** Drops what was typed; the counter, its quote and its stock info stay. */
    fun clearInput() {
        priceLiveData.value = null
        inputQtyLiveData.value = null
        fillOriginDataLiveData.value = null
    }

    /** The session the counter's market is in now (CommonConst.SESSION_*), from the quote's trade status. */
    private val tradeSessionLiveData = MutableLiveData<String>()

    fun getTradeSession(): MutableLiveData<String> = tradeSessionLiveData

    /** The quick panel's extra rows (the intraday quantities) are expanded. */
    private val expandStateLiveData = MutableLiveData<Boolean>()

    fun getExpandState(): MutableLiveData<Boolean> = expandStateLiveData

    /** The panel's rows below the form (the order book, the account) show; the stock page hides them when its drawer closes. */
    private val restDataVisibleLiveData = MutableLiveData<Boolean>()

    fun getRestDataVisible(): MutableLiveData<Boolean> = restDataVisibleLiveData

    /** The option strategy's legs changed: their rows are drawn again. */
    private val legRefreshLiveData = MutableLiveData<Boolean>()

    fun getLegRefreshLiveData(): MutableLiveData<Boolean> = legRefreshLiveData

    /** The panel now trades [counterId] (the stock page moved to another counter): same side, name to come with its quote. */
    fun updateCounterId(counterId: String?) {
        dealInfoBean.switchCounterId(counterId, null, dealInfoBean.orderAction.toString())
    }

    /** Drops everything of the counter before another one is loaded. */
    fun resetData() {
        clearInput()
        quoteDetailLiveData.value = null
        orderStockInfoLiveData.value = null
    }

    /** The coupon the member picked for the order's fees was dropped, picked, or none is offered: the fees are estimated again. */
    fun onCouponUnused() {
        estimateFeesLiveData.value = estimateFeesLiveData.value
    }

    fun onCouponUsed() {
        estimateFeesLiveData.value = estimateFeesLiveData.value
    }

    fun onCouponHidden() {
        estimateFeesLiveData.value = estimateFeesLiveData.value
    }

    /** The price defaults are reckoned from: the last price of the quote. */
    fun getReferencePrice(): String? = quoteDetailLiveData.value?.last_done

    /** The counter's price in the session now (the quote's), which a market-price fill puts in the form. */
    fun marketPrice(): String? = quoteDetailLiveData.value?.currentMarketPrice

    /** Drops the deal: what was typed, the counter's quote and stock info, and the counter itself. */
    fun clearDealData() {
        resetData()
        setDealInfoBean(DealInfoBean())
    }

    /** The order is an option strategy (several legs) rather than one counter. */
    fun isOptionStrategy(): Boolean = dealInfoBean.optionStrategyLeg != null

    /** The best bid and ask of each leg of an option strategy, by the leg's counter id. */
    class OptionStrategyQuote(private val bids: Map<String, String?>, private val asks: Map<String, String?>) {
        fun getBidOne(counterId: String?): String? = bids[counterId]

        fun getAskOne(counterId: String?): String? = asks[counterId]
    }

    private val optionStrategyQuoteLiveData = MutableLiveData<OptionStrategyQuote?>()

    fun optionStrategyQuote(): MutableLiveData<OptionStrategyQuote?> = optionStrategyQuoteLiveData

    /** Fetches the quote of each leg of the order's option strategy; each answer redraws the strategy quote. */
    fun refreshOptionStrategyQuote() {
        val bids = HashMap<String, String?>()
        val asks = HashMap<String, String?>()
        dealInfoBean.optionStrategyLeg?.option_legs?.mapNotNull { it.counter_id }?.forEach { counterId ->
            OrderApi.getInstance().getQuoteDetail(counterId).enqueue(object : RequestCallback<BaseQuoteDetail>() {
                override fun onReqSuccess(result: BaseQuoteDetail?) {
                    bids[counterId] = result?.currentBidDepths?.firstOrNull()?.price
                    asks[counterId] = result?.currentAskDepths?.firstOrNull()?.price
                    optionStrategyQuoteLiveData.value = OptionStrategyQuote(HashMap(bids), HashMap(asks))
                }

                override fun onReqFailed(code: Int, message: String?) {}
            })
        }
    }

    /** What a multi-leg (strategy) order can open, and its margin per unit. */
    private val mlegAvailableOpenQuantityLiveData = MutableLiveData<MlegAvailableOpenQuantity?>()

    fun getMlegAvailableOpenQuantityData(): MutableLiveData<MlegAvailableOpenQuantity?> = mlegAvailableOpenQuantityLiveData

    fun getMlegAvailableOpenQuantity(): MlegAvailableOpenQuantity? = mlegAvailableOpenQuantityLiveData.value

    /** The market figures of the counter the quote doesn't carry (an option's greeks). */
    private val marketRepository = MarketConfigManager()

    fun getRepository(): MarketConfigManager = marketRepository
}

/** The order's trading session: the one picked, else the one the page starts with (regular hours). */
fun getRthSessionState(viewModel: StockDealViewModel): String? =
    viewModel.getForceOnlyRth() ?: CommonConst.DEFAULT_FORCE_ONLY_RTH

/**
 * Opens the order page to sell the stock the deal is on. [callback] hears at once that no order is
 * placed yet (the order page places it).
 */
fun StockDealViewModel.startSell(activity: FragmentActivity, short: Boolean,
                                 callback: (isSuccess: Boolean, order: Order?, tradeToken: String?, source: Int?) -> Unit) {
    val info = DealInfoBean(getDealInfoBean().counterId, getDealInfoBean().stockName, 2)
    ServiceRouter.build("/trade/order").withParcelable("deal_info", info).navigation(activity)
    callback(false, null, null, null)
}
