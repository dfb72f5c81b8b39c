package com.melritec.market.mvp.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.IpoInvestor
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R

/**
 * The cornerstone investors of a new listing as bars (FinancingOverviewActivity): a row names the
 * investor, draws its share of the offering against the largest share and gives the share and the
 * amount it subscribed.
 */
class InvestorChatAdapter(data: MutableList<IpoInvestor>) :
    BaseQuickAdapter<IpoInvestor, BaseViewHolder>(R.layout.market_item_investor_chat, data) {

    override fun convert(holder: BaseViewHolder, item: IpoInvestor) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_ratio, NumberUtils2.formatPercent(item.capital_ratio))
        holder.setText(R.id.tv_value, NumberUtils2.formatAmount(item.subscribe_value))
        val largest = data.maxOf { NumberUtils2.parseDouble(it.capital_ratio) }
        val share = if (largest > 0) (NumberUtils2.parseDouble(item.capital_ratio) / largest).toFloat() else 0f
        weigh(holder.getView(R.id.v_bar), share)
        weigh(holder.getView(R.id.v_rest), 1 - share)
    }

    private fun weigh(view: View, weight: Float) {
        view.layoutParams = (view.layoutParams as LinearLayout.LayoutParams).apply { this.weight = weight }
    }
}
