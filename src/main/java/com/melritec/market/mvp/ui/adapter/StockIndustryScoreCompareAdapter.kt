package com.melritec.market.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.market.R
import com.melritec.market.mvvm.entity.StockIndustryCommonBean

/** The industry figures of the rating comparison page: a row per title and value. */
class StockIndustryScoreCompareAdapter(data: MutableList<StockIndustryCommonBean>) :
    BaseQuickAdapter<StockIndustryCommonBean, BaseViewHolder>(R.layout.market_item_industry_score_compare, data) {

    override fun convert(holder: BaseViewHolder, item: StockIndustryCommonBean) {
        holder.setText(R.id.tv_title, item.title).setText(R.id.tv_value, item.value)
    }
}
