/*
 * Binds WUTHold rows for the fund distribution cards through BaseQuickAdapter. convert fills the
 * name, the code, the units held and a placeholder income cell, hides cells by the showCode and
 * incomeShown flags, and sizes cells to the card's column widths. Each subclass sets incomeShown
 * from its own card switches, and the unit-trust and other-fund ones also re-split the total width
 * and redraw. Every bound row's scroll view joins the named scroll group, so the header and rows
 * scroll their columns together.
 */
package com.melritec.wealth.mvp.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.WUTHold
import com.melritec.core.uitls.TextViewUtils
import com.melritec.wealth.R
import com.melritec.wealth.mvp.widget.SyncHorizontalScrollView
import com.melritec.wealth.util.ColumnLayoutHelper

/**
 * Holding rows of a fund card: the fund's name, then its value columns (units held; the income
 * column shows "--", a holding carries no income of its own) in the widths the card gives.
 */
abstract class FundHoldAdapter(holdList: List<WUTHold>?) :
    BaseQuickAdapter<WUTHold, BaseViewHolder>(R.layout.wealth_item_fund_hold, holdList?.toMutableList()) {

    /**
     * Zero means no width is known yet, and convert then keeps the layout's own widths.
     */
    protected var nameColumnWidth = 0
    protected var valueColumnWidth = 0
    /**
     * Shows or hides the income cell and decides whether splitWidth reserves one or two value
     * columns.
     */
    protected var incomeShown = false
    protected var showCode = false
    private var syncScrollHelper: SyncHorizontalScrollView.SyncScrollHelper? = null
    private var scrollGroupName = ""

    /**
     * Java callers see this method as setHolds.
     */
    @JvmName("setHolds")
    fun setNewData(holdList: List<WUTHold>?) = setList(holdList)

    fun setColumnWidth(nameWidth: Int, valueWidth: Int) {
        nameColumnWidth = nameWidth
        valueColumnWidth = valueWidth
        // Redraws every row so rows already bound take the new widths.
        notifyDataSetChanged()
    }

    /**
     * convert reads these fields, so rows bound before this call only join the group when they are
     * bound again.
     */
    fun setSyncScrollHelper(helper: SyncHorizontalScrollView.SyncScrollHelper?, groupName: String) {
        syncScrollHelper = helper
        scrollGroupName = groupName
    }

    /** Splits [totalWidth] as the card's header does (the name, then equal value columns). */
    protected fun splitWidth(totalWidth: Int) {
        val widths = ColumnLayoutHelper.computeColumnWidths(
            totalWidth, ColumnLayoutHelper.defaultColumnWidth(), ColumnLayoutHelper.getColumnCount(false)
        )
        // The name column takes what the value columns leave. For example, totalWidth 1000 with a
        // value width of 250 gives a name width of 500 when income shows (1000 - 2 x 250), or 750
        // when it doesn't.
        nameColumnWidth = totalWidth - widths.second * (if (incomeShown) 2 else 1)
        valueColumnWidth = widths.second
    }

    override fun convert(holder: BaseViewHolder, item: WUTHold) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_code, item.counter_id)
        // Gone rather than invisible, so a hidden code takes no room in the row.
        holder.setGone(R.id.tv_code, !showCode)
        TextViewUtils.setTextOrDefault(holder.getView(R.id.tv_value), item.holding_units)
        // The income cell always shows the placeholder; only its visibility changes.
        holder.setText(R.id.tv_income, TextViewUtils.PLACEHOLDER)
        holder.setGone(R.id.tv_income, !incomeShown)
        // Until a width is known (nameColumnWidth 0), all three cells keep their layout widths.
        if (nameColumnWidth > 0) {
            ColumnLayoutHelper.setWidth(nameColumnWidth, holder.getView<View>(R.id.tv_name))
            ColumnLayoutHelper.setWidth(valueColumnWidth, holder.getView<TextView>(R.id.tv_value))
            ColumnLayoutHelper.setWidth(valueColumnWidth, holder.getView<TextView>(R.id.tv_income))
        }
        // register runs on every bind. SyncScrollHelper adds a view only once and scrolls it to
        // the group's current position, so a recycled row lines up with the header.
        syncScrollHelper?.register(scrollGroupName, holder.getView(R.id.lb_horizontal_scroll_view))
    }
}

/** Unit trust rows. */
class UTHoldAdapter(holdList: List<WUTHold>?, showCode: Boolean) : FundHoldAdapter(holdList) {
    init {
        // showCode is a var of the base class, so it is set here instead of through a constructor
        // property.
        this.showCode = showCode
    }

    fun setIncomeStatus(holdQuantity: Boolean, incomeEnabled: Boolean, newIncomeEnabled: Boolean, totalWidth: Int) {
        // Either income switch shows the income cell. The flag must be set before splitWidth,
        // which reserves columns by it.
        incomeShown = incomeEnabled || newIncomeEnabled
        splitWidth(totalWidth)
        notifyDataSetChanged()
    }
}

/** Bond rows; the close price column follows the card's switch. */
class BondHoldAdapter(holdList: List<WUTHold>?) : FundHoldAdapter(holdList) {
    fun setClosePriceEnabled(enabled: Boolean) {
        // Only the flag changes here. Rows pick it up the next time they are bound, for example
        // after setColumnWidth or new data.
        incomeShown = enabled
    }
}

/** Wealth management product rows. */
class WMHoldAdapter(holdList: List<WUTHold>?) : FundHoldAdapter(holdList) {
    fun setPLStatus(unrealisedPL: Boolean, latestPL: Boolean) {
        // Either P/L switch shows the income cell.
        incomeShown = unrealisedPL || latestPL
    }
}

/** Rows of other funds. */
class OtherHoldAdapter(holdList: List<WUTHold>?) : FundHoldAdapter(holdList) {
    fun setIncomeStatus(incomeEnabled: Boolean, newIncomeEnabled: Boolean, totalWidth: Int) {
        // The flag is set before the width split for the same reason as in UTHoldAdapter.
        incomeShown = incomeEnabled || newIncomeEnabled
        splitWidth(totalWidth)
        notifyDataSetChanged()
    }
}
