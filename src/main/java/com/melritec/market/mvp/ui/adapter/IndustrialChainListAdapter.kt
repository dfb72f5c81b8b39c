package com.melritec.market.mvp.ui.adapter

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.uiLib.CommonChgTextView
import com.melritec.market.R
import com.melritec.market.mvvm.entity.IndustrialChainModel

/**
 * Rows of industrial chains (name, change over the year) for the chain page's related tab and the stock's chain
 * list; [open] shows a row's chain.
 */
class IndustrialChainListAdapter : BaseQuickAdapter<IndustrialChainModel, BaseViewHolder>(R.layout.market_item_industry_chain_relation) {

    override fun convert(holder: BaseViewHolder, item: IndustrialChainModel) {
        holder.setText(R.id.tv_name, item.name)
        holder.getView<CommonChgTextView>(R.id.tv_chg).initCustomData(item.year_chg)
    }

    companion object {
        /** The chain page (/market/industrial_chain_detail) of [chain]; clearFlag pages close when the stock's chain list opens another. */
        fun open(context: Context, chain: IndustrialChainModel, isIndustry: Boolean, counterId: String?, counterName: String?, clearFlag: Boolean) {
            ARouter.getInstance().build("/market/industrial_chain_detail")
                .withInt("industryId", chain.id?.toIntOrNull() ?: 0)
                .withString("industryName", chain.name)
                .withBoolean("isIndustry", isIndustry)
                .withString("counterId", counterId)
                .withString("counterName", counterName)
                .withBoolean("clearFlag", clearFlag)
                .navigation(context)
        }
    }
}
