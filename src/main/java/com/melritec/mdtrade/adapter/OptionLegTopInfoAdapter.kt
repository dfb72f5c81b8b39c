package com.melritec.mdtrade.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.OptionLeg
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.trade.R

/**
 * The legs of an option strategy in the quick order panel, one row each in the caller's layout:
 * the leg's code, its side (action 1 buys, in the rise colour; else sells) and its ratio.
 */
class OptionLegTopInfoAdapter(layoutResId: Int, legs: MutableList<OptionLeg>?) :
    BaseQuickAdapter<OptionLeg, BaseViewHolder>(layoutResId, legs) {

    override fun convert(holder: BaseViewHolder, item: OptionLeg) {
        val account = ServiceRouter.accountService()
        val buy = item.action == 1
        holder.setText(R.id.tv_option_leg_name, QuoteUtils.getDisplayCode(item.counter_id))
        holder.setText(R.id.tv_option_leg_action, if (buy) R.string.trade_order_buy else R.string.trade_order_sell)
        holder.setTextColor(R.id.tv_option_leg_action, if (buy) account.riseColor else account.fallColor)
        holder.setText(R.id.tv_option_leg_ratio, item.ratio ?: "")
    }
}
