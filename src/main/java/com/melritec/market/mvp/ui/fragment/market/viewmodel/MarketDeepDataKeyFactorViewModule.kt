package com.melritec.market.mvp.ui.fragment.market.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.android.libui.treeview.model.NodeModel
import com.melritec.android.libui.treeview.model.TreeModel
import com.melritec.market.api.MarketApi3
import com.melritec.market.mvp.ui.adapter.DeepDataKeyFactorTreeAdapter
import com.melritec.market.mvvm.entity.DeepDataKeyFactor
import com.melritec.market.mvvm.entity.DeepDataKeyFactorNode

/**
 * A stock's key factors (the business card): their tree (null when the request fails), their number and the number of
 * the stock's deep-data charts (the segment card's "more").
 */
class MarketDeepDataKeyFactorViewModule : ViewModel() {
    private val keyFactorNode = MutableLiveData<DeepDataKeyFactorNode?>()
    private val totalCount = MutableLiveData<Int>()
    private val moreCount = MutableLiveData<Int>()
    private var showKeyFactor = false

    fun getKeyFactorNode(): LiveData<DeepDataKeyFactorNode?> = keyFactorNode

    fun getTotalCount(): LiveData<Int> = totalCount

    fun getMoreCountData(): LiveData<Int> = moreCount

    /** Whether the server has the card show the tree. */
    fun isShowKeyFactor(): Boolean = showKeyFactor

    fun loadKeyFactor(counterId: String?) {
        MarketApi3.getDeepDataKeyFactor(counterId).enqueue(object : RequestCallback<DeepDataKeyFactor>() {
            override fun onReqSuccess(result: DeepDataKeyFactor?) {
                showKeyFactor = result?.show == true
                totalCount.value = result?.total ?: 0
                moreCount.value = result?.more_count ?: 0
                keyFactorNode.value = result?.node
            }

            override fun onReqFailed(code: Int, message: String?) {
                showKeyFactor = false
                keyFactorNode.value = null
            }
        })
    }

    companion object {
        /** The card shows the factors down to this depth (the root is 0). */
        private const val DISPLAY_DEPTH = 2

        /** A copy of the tree down to DISPLAY_DEPTH. */
        fun buildDisplayTree(node: DeepDataKeyFactorNode): DeepDataKeyFactorNode = copy(node, 0)

        private fun copy(node: DeepDataKeyFactorNode, depth: Int): DeepDataKeyFactorNode = DeepDataKeyFactorNode().also {
            it.id = node.id
            it.name = node.name
            it.children = if (depth >= DISPLAY_DEPTH) null else node.children?.map { child -> copy(child, depth + 1) }
        }

        /** The node and all below it. */
        fun countNodes(node: DeepDataKeyFactorNode?): Int =
            if (node == null) 0 else 1 + (node.children?.sumOf { countNodes(it) } ?: 0)

        /** Hands the tree to the adapter; refresh redraws the tree view. */
        fun bindTree(adapter: DeepDataKeyFactorTreeAdapter, root: DeepDataKeyFactorNode, refresh: Boolean) {
            adapter.setTreeModel(TreeModel(toModel(root)))
            if (refresh) adapter.notifyDataSetChange()
        }

        private fun toModel(node: DeepDataKeyFactorNode): NodeModel<DeepDataKeyFactorNode> =
            NodeModel(node).also { model -> node.children?.forEach { model.addChildNode(toModel(it)) } }
    }
}
