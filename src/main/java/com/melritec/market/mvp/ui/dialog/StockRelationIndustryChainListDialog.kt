package com.melritec.market.mvp.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.melritec.common.uiLib.dialog.BaseDialog
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.ui.adapter.IndustrialChainListAdapter
import com.melritec.market.mvvm.entity.IndustrialChainEntity

/**
 * The chains a stock is in (the chain page's tree button); a row opens that chain's page, which closes itself
 * the same way, and tells [onOpen] (the page that showed the list closes when it was opened so).
 */
class StockRelationIndustryChainListDialog(
    private val counterId: String? = null,
    private val counterName: String? = null,
    private val isIndustry: Boolean = false,
    private val onOpen: () -> Unit = {},
) : BaseDialog() {
    private val adapter = IndustrialChainListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // What it was opened with isn't kept over a re-creation (rotation, restore), so a re-created one closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun getContentLayoutResId() = R.layout.market_dialog_industry_chain_relation

    override fun initContainerView(containerView: View) {
        setTitle(counterName)
        val list = containerView.requireViewById<RecyclerView>(R.id.rv_chains)
        list.layoutManager = LinearLayoutManager(containerView.context)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            IndustrialChainListAdapter.open(requireContext(), adapter.getItem(position), isIndustry, counterId, counterName, true)
            dismissAllowingStateLoss()
            onOpen()
        }
        MarketApi2.RelatedStockApi.getStockIndustrialChains(counterId, isIndustry)
            .bindLifecycle(this)
            .enqueue(object : RequestCallback<IndustrialChainEntity>() {
                override fun onReqSuccess(result: IndustrialChainEntity?) {
                    adapter.setNewInstance(result?.items?.toMutableList())
                }
            })
    }
}
