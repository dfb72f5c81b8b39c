/*
 * Fills market_item_recommend_stock cards from RecommendStockBean. Price and change come from the
 * quote cached in QuoteDataCenter at bind time, and the change is computed from prev_close and
 * last_done. The click listener set in init routes a card to its stock page.
 */
package com.melritec.market.mvvm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.mvvm.entity.RecommendStockBean

/** The style-recommended stocks' cards: name, code, the quote now and why it is recommended; a card opens the stock's page. */
class RecommendStockNewAdapter(data: MutableList<RecommendStockBean>) :
    BaseQuickAdapter<RecommendStockBean, BaseViewHolder>(R.layout.market_item_recommend_stock, data) {

    init {
        setOnItemClickListener { _, _, position ->
            val counterId = getItem(position).counter_id ?: return@setOnItemClickListener
            ServiceRouter.instance.stockDetail(0, arrayListOf(counterId)).navigation()
        }
    }

    override fun convert(holder: BaseViewHolder, item: RecommendStockBean) {
        // With no cached quote, both price and change show "--"; newer quotes show only after the
        // card is bound again.
        val quote = QuoteDataCenter.getInstance().getStock(item.counter_id)
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_code, QuoteUtils.getCode(item.counter_id))
            .setText(R.id.tv_price, quote?.last_done ?: "--")
            .setText(R.id.tv_value, if (quote == null) "--"
                else QuoteUtils.formatChangeRate(QuoteUtils.calcChangeRate(quote.prev_close, quote.last_done, 4)))
            .setText(R.id.tv_reason, item.reason)
    }
}
