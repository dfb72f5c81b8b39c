/*
 * Binds each asset card from the quote centre's cached stock for its counter id, falling back to
 * the list item's own name, or to the code taken from the counter id.
 */
package com.melritec.market.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

/** The virtual-asset cards of FictitiousAssetsListView: name, last price and change from the quote centre ("--" before it has them). */
class FictitiousAssetsAdapter(data: MutableList<BaseStock>?) :
    BaseQuickAdapter<BaseStock, BaseViewHolder>(R.layout.market_item_fictitious_asset, data) {

    override fun convert(holder: BaseViewHolder, item: BaseStock) {
        val stock = QuoteDataCenter.getInstance().getStock(item.counter_id)
        holder.setText(R.id.tv_name, stock?.name ?: item.name ?: QuoteUtils.getCode(item.counter_id))
        val last = stock?.last_done
        holder.setText(R.id.tv_price, if (last.isNullOrEmpty()) "--" else last)
        // The change needs both the last price and the previous close. If either is missing, or
        // the quote centre has no stock yet, the rate shows "--" in the neutral colour and binding
        // stops here.
        if (stock == null || stock.last_done.isNullOrEmpty() || stock.prev_close.isNullOrEmpty()) {
            holder.setText(R.id.tv_rate, "--")
            holder.setTextColor(R.id.tv_rate, SkinCompatResources.getColor(context, R.color.text_color_1))
            return
        }
        val rate = QuoteUtils.calcChangeRate(stock.prev_close, stock.last_done, 6)
        holder.setText(R.id.tv_rate, QuoteUtils.formatRate(rate))
        val account = ServiceRouter.accountService()
        // The colour follows the sign of the rate, using the account's rise and fall colours. A
        // previous close of 100 and a last price of 105 give a positive rate and the rise colour;
        // an unchanged price keeps the neutral text colour.
        holder.setTextColor(R.id.tv_rate, when {
            rate > 0 -> account.getRiseColor()
            rate < 0 -> account.getFallColor()
            else -> SkinCompatResources.getColor(context, R.color.text_color_1)
        })
    }
}
