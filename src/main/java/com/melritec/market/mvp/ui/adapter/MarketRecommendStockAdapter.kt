/*
 * Each card reads its stock's live quote from QuoteDataCenter when it is bound, and tapping a card
 * routes to that stock's detail page by counter id.
 */
package com.melritec.market.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.RecommendStock

/** The stock page's recommended stocks' cards: name, code and the quote now; a card opens the stock's page. */
class MarketRecommendStockAdapter(data: MutableList<RecommendStock>?) :
    BaseQuickAdapter<RecommendStock, BaseViewHolder>(R.layout.market_item_recommend_stock, data) {

    init {
        // The row is looked up by position when tapped, so the counter id comes from the data at
        // that moment.
        setOnItemClickListener { _, _, position -> ServiceRouter.toStockDetail(getItem(position).counter_id).navigate() }
    }

    override fun convert(holder: BaseViewHolder, item: RecommendStock) {
        // The quote is null until the quote centre holds this stock; the price and change then
        // show "--", and the reason line is always hidden.
        val quote = QuoteDataCenter.getInstance().getStock(item.counter_id)
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_code, QuoteUtils.getCode(item.counter_id))
            .setText(R.id.tv_price, quote?.last_done ?: "--")
            .setText(R.id.tv_value, if (quote == null) "--"
                else QuoteUtils.formatChangeRate(QuoteUtils.calcChangeRate(quote.prev_close, quote.last_done, 4)))
            .setGone(R.id.tv_reason, true)
    }
}
