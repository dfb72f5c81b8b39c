package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.entity.WarrantDetail
import com.melritec.common.utils.foldscreen.FoldScreenHelper
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.stockDetail.config.StockDetailParamType
import app.stockdetail.IStockDetailView
import lb.quote.gateway.OptionDetailResponseOuterClass
import java.text.DecimalFormat

/**
 * The stock page's parameter grid (StockDetailParams' paramsContainer): the template's entries four to a row (eight on
 * an unfolded screen), each a title over its value, rows 32 dp high; setPLineCount shows that many rows (all for
 * Int.MAX_VALUE). Values are formatted by StockDetailParamsNew's DefaultParamsProvider from the details handed in: a
 * stock's own detail, or a warrant's or option's own quote. Tapping a value with a detail (turnover ratio, market
 * value) or the help entry goes to the clicks set; other taps fall through to the card.
 */
class StockDetailParamsGrid(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var tpl = 0
    private var currency = ""
    private var constituent = false
    private var lineCount = 2
    private var detail: StockDetail? = null
    private var warrant: WarrantDetail? = null
    private var option: OptionDetailResponseOuterClass.OptionDetailResponse? = null
    private var decimalFormat = DecimalFormat("0.000")
    private var virtualAsset = false
    private var valueClick: ((StockDetailParamType) -> Unit)? = null
    private var titleClick: ((StockDetailParamType) -> Unit)? = null
    private val values = HashMap<StockDetailParamType, String>()

    /** The page's own bridge (the activity, as BaseStockDetailConstraintView takes it) with the grid's details in its place. */
    private val provider: StockDetailParamsNew.DefaultParamsProvider? = (context as? IStockDetailView)?.let { page ->
        StockDetailParamsNew.DefaultParamsProvider(context, object : IStockDetailView by page {
            override fun getStockDetail(): StockDetail? = detail
            override fun getWarrantDetail(): WarrantDetail? = warrant
            override fun getOptionDetail(): OptionDetailResponseOuterClass.OptionDetailResponse? = option
            override fun lastDoneDecimalFormat(): DecimalFormat = decimalFormat
        })
    }

    init {
        orientation = VERTICAL
    }

    /** The entries of template [tpl] (31-33 a warrant, 20 an option, 35 a virtual asset); [constituent]: an index's rise and fall counts. */
    fun initWithTpl(tpl: Int, currency: String, constituent: Boolean, rows: Int) {
        this.tpl = tpl
        this.currency = currency
        this.constituent = constituent
        lineCount = rows
        render()
    }

    /** A stock's parameters, its prices in [decimalFormat]; [isVAHK]: a virtual asset's entries. */
    fun setParamsData(stockDetail: StockDetail, decimalFormat: DecimalFormat, isVAHK: Boolean) {
        detail = stockDetail
        warrant = null
        option = null
        this.decimalFormat = decimalFormat
        virtualAsset = isVAHK
        render()
    }

    /** A warrant's parameters from its own quote ([underlying]'s quote is not among the entries). */
    fun setParamsData(warrantDetail: WarrantDetail, underlying: StockDetail?) {
        warrant = warrantDetail
        option = null
        detail = StockDetail().apply {
            counter_id = warrantDetail.counter_id
            currency = this@StockDetailParamsGrid.currency
            last_done = warrantDetail.last_done
            prev_close = warrantDetail.prev_close
            open = warrantDetail.open
            high = warrantDetail.high
            low = warrantDetail.low
            amount = warrantDetail.amount
            balance = warrantDetail.balance
        }
        render()
    }

    /** An option's parameters from its own quote ([underlying]'s quote is not among the entries). */
    fun setParamsData(optionDetail: OptionDetailResponseOuterClass.OptionDetailResponse, underlying: StockDetail?) {
        option = optionDetail
        warrant = null
        detail = StockDetail().apply {
            counter_id = optionDetail.counterId
            currency = this@StockDetailParamsGrid.currency
            last_done = optionDetail.lastDone
            prev_close = optionDetail.prevClose
            open = optionDetail.open
            high = optionDetail.high
            low = optionDetail.low
            amount = optionDetail.amount
            balance = optionDetail.balance
        }
        render()
    }

    fun setValueClick(click: (StockDetailParamType) -> Unit) {
        valueClick = click
        render()
    }

    fun setTitleClick(click: (StockDetailParamType) -> Unit) {
        titleClick = click
        render()
    }

    /** The value shown for [type] ("--" when it is not shown). */
    fun getValue(type: StockDetailParamType): String = values[type] ?: "--"

    /** The bid/ask ratio is among the rows shown. */
    fun containsBidAskRatio(): Boolean = values.containsKey(StockDetailParamType.BID_ASK_RATIO)

    fun setPLineCount(count: Int) {
        lineCount = count
        render()
    }

    /** The template's entries in the enum's order. */
    private fun entries(): List<StockDetailParamType> = StockDetailParamType.values().filter { type ->
        val assetOnly = type.name.startsWith("FICTITIOUS_ASSETS")
        when {
            tpl == 35 || virtualAsset -> assetOnly || type in ASSET_QUOTE
            tpl == 20 || tpl in 31..33 -> type in CONTRACT_QUOTE
            assetOnly -> false
            type == StockDetailParamType.RISE_UP || type == StockDetailParamType.EQUAL || type == StockDetailParamType.DOWN_LOW -> constituent
            type == StockDetailParamType.AUM || type == StockDetailParamType.ETF_SHARES -> QuoteUtils.isFund(detail?.counter_id)
            else -> true
        }
    }

    private fun render() {
        removeAllViews()
        values.clear()
        val columns = if (FoldScreenHelper.isFoldScreen()) 8 else 4
        val shown = entries().let { if (lineCount == Int.MAX_VALUE) it else it.take(columns * lineCount.coerceAtLeast(1)) }
        shown.chunked(columns).forEachIndexed { index, row ->
            val line = LinearLayout(context)
            addView(line, LayoutParams(LayoutParams.MATCH_PARENT, 32.dp()).apply { topMargin = if (index == 0) 0 else 2.dp() })
            row.forEach { line.addView(cell(it), LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
            repeat(columns - row.size) { line.addView(View(context), LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
        }
    }

    private fun cell(type: StockDetailParamType): View {
        val title = TextView(context).apply {
            textSize = 10f
            setTextColor(context.getColor(R.color.text_color_3))
            text = context.getString(type.titleRes) + if (type.showCurrencyType && currency.isNotEmpty()) " $currency" else ""
            maxLines = 1
        }
        val value = TextView(context).apply {
            textSize = 12f
            setTextColor(context.getColor(R.color.text_color_1))
            maxLines = 1
        }
        if (type.needValue) {
            val text = provider?.formatParam(type) ?: "--"
            values[type] = text
            value.text = text
        }
        if (!type.needValue || type.titleRightDrawable != 0) {
            title.setOnClickListener { titleClick?.invoke(type) }
        }
        if (!type.needValue || type.valueRightDrawable != 0 || type in DETAILED) {
            value.setOnClickListener { valueClick?.invoke(type) }
        }
        return LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            addView(title)
            addView(value)
        }
    }

    companion object {
        /** Entries whose value opens its detail. */
        private val DETAILED = setOf(StockDetailParamType.TUROVER_RATIO, StockDetailParamType.MARKET_VALUE)

        /** A warrant's or option's entries: its own day's quote. */
        private val CONTRACT_QUOTE = setOf(
            StockDetailParamType.OPEN, StockDetailParamType.PRE_CLOSE, StockDetailParamType.HIGH, StockDetailParamType.LOW,
            StockDetailParamType.AMOUNT, StockDetailParamType.BALANCE, StockDetailParamType.AVE_PRICE,
            StockDetailParamType.AMPLITUDE, StockDetailParamType.HELP
        )

        /** A virtual asset's entries beside its own (FICTITIOUS_ASSETS_*). */
        private val ASSET_QUOTE = setOf(StockDetailParamType.OPEN, StockDetailParamType.PRE_CLOSE, StockDetailParamType.CURRENCY,
            StockDetailParamType.HELP)
    }
}
