package com.melritec.market.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.StockSubject
import com.melritec.market.mvp.ui.activity.SubjectListActivity

/**
 * The market card's subjects (MarketAllSubjectView): a subject's name with its leading stock's last
 * price and change, from the quote centre once it holds the quote; "lite" subjects come without
 * stocks, so they show their description. A row opens the subject's stocks.
 */
class MarketAllSubjectAdapter(data: List<StockSubject>?, private val subjectType: String) :
    BaseQuickAdapter<StockSubject, BaseViewHolder>(R.layout.market_item_stock_row, data?.toMutableList()) {

    init {
        setOnItemClickListener { _, view, position -> SubjectListActivity.startActivity(view.context, getItem(position)) }
    }

    override fun convert(holder: BaseViewHolder, item: StockSubject) {
        val lead = item.stocks?.firstOrNull()
        val quote = lead?.counter_id?.let { QuoteDataCenter.getInstance().getStock(it) } ?: lead
        val last = quote?.last_done?.toDoubleOrNull()
        val prev = quote?.prev_close?.toDoubleOrNull()
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_code, if ("lite" == subjectType) item.description else lead?.name)
            .setText(R.id.tv_price, quote?.last_done ?: "--")
            .setText(R.id.tv_value, if (last == null || prev == null || prev == 0.0) "--" else QuoteUtils.formatChangeRate((last - prev) / prev))
    }
}
