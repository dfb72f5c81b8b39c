/*
 * Fills item_stock_invest_portfolio rows from CompanyInvestRelationBean. It shows the held
 * security's name, its held shares formatted by NumberUtils2.formatNumber, and hold_ratio at scale
 * 2 with a percent sign. The click listener set in init routes each row through
 * ServiceRouter.toStockDetail with its counter_id.
 */
package com.melritec.market.mvvm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.kotlin.extends_.formatScale
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.mvvm.entity.CompanyInvestRelationBean

/** The investment portfolio card's rows: a held security, the shares held and their part of it; a row opens its page. */
class StockInvestRelationAdapter(data: MutableList<CompanyInvestRelationBean>) :
    BaseQuickAdapter<CompanyInvestRelationBean, BaseViewHolder>(R.layout.item_stock_invest_portfolio, data) {

    init {
        setOnItemClickListener { _, _, position -> ServiceRouter.toStockDetail(getItem(position).counter_id).navigate() }
    }

    override fun convert(holder: BaseViewHolder, item: CompanyInvestRelationBean) {
        // A null name shows as empty text; a null scaled ratio shows "--" before the percent sign.
        holder.setText(R.id.tv_invest_name, item.name.orEmpty())
            .setText(R.id.tv_invest_shares, NumberUtils2.formatNumber(item.hold_shares))
            .setText(R.id.tv_invest_ratio, "${item.hold_ratio.formatScale(2) ?: "--"}%")
    }
}
