package com.melritec.market.mvp.ui.widget.stockDetail.supplychain

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.mvp.model.SupplyChainModel
import com.melritec.market.mvp.model.SupplyChainInnerModel
import com.melritec.market.mvp.ui.adapter.MarketSupplyChainAdapter

/** Draws a supply chain group's companies into the stock page's supply chain card. */
object StockDetailMarketAllSupplyChainViewFragment {

    /**
     * One row per company of [model] in [container] (at most [limit], all for 0), shown when there is one; a row tap
     * goes to [onClick], or without it opens the company's stock page.
     */
    fun bindSupplyStocks(model: SupplyChainModel, container: ViewGroup, limit: Int, onClick: ((SupplyChainInnerModel) -> Unit)?) {
        container.removeAllViews()
        val companies = model.chains.orEmpty().let { if (limit > 0) it.take(limit) else it }
        val maxValue = companies.maxOfOrNull { NumberUtils2.parseFloat(it.value) } ?: 0f
        for (company in companies) {
            val row = LayoutInflater.from(container.context).inflate(R.layout.market_item_supply_chain_stock, container, false)
            MarketSupplyChainAdapter.bindRow(row, company, model.value_kind, maxValue)
            row.setOnClickListener {
                if (onClick != null) onClick(company) else ServiceRouter.toStockDetail(company.target_counter_id).navigate()
            }
            container.addView(row)
        }
        container.visibility = if (companies.isEmpty()) View.GONE else View.VISIBLE
    }
}
