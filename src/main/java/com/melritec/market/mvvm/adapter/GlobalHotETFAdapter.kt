/*
 * convert fills market_item_stock_row from each GlobalHotETFData, with the code taken from
 * counter_id and the change formatted as a rate. The click listener set in init routes a row to
 * its stock detail page.
 */
package com.melritec.market.mvvm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.mvvm.entity.GlobalHotETFData

/** The hot ETFs card's rows: name, code, price and change; a row opens the ETF's page. */
class GlobalHotETFAdapter : BaseQuickAdapter<GlobalHotETFData, BaseViewHolder>(R.layout.market_item_stock_row) {

    init {
        // A row with a null counter_id does nothing on tap; any other opens detail with a one-item
        // list.
        setOnItemClickListener { _, _, position ->
            val counterId = getItem(position).counter_id ?: return@setOnItemClickListener
            ServiceRouter.instance.stockDetail(0, arrayListOf(counterId)).navigation()
        }
    }

    override fun convert(holder: BaseViewHolder, item: GlobalHotETFData) {
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_code, QuoteUtils.getCode(item.counter_id))
            .setText(R.id.tv_price, item.last_done)
            .setText(R.id.tv_value, QuoteUtils.formatRate(item.change_rate))
    }
}
