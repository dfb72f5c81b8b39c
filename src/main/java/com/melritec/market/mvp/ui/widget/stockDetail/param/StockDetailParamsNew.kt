/*
 * Renders a stock's key statistics as a grid of title and value cells that can be folded to one
 * row, folded to two rows, or shown in full. The view builds one cell per StockDetailParamType
 * value and asks a lazily created DefaultParamsProvider to format each value from the host's
 * current stock data. The adapter's getItemCount limits how many cells are visible according to
 * displayMode. A click on the mode control cycles displayMode, stores it through MarketConfig3,
 * reports the click and redraws. Every data callback from the base view also ends in
 * refreshRecyclerView, so cells rebind with the latest quote, which the provider reads through the
 * host on each access.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.expansion.notifyRecyclerView
import com.melritec.common.kotlin.extends_.addItems
import com.melritec.common.kotlin.extends_.buildSpan
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.formatWith
import com.melritec.common.kotlin.extends_.stringRes
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.entity.WarrantDetail
import com.melritec.common.utils.foldscreen.FoldScreenHelper
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.config.MarketConfig3
import com.melritec.market.databinding.ItemStockDetailParamsNewBinding
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView
import com.melritec.market.mvp.ui.widget.stockDetail.config.StockDetailParamType
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import app.stockdetail.IStockDetailView
import lb.push.quote.gateway.OSLQuoteDetail
import lb.quote.gateway.MarketClearOuterClass
import lb.quote.gateway.OptionDetailResponseOuterClass
import unnamed.throttleClick
import java.text.DecimalFormat
import java.util.Locale

/**
 * The layout is inflated into this view during init, so the three child views exist before
 * initView wires up listeners and the adapter.
 */
