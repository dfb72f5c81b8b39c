/*
 * Shows recommended reads for the current stock and a link to the full list. loadData hides the
 * view and asks the activity-scoped StockApagerViewModel for descriptions with 2. The result
 * lambda refills the items list that the adapter shares, and the view reappears only when results
 * arrive.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.melritec.market.R
import com.melritec.market.databinding.StockRecommendViewBinding
import com.melritec.market.mvp.model.entity.StockDescription
import com.melritec.market.mvp.ui.activity.StockRecommendReadActivity
import com.melritec.market.mvp.ui.adapter.StockRecommendReadAdapter

/**
 * 推荐阅读视图
 */
class StockRecommendView : BaseStockDetailView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val binding = DataBindingUtil.inflate<StockRecommendViewBinding>(
        LayoutInflater.from(context),
        R.layout.stock_recommend_view,
        this,
        false
    )
    private val items = ArrayList<StockDescription>()
    private val adapter = StockRecommendReadAdapter(items, 2)
    /**
     * Comes from the activity's ViewModelProvider, so the context must be a FragmentActivity, and
     * every view of this class in that activity shares the same instance.
     */
    private val viewModel: com.melritec.market.mvvm.viewmodel.StockApagerViewModel

    companion object {
        /**
         * The full list opens only when the adapter holds more than 2 items and an interface is
         * set; with 3 items it opens, with 2 the click does nothing.
         */
        private fun onViewAllClick(stockRecommendView: StockRecommendView, v: View) {
            // 查看所有
            if (stockRecommendView.adapter.data.size > 2) {
                stockRecommendView.iStockDetailInterface?.run {
                    StockRecommendReadActivity.start(v.context, counterId)
                }
            }
        }
    }

    init {
        addView(binding.root)
        viewModel = ViewModelProvider(context as FragmentActivity).get(
            com.melritec.market.mvvm.viewmodel.StockApagerViewModel::class.java
        )
        binding.recyclerView.adapter = adapter
        binding.viewAllLayout.setOnClickListener { v -> onViewAllClick(this, v) }
    }

    /**
     * The counterId argument is not used; the id comes from iStockDetailInterface. An empty or
     * null result keeps the view hidden and leaves the old items in place.
     */
    override fun loadData(counterId: String) {
        if (iStockDetailInterface == null) {
            return
        }
        visibility = View.GONE
        viewModel.getStockDescriptions(iStockDetailInterface!!.counterId, 2) {
            if (!it.isNullOrEmpty()) {
                visibility = View.VISIBLE
                items.clear()
                items.addAll(it)
                binding.moreView.visibility = if (it.size > 2) View.VISIBLE else View.GONE
                adapter.notifyDataSetChanged()
            }
        }
    }
}
