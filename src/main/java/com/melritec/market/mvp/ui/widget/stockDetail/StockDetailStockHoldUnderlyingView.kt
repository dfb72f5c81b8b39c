/*
 * Shows a collapsible card with the user's holdings whose underlying counter matches the given
 * stock, plus their totals. setUnderlyingCounterId stores the id and calls updateView. updateView
 * hides the card unless the user is logged in with a trade account, the id is a stock and the
 * account holds at least one matching position; otherwise it fills the list adapter and writes the
 * total market value, today's profit and today's profit ratio. Tapping the card toggles the
 * expanded state, turning the arrow and showing or hiding the list. Each list row is a
 * StockDetailStockHoldItemView, and tapping a row opens stock detail for that holding's counter.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.dataCenter.utils.AmountFormatter
import com.melritec.common.global.entity.StockHold
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.WealthService
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.databinding.StockDetailStockHoldUnderlyingBinding
import com.melritec.wealth.util.BlurNumberHelper
import skin.support.constraint.SkinCompatConstraintLayout
import unnamed.gone
import unnamed.visible
import java.util.ArrayList

class StockDetailStockHoldUnderlyingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: StockDetailStockHoldUnderlyingBinding = StockDetailStockHoldUnderlyingBinding
            .inflate(LayoutInflater.from(context), this)
    /**
     * Starts collapsed; it is flipped by card taps, and setting it directly does not change any
     * view.
     */
    var isExpand = false
    /**
     * Both services are fetched once at construction, while the login and trade-account checks are
     * made each time updateView runs.
     */
    var mAccountService: AccountService = ServiceRouter.accountService()
    val wealthService: WealthService = ServiceRouter.wealthService()
    private var underlyingCounterId: String? = null

    fun setUnderlyingCounterId(underlyingCounterId: String?) {
        this.underlyingCounterId = underlyingCounterId
        updateView()
    }

    /**
     * Created with no data and attached to the list in init; updateView replaces its whole
     * content.
     */
    var adapter: StockHoldAdapter = StockHoldAdapter(null)

    init {
        setBackgroundResource(R.drawable.common_front_bg_color_1_r2)
        // Each tap flips the state, turns the arrow to 180 degrees when expanded and back to 0
        // when collapsed, and shows or hides the list along with its companion view.
        binding.root.setOnClickListener { view ->
            isExpand = !isExpand
            binding.d.setRotation(if (isExpand) 180f else 0f)
            if (isExpand) {
                visible(binding.m, binding.f)
            } else {
                gone(binding.m, binding.f)
            }
        }
        binding.f.adapter = adapter
    }

    /**
     * Runs only from setUnderlyingCounterId, so a later login or holdings change shows up only
     * when the id is set again.
     */
    private fun updateView() {
        if (!mAccountService.isLoggedIn() || !mAccountService.isTradeAccount()
                || TextUtils.isEmpty(underlyingCounterId) ||
                !QuoteUtils.isStock(underlyingCounterId)) {
            visibility = View.GONE
            return
        }

        // Keeps only the holdings whose underlying counter id equals the given id exactly.
        val stockHolds = wealthService.getStockHoldsByAccount(mAccountService.accountId)
                .filter { it.underlying_counter_id == underlyingCounterId }
        if (CollectionUtils.isEmpty(stockHolds)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        adapter.replaceData(stockHolds)

        binding.h.text = AmountFormatter.format(AmountFormatter.sumMarketValue(stockHolds))
        // Today's profit is summed over the matching holdings, converted to a double and formatted
        // with 2 decimals.
        val todayIncome = QuoteUtils.formatChange(AmountFormatter.sumProfit(stockHolds).toDouble(), 2)
        binding.j.text = todayIncome
        BlurNumberHelper.applyBlur(binding.j, todayIncome)
        // The ratio passes the profit sum and the summed today base to calcRate, then formats the
        // result and appends "%".
        val todayIncomeRatio = AmountFormatter.formatPercent(AmountFormatter.calcRate(AmountFormatter.sumProfit(stockHolds), AmountFormatter.sumTodayBase(stockHolds).toDouble())) + "%"
        binding.k.text = todayIncomeRatio
        BlurNumberHelper.applyBlur(binding.k, todayIncomeRatio)
    }

    inner class StockHoldAdapter(holds: List<StockHold>?) : BaseQuickAdapter<StockHold, BaseViewHolder>(
            R.layout.stock_detail_stock_hold_underlying_list_item, holds?.toMutableList()
    ) {
        override fun convert(helper: BaseViewHolder, item: StockHold) {
            if (item == null) return
            val view = helper.getView<StockDetailStockHoldItemView>(R.id.item_view)
            view.setStockHold(item)
            view.setUnderlyingStyle()
            // Only the row at position 0 shows the header views, so the titles appear once at the
            // top of the list.
            view.setTitleVis(helper.layoutPosition == 0)
            view.setOnClickListener {
                val counterIds = ArrayList<String>()
                counterIds.add(item.counter_id)
                // Opens stock detail with a one-item list holding this row's counter id, at index
                // 0.
                ServiceRouter.stockDetail(0, counterIds).navigation()
            }
        }
    }
}