class StockDetailParamsNew(context: Context, attrs: AttributeSet?) : 
    BaseStockDetailConstraintView(context, attrs) {
    /**
     * Row mode: 1 shows one grid row, 2 shows two rows, and 0x7fffffff removes the cap in
     * getItemCount. It starts at 2 and is replaced by the stored value in initView.
     */
    private var displayMode = 2
    /**
     * Holds the parameter types the adapter is built over; getItemCount hides entries from the end
     * of this list rather than removing any.
     */
    private val paramTypes = ArrayList<StockDetailParamType>()
    private val recyclerView: RecyclerView
    private val modeClickGroup: FrameLayout
    private val modeIcon: ImageView
    /**
     * Kept as a field so getItemCount can read the live span count; the fallback of 4 there
     * applies only while this is null.
     */
    private var layoutManager: GridLayoutManager? = null
    /**
     * Built on first use and then reused. It keeps a reference to iStockDetailInterface, not a
     * copy of its data, so later updates on the host appear on the next bind.
     */
    private val paramsItemLazy: Lazy<DefaultParamsProvider> = lazy {
        DefaultParamsProvider(context, iStockDetailInterface)
    }
    init {
        // Filled once from the enum, so declaration order is grid order: the first 4 or 8 types
        // are the ones seen while the grid is folded.
        paramTypes.addItems(StockDetailParamType.values())
        // Inflates with attachToRoot true, which is what lets the findViewById calls below find
        // the children; each !! makes construction fail if that id is missing from the layout.
        LayoutInflater.from(context).inflate(R.layout.market_view_param_detail_new, this, true)
        recyclerView = findViewById<RecyclerView>(R.id.rv_params)!!
        modeClickGroup = findViewById<FrameLayout>(R.id.group_iv_click)!!
        modeIcon = findViewById<ImageView>(R.id.iv_click_mode)!!
        setBackgroundResource(R.color.front_bg_color_1)
        // Runs last so the three view fields are assigned before listeners and the adapter are
        // attached to them.
        initView()
    }

    private fun getValueColor(param: StockDetailParamType): Int {
        return 0
    }

    /**
     * Delegates to the provider, which returns "--" for every type while no StockDetail is
     * available.
     */
    private fun getParamValue(param: StockDetailParamType): String {
        return mParamsItem.formatParam(param)
    }

    /**
     * Modes 1 and 2 are both folded and share the down arrow; only the unbounded 0x7fffffff mode
     * shows the double up arrow.
     */
    private fun updateModeIcon() {
        if (displayMode <= 2) {
            modeIcon.setImageResource(R.mipmap.market_common_down_small)
        } else {
            modeIcon.setImageResource(R.mipmap.up_small_double)
        }
    }

    private val modeClickListener: (View?) -> Unit = {
        if (displayMode == 2) {
            displayMode = 0x7fffffff
        } else if (displayMode == 0x7fffffff) {
            displayMode = 1
        } else {
            displayMode = 2
        }
        MarketConfig3.setDisplayMode(displayMode)
        NewsTrackReporter.reportModeClick(iBaseSecurityInfoProvide.stockName,
                counterId,
                iBaseSecurityInfoProvide.tpl.toString())
        updateModeIcon()
        refreshRecyclerView()
    }

    /**
     * The single redraw point, used both by the mode click and by every data callback below.
     */
    private fun refreshRecyclerView() {
        recyclerView.notifyRecyclerView()
    }

    private fun resetState() {

    }

    /**
     * Reading this property forces paramsItemLazy, so the first bind that needs a value or
     * currency creates the provider.
     */
    private val mParamsItem: DefaultParamsProvider
        get() = paramsItemLazy.value

    private fun initView() {
        // Cycles 2 to 0x7fffffff to 1 and back to 2; any other value, such as 0, falls to 2.
        modeClickGroup.throttleClick {
            if (displayMode == 2) {
                displayMode = 0x7fffffff
            } else if (displayMode == 0x7fffffff) {
                displayMode = 1
            } else {
                displayMode = 2
            }
            // Stores the new mode before redrawing, so initView can read it back through
            // getDisplayMode when the view is created again.
            MarketConfig3.setDisplayMode(displayMode)
            NewsTrackReporter.reportModeClick(iBaseSecurityInfoProvide.stockName,
                    counterId,
                    iBaseSecurityInfoProvide.tpl.toString())
            updateModeIcon()
            refreshRecyclerView()
        }

        // Restores the stored mode but never starts expanded: 0x7fffffff and 0 both become 2,
        // while a stored 1 is kept. For example, a stored 0x7fffffff opens with two rows.
        displayMode = MarketConfig3.getDisplayMode()
        if (displayMode == 0x7fffffff || displayMode == 0) {
            displayMode = 2
        }

        // Fold screens get 8 columns and other screens get 4. This also doubles the cell caps, so
        // mode 2 shows 16 cells on a fold screen versus 8 otherwise.
        val isFoldScreen = FoldScreenHelper.isFoldScreen()
        layoutManager = GridLayoutManager(context, if (isFoldScreen) 8 else 4)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = object : BaseBindingAdapter<ItemStockDetailParamsNewBinding, StockDetailParamType>(paramTypes) {
            override fun getLayoutResId(viewType: Int): Int {
                return R.layout.item_stock_detail_params_new
            }

            // Called for each visible cell. Both click listeners are cleared first because a
            // recycled view may still carry a handler from a cell that had a drawable.
            override fun onBindItem(binding: ItemStockDetailParamsNewBinding?, item: StockDetailParamType, position: Int, holder: BaseViewHolder?) {
                binding?.run {
                    tvTitle.setOnClickListener(null)
                    tvContent.setOnClickListener(null)

                    // The title is the base string plus optional 7dp suffixes: the right-top label
                    // and, if the type asks for it, a currency code.
                    tvTitle.buildSpan {
                        append(stringRes(item.titleRes))
                        if (item.rightTopTitleRes != 0) {
                            append(stringRes(item.rightTopTitleRes), textSize = dp(7), verticalAlignment = 48)
                        }
                        if (item.showCurrencyType) {
                            // Checked in this order: a US counter (isWarrantMode) gives USD,
                            // otherwise an HK counter (isOptionLoaded) gives HKD, otherwise the
                            // StockDetail currency. That last value is read through
                            // iStockDetailInterface directly, not through the provider's null
                            // check.
                            val currency = if (mParamsItem.isWarrantMode()) {
                                "USD"
                            } else if (mParamsItem.isOptionLoaded()) {
                                "HKD"
                            } else {
                                iStockDetailInterface.stockDetail.currency
                            }
                            append(currency, textSize = dp(7), verticalAlignment = 48)
                        }
                        if (item.titleRightDrawable != 0) {
                            appendDrawable(item.titleRightDrawable)
                            this@run.tvTitle.throttleClick { }
                        }
                    }

                    // Types without needValue get an empty value line. The text is reset
                    // explicitly so that a recycled cell cannot keep an old value.
                    if (item.needValue) {
                        tvContent.buildSpan {
                            append(getParamValue(item), getValueColor(item))
                            if (item.valueRightDrawable != 0) {
                                appendDrawable(item.valueRightDrawable)
                                this@run.tvContent.throttleClick { }
                            }
                        }
                    } else {
                        tvContent.text = ""
                    }
                }
            }

            // The caps are applied here rather than by shrinking paramTypes. With 30 types and 4
            // columns, mode 1 returns 4, mode 2 returns 8, and mode 0x7fffffff returns all 30;
            // with fewer types than the cap, all of them show.
            override fun getItemCount(): Int {
                var count = super.getItemCount()
                if (displayMode == 1) {
                    return Math.min(count, layoutManager?.spanCount ?: 4)
                }
                if (displayMode == 2) {
                    count = Math.min(count, (layoutManager?.spanCount ?: 4) * 2)
                }
                return count
            }

        }

    }

    /**
     * The counterId argument is not used; values come from the host at bind time, so a redraw is
     * all this needs.
     */
    override fun loadData(counterId: String?) {
        refreshRecyclerView()
    }

    /**
     * The super call runs first so the base view handles the option update before the cells
     * rebind; the other callbacks below follow the same order.
     */
    override fun onOptionDetailInitiated(optionDetailResponse: OptionDetailResponseOuterClass.OptionDetailResponse?) {
        super.onOptionDetailInitiated(optionDetailResponse)
        refreshRecyclerView()
    }

    override fun onStockDetailInitiated(pStockDetail: StockDetail?) {
        super.onStockDetailInitiated(pStockDetail)
        refreshRecyclerView()
    }

    override fun onWarrantDetailInitiated(warrantDetail: WarrantDetail?) {
        super.onWarrantDetailInitiated(warrantDetail)
        refreshRecyclerView()
    }

    override fun onWsMarketClear(data: MarketClearOuterClass.MarketClear?) {
        super.onWsMarketClear(data)
        refreshRecyclerView()
    }

    /**
     * A general refresh from the base view is treated like any data update and redraws the whole
     * grid.
     */
    override fun refreshData() {
        super.refreshData()
        refreshRecyclerView()
    }

    override fun updateQuoteDetailUI(data: OSLQuoteDetail.QuoteDetail?) {
        super.updateQuoteDetailUI(data)
        refreshRecyclerView()
    }

    /**
     * Adapts the host's IStockDetailView to StockDetailDataSource. Every property is a getter that
     * reads the bridge on each access, so nothing is cached here.
     */
    class DefaultParamsProvider(val context: Context, val bridge: IStockDetailView) : StockDetailDataSource {
        override val stockDetail: StockDetail?
            get() = bridge.stockDetail
        override val optionDetail: OptionDetailResponseOuterClass.OptionDetailResponse?
            get() = bridge.optionDetail
        override val warrantDetail: WarrantDetail?
            get() = bridge.warrantDetail
        override val counterId
            get() = bridge.counterId
        override val decimalFormat: DecimalFormat
            get() = bridge.lastDoneDecimalFormat()

        /**
         * Both mode checks depend only on the counter's market: HK counters count as option-loaded
         * and US counters as warrant mode. isDefaultMode is therefore true only for counters in
         * neither market.
         */
        override fun isOptionLoaded(): Boolean = QuoteUtils.isHkStock(counterId)

        override fun isDefaultMode(): Boolean = !isOptionLoaded() && !isWarrantMode()

        override fun isWarrantMode(): Boolean = QuoteUtils.isUsStock(counterId)

        /**
         * Maps one parameter type to display text. Types not listed in the when also give "--".
         */
        override fun formatParam(params: StockDetailParamType): String {
            // Captured once so that the branches below work on a non-null value; the 52-week
            // branches pass the property again instead.
            val stockDetail = this.stockDetail ?: return "--"

            return when (params) {
                StockDetailParamType.HIGH -> {
                    stockDetail.high.formatWith { "--" }
                }
                StockDetailParamType.HIGH_52_WEEK -> {
                   StockDetailTextUtils.getYearHigh(context, this.stockDetail, decimalFormat)
                }
                // The 24-hour variants reuse the same high, low, balance and amount fields as the
                // regular types, so both show identical text.
                StockDetailParamType.FICTITIOUS_ASSETS_24_HOUR_HIGH ->{
                    stockDetail.high.formatWith { "--" }
                }
                StockDetailParamType.LOW -> {
                    stockDetail.low.formatWith { "--" }
                }
                StockDetailParamType.LOW_52_WEEK -> {
                    StockDetailTextUtils.getYearLow(context, this.stockDetail, decimalFormat)
                }
                StockDetailParamType.FICTITIOUS_ASSETS_24_HOUR_LOW -> {
                    stockDetail.low.formatWith { "--" }
                }
                StockDetailParamType.OPEN -> {
                    stockDetail.open.formatWith { "--" }
                }
                StockDetailParamType.PRE_CLOSE -> {
                    stockDetail.prev_close.formatWith { "--" }
                }
                StockDetailParamType.BID_ASK_RATIO -> {
                    ParamFormatter.formatPercent(stockDetail.depth_rate)
                }
                StockDetailParamType.BALANCE -> {
                    StockDetailTextUtils.formatMoney(context, stockDetail.balance).formatWith { "--" }
                }

                StockDetailParamType.FICTITIOUS_ASSETS_24_HOUR_BALANCE -> {
                    StockDetailTextUtils.formatMoney(context, stockDetail.balance).formatWith { "--" }
                }
                StockDetailParamType.FICTITIOUS_ASSETS_24_HOUR_AMOUNT -> {
                    StockDetailTextUtils.formatAmountWithPrecision(stockDetail.amount, counterId, context, stockDetail.amount_precision)
                }
                StockDetailParamType.AVE_PRICE -> {
                    // The average price is derived by StockDetailTextUtils from last_done, amount
                    // and balance, and the result then goes through formatWith with a "--" lambda.
                    StockDetailTextUtils.avgPrice(counterId, stockDetail.last_done, stockDetail.amount, stockDetail.balance).formatWith { "--" }
                }
                StockDetailParamType.AMOUNT -> {
                    StockDetailTextUtils.formatAmountWithPrecision(stockDetail.amount, counterId, context, stockDetail.amount_precision)
                }
                StockDetailParamType.VOLUME_RATIO -> {
                    NumberUtils2.formatNumber(stockDetail.volume_rate).formatWith { "--" }
                }
                StockDetailParamType.TUROVER_RATIO -> {
                    // Turnover uses total_shares as the share base for counters that
                    // QuoteUtils.usesTotalShares flags, and circulating_shares for all others.
                    if (QuoteUtils.usesTotalShares(counterId)) {
                        StockDetailTextUtils.turnover(stockDetail.amount, stockDetail.total_shares, counterId)
                    } else {
                        StockDetailTextUtils.turnover(stockDetail.amount, stockDetail.circulating_shares, counterId)
                    }
                }
                StockDetailParamType.AMPLITUDE -> {
                    StockDetailTextUtils.getAmplitude(stockDetail.high, stockDetail.low, stockDetail.prev_close)
                }
                StockDetailParamType.TOTAL_SHARES -> {
                    StockDetailTextUtils.floatShares(stockDetail.total_shares, context)
                }
                StockDetailParamType.FICTITIOUS_ASSETS_MAX_SUPPLY -> {
                    // An empty total_shares short-circuits to "--"; otherwise it is formatted with
                    // precision 0.
                    if (stockDetail.total_shares.isEmpty()) {
                        "--"
                    } else {
                        StockDetailTextUtils.formatAmountWithPrecision(stockDetail.total_shares, counterId, context, 0)
                    }
                }
                StockDetailParamType.FICTITIOUS_ASSETS_MAX_SUPPLY_MARKET_CAP -> {
                    // Max-supply market cap, like AUM and the float-cap types, passes a share
                    // count and last_done to ParamFormatter.formatAmount.
                    ParamFormatter.formatAmount(stockDetail.total_shares, context, stockDetail.last_done).formatWith { "--" }

                }

                StockDetailParamType.FICTITIOUS_ASSETS_CIRCULATING_SUPPLY -> {
                    StockDetailTextUtils.formatAmountWithPrecision(stockDetail.circulating_shares, counterId, context, 0)
                }
                StockDetailParamType.FICTITIOUS_ASSETS_PARAMS_FLOAT_CAP -> {
                    ParamFormatter.formatAmount(stockDetail.circulating_shares, context, stockDetail.last_done).formatWith { "--" }
                }

                StockDetailParamType.FLOAT_SHARES -> {
                    // Branch order matters. The index and fund checks run before the market
                    // checks, so an HK-listed index takes the first branch, and counters matching
                    // none of the branches show "--". The HK branch substitutes "0" when
                    // circulating_shares is null.
                    when {
                        QuoteUtils.isIndex(counterId) ||
                                QuoteUtils.isFund(counterId) -> {
                            StockDetailTextUtils.floatShares(stockDetail.circulating_shares, context)
                        }
                        QuoteUtils.isHkStock(counterId) -> {
                            StockDetailTextUtils.floatShares(stockDetail.circulating_shares ?: "0", context)
                        }
                        QuoteUtils.isUsStock(counterId) -> {
                            StockDetailTextUtils.floatShares(stockDetail.circulating_shares, context)
                        }
                        else -> {
                            "--"
                        }
                    }
                }
                // Dividend yield TTM combines dps_rate, dividend_yield and last_done in
                // getDivYield, whereas DIVIDEND_TTM shows dividend_yield on its own.
                StockDetailParamType.DIVIDEND_RATIO_TTM -> {
                    StockDetailTextUtils.getDivYield(
                            stockDetail.dps_rate, stockDetail.dividend_yield, stockDetail.last_done, context)
                }
                StockDetailParamType.DIVIDEND_TTM -> {
                    stockDetail.dividend_yield.formatWith { "--" }
                }
                StockDetailParamType.LOT_SIZE -> {
                    StockDetailTextUtils.lotSize(stockDetail.unit, context).formatWith { "--" }
                }
                StockDetailParamType.CURRENCY -> {
                    // A null or empty currency shows an empty string rather than "--"; otherwise
                    // it is upper-cased using the default locale.
                    if (stockDetail.currency.isNullOrEmpty()) {
                        ""
                    } else {
                        stockDetail.currency.uppercase(Locale.getDefault())
                    }
                }
                StockDetailParamType.EQUAL -> {
                    stockDetail.flatline.formatWith { "--" }
                }
                StockDetailParamType.DOWN_LOW -> {
                    stockDetail.fall.formatWith { "--" }
                }
                StockDetailParamType.RISE_UP -> {
                    stockDetail.rise.formatWith { "--" }
                }
                StockDetailParamType.ETF_SHARES -> {
                    StockDetailTextUtils.floatShares(stockDetail.total_shares, context)
                }
                StockDetailParamType.AUM -> {
                    ParamFormatter.formatAmount(stockDetail.total_shares, context, stockDetail.last_done).formatWith { "--" }
                }
                // Uses the same branch order and HK "0" fallback as FLOAT_SHARES, but these
                // branches return formatAmount's text without a formatWith step.
                StockDetailParamType.FLOAT_CAP_VALUE -> {
                    when {
                        QuoteUtils.isIndex(counterId) ||
                                QuoteUtils.isFund(counterId) -> {
                            ParamFormatter.formatAmount(stockDetail.circulating_shares, context, stockDetail.last_done)
                        }
                        QuoteUtils.isHkStock(counterId) -> {
                            ParamFormatter.formatAmount(stockDetail.circulating_shares
                                    ?: "0", context, stockDetail.last_done)
                        }
                        QuoteUtils.isUsStock(counterId) -> {
                            ParamFormatter.formatAmount(stockDetail.circulating_shares, context, stockDetail.last_done)
                        }
                        else -> {
                           "--"
                        }
                    }
                }
                StockDetailParamType.MARKET_VALUE -> {
                    // A reported market_cap takes priority. Only when it is empty is a value
                    // computed from total_shares and last_done through formatAmount.
                    if (TextUtils.isEmpty(stockDetail.market_cap)) {
                        ParamFormatter.formatAmount(stockDetail.total_shares, context, stockDetail.last_done)
                    } else {
                        StockDetailTextUtils.formatMoney(context, stockDetail.market_cap)
                    }
                }
                StockDetailParamType.PE_TTM -> {
                    StockDetailTextUtils.getPeRatio(stockDetail.eps_ttm, stockDetail.last_done, context)
                }
                StockDetailParamType.PE_DYNAMIC -> {
                    // PE_DYNAMIC and PE_STATIC pass forecast EPS and static EPS against last_done
                    // to ParamFormatter.formatChange, while PE_TTM goes through getPeRatio
                    // instead.
                    ParamFormatter.formatChange(stockDetail.eps_forecast, stockDetail.last_done)
                }
                StockDetailParamType.PE_STATIC -> {
                    ParamFormatter.formatChange(stockDetail.eps, stockDetail.last_done)
                }
                StockDetailParamType.PB -> {
                    StockDetailTextUtils.getPb(stockDetail.bps, stockDetail.last_done, context)
                }

                StockDetailParamType.BPS -> {
                    NumberUtils2.formatNumber(stockDetail.bps).formatWith { "--" }
                }
                StockDetailParamType.EPS_DYNAMIC -> {
                    NumberUtils2.formatNumber(stockDetail.eps_forecast).formatWith { "--" }
                }
                StockDetailParamType.EPS_TTM -> {
                    NumberUtils2.formatNumber(stockDetail.eps_ttm).formatWith { "--" }
                }
                StockDetailParamType.EPS_STATIC -> {
                    NumberUtils2.formatNumber(stockDetail.eps).formatWith { "--" }
                }

                else -> "--"
            }
        }
    }
}
