/*
 * Shows the main-business revenue chart from a SupplyDetailViewModel scoped to the hosting
 * activity. The constructor inflates the binding and, through initView, builds a RevenueDataHelper
 * from the skin's tag border colour before observing mainBusinesses, so the helper exists before
 * any emission. Each non-empty emission is passed with the helper's colours to
 * industryRevenueView. loadChartData asks the view model to fetch, and results come back through
 * that observer.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewSupplyDetailRevenueBinding
import com.melritec.market.mvp.model.entity.StockBusiness
import com.melritec.market.mvp.ui.widget.stockDetail.utils.RevenueDataHelper
import com.melritec.market.mvvm.viewmodel.SupplyDetailViewModel
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

/**
 * 产业图谱 - 收入结构
 */
class SupplyRevenueView : SkinCompatLinearLayout {

    private val binding: MarketViewSupplyDetailRevenueBinding
    private var viewModel: SupplyDetailViewModel?
    private var borderStyle: RevenueDataHelper? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        binding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.market_view_supply_detail_revenue,
                this,
                false)
        addView(binding.root)
        // Requires the context to be a FragmentActivity.
        viewModel = ViewModelProvider(context as FragmentActivity).get(SupplyDetailViewModel::class.java)
        binding.model = viewModel

        initView()
    }

    private fun observeBusinesses() {
        viewModel?.mainBusinesses?.observe(context as FragmentActivity, Observer { businesses ->
            if (businesses != null && !CollectionUtils.isEmpty(businesses.getBusiness())) {
                if (borderStyle?.getColors() != null) {
                    val list: MutableList<StockBusiness> = businesses.getBusiness()
                    binding.industryRevenueView.setData(businesses, list, borderStyle?.getColors() ?: null)
                }
            }
        })
    }

    private fun initView() {
        borderStyle = RevenueDataHelper(SkinCompatResources.getColor(context, R.color.tag_border_color))
        observeBusinesses()
    }

    fun loadChartData() {
        viewModel?.fetchChartData()
    }
}
