/*
 * Fills each supply chain group's row by rebuilding its company rows. A type 1 group becomes one
 * company row, with the group name hidden. Any other type shows its name above its items, cut to
 * maxCount unless maxCount is negative. Each company row starts its year change from its counter
 * id. When canJump is true at bind time, tapping a row opens the company's stock page.
 */
package com.melritec.market.mvvm.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.CommonChgTextView
import com.melritec.market.R
import com.melritec.market.mvvm.entity.SupplyChainCommonBean
import com.melritec.market.mvvm.entity.SupplyGroup

/**
 * The supply chain's groups (SupplyAtlasView): a type 1 group is one company, a type 2 group its
 * name over its companies (the first maxCount of them; -1: all). Each company shows its change
 * this year and, while canJump, opens its stock page when tapped.
 */
class SupplyAtlasGroupAdapter(data: List<SupplyGroup>?, private val maxCount: Int) :
    BaseQuickAdapter<SupplyGroup, BaseViewHolder>(R.layout.market_item_supply_atlas_group, data?.toMutableList()) {

    /**
     * Read only in convert, so changing it affects rows bound afterwards, while rows already shown
     * keep their click behaviour until rebound.
     */
    private var canJump = true

    fun setCanJump(canJump: Boolean) {
        this.canJump = canJump
    }

    override fun convert(helper: BaseViewHolder, item: SupplyGroup) {
        val name = helper.getView<TextView>(R.id.tv_group_name)
        val list = helper.getView<LinearLayout>(R.id.ll_companies)
        // Holders are recycled, so the previous group's company rows must go or new rows would be
        // appended after them.
        list.removeAllViews()
        val companies = if (item.type == 1) {
            listOf(SupplyChainCommonBean(item.counter_id, item.name))
        } else {
            // Example: with five items, maxCount 3 shows the first three, 0 shows none and -1
            // shows all five.
            item.items.orEmpty().let { if (maxCount < 0) it else it.take(maxCount) }
        }
        name.visibility = if (item.type == 1) View.GONE else View.VISIBLE
        name.text = item.name
        companies.forEach { company ->
            val row = LayoutInflater.from(list.context).inflate(R.layout.market_item_supply_atlas_company, list, false)
            (row.findViewById<View>(R.id.tv_name) as TextView).text = company.counter_name
            (row.findViewById<View>(R.id.tv_change) as CommonChgTextView)
                .initStockData(company.counter_id, CommonChgTextView.RateType.RATE_TYPE_YEAR)
            row.setOnClickListener(if (canJump) View.OnClickListener {
                ServiceRouter.toStockDetail(company.counter_id).navigate()
            } else null)
            list.addView(row)
        }
    }
}
