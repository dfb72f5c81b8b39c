package com.melritec.market.mvp.ui.widget.industry

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelGroup
import com.melritec.common.global.entity.Stock
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.mvvm.viewmodel.IndustryStock

/** A part's title in an industrial chain's stock list (IndustryStockFragment, IndustryStockChoseFragment). */
class IndustryHeaderModel : IndustryStockType1ViewModel_() {
    fun title(title: String?) = typeName(title)
}

/** A link of a part, which opens and closes its stocks. */
class IndustryItemModel : IndustryStockType2ViewModel_() {
    fun title(title: String?) = typeName(title)

    fun onClick(listener: () -> Unit) = openClickListener(View.OnClickListener { listener() })

    fun openListener(listener: (View) -> Unit) = openClickListener(View.OnClickListener { listener(it) })
}

/** The stocks of a link one under another (the compare sheet). */
class IndustrySectionModel : EpoxyModelGroup(R.layout.market_ui_item_industry_section) {
    fun childModels(models: List<EpoxyModel<*>>) = apply { models.forEach { addModel(it) } }
}

/**
 * A stock's cell: its name and market over the two figures of the tab it is in; selectable (the compare sheet): a box
 * shows whether it is picked. A tap goes to onClick or clickListener.
 */
abstract class IndustryStockCellModel<M : IndustryStockCellModel<M>> : EpoxyModel<View>() {
    protected var stock: IndustryStock? = null
    private var selectable = false
    private var showFollow = true
    private var listener: ((View) -> Unit)? = null

    @Suppress("UNCHECKED_CAST")
    protected fun self(): M = this as M

    fun stock(stock: IndustryStock?): M = self().also { this.stock = stock }

    fun stockInfo(stock: IndustryStock?): M = stock(stock)

    fun key(key: String): M = id(key)

    override fun id(key: CharSequence?): M = self().also { super.id(key) }

    fun selectable(selectable: Boolean): M = self().also { this.selectable = selectable }

    fun viewConfig(showFollow: Boolean): M = self().also { this.showFollow = showFollow }

    fun onClick(listener: () -> Unit): M = self().also { this.listener = { listener() } }

    fun clickListener(listener: (View) -> Unit): M = self().also { this.listener = listener }

    /** The two figures this cell shows of its stock. */
    protected abstract fun figures(): Pair<String?, String?>

    /** What else decides what the cell shows. */
    protected open fun shown(): List<Any?> = emptyList()

    override fun getDefaultLayout() = R.layout.market_ui_item_industry_stock_cell

    override fun bind(view: View) {
        view.findViewById<TextView>(R.id.tv_title)!!.text = stock?.name ?: "--"
        view.findViewById<TextView>(R.id.tv_title_market)!!.apply {
            text = stock?.market ?: "--"
            setTextColor(QuoteUtils.getMarketColor(stock?.market))
        }
        val (first, second) = figures()
        view.findViewById<TextView>(R.id.tv_value)!!.text = if (first.isNullOrEmpty()) "--" else first
        view.findViewById<TextView>(R.id.tv_value2)!!.text = if (second.isNullOrEmpty()) "--" else second
        view.findViewById<CheckBox>(R.id.scb_view)!!.apply {
            visibility = if (selectable) View.VISIBLE else View.GONE
            isChecked = stock?.chose == true
        }
        view.setOnClickListener { v -> listener?.invoke(v) }
    }

    override fun equals(other: Any?) = super.equals(other) && other is IndustryStockCellModel<*>
            && stock == other.stock && selectable == other.selectable && showFollow == other.showFollow && shown() == other.shown()

    override fun hashCode() = listOf(super.hashCode(), stock, selectable, showFollow, shown()).hashCode()
}

/** Quote data: the last price and the change since the close of the day before, a month or a year before (sortIndex 0, 1, 2). */
class IndustryCompanyModel : IndustryStockCellModel<IndustryCompanyModel>() {
    private var quoteData: Map<String, Stock> = emptyMap()
    private var sortIndex = 0

    fun quoteData(quoteData: Map<String, Stock>) = self().also { this.quoteData = quoteData }

    fun sortIndex(sortIndex: Int) = self().also { this.sortIndex = sortIndex }

    override fun shown(): List<Any?> = quote().let { listOf(it?.last_done, base(it), sortIndex) }

    private fun quote(): Stock? = quoteData[stock?.counter_id]

    private fun base(quote: Stock?) = when (sortIndex) {
        1 -> quote?.one_month_preclose
        2 -> quote?.prev_year_close
        else -> quote?.prev_close
    }

    override fun figures(): Pair<String?, String?> {
        val quote = quote()
        val base = NumberUtils2.parseDouble(base(quote))
        val change = if (quote?.last_done.isNullOrEmpty() || base == 0.0) null
        else NumberUtils2.formatPercent((NumberUtils2.parseDouble(quote?.last_done) / base - 1) * 100)
        return quote?.last_done to change
    }
}

/** The latest report: revenue and net profit. */
open class IndustryRecentModel : IndustryStockCellModel<IndustryRecentModel>() {
    override fun figures() = NumberUtils2.formatAmount(stock?.operating_revenue) to NumberUtils2.formatAmount(stock?.net_profit)
}

/** The latest report (the compare sheet's recent-indicator picks). */
class IndustryStockModel : IndustryRecentModel()

/** Company data: its main industry and its largest business. */
class IndustryStockItemModel : IndustryStockCellModel<IndustryStockItemModel>() {
    override fun figures() = stock?.main_industry to stock?.max_business_name
}

/** Model data (dataType 2: market value and total assets) or analysis data (ROE and net margin). */
class IndustryStockCardModel : IndustryStockCellModel<IndustryStockCardModel>() {
    private var dataType = 0

    fun dataType(dataType: Int) = self().also { this.dataType = dataType }

    fun choseType(choseType: Int) = dataType(choseType)

    override fun shown(): List<Any?> = listOf(dataType)

    override fun figures(): Pair<String?, String?> = if (dataType == 2) {
        NumberUtils2.formatAmount(stock?.mkt_val) to NumberUtils2.formatAmount(stock?.total_assets)
    } else {
        NumberUtils2.formatPercent(stock?.roe) to NumberUtils2.formatPercent(stock?.net_profit_margin)
    }
}
