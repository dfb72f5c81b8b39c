/*
 * Shows a business-composition card made of a deep-data child view and a segment child view under
 * a shared title bar. initView wires the title-bar actions and hides the deep-data child when its
 * feature flag is off. loadData then hands the counter id to both children. Whenever a child
 * reports it is gone, updateTitleBar re-checks both children, picking the more-link text and
 * hiding the whole card when neither has content.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.melritec.common.global.entity.ContainerTabBean
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.market.R
import com.melritec.market.databinding.MarketStockDetailBusinessViewBinding
import com.melritec.market.mvvm.utils.MarketUtils

import unnamed.hasContent
import unnamed.setVisible

class StockDetailBusinessView(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {
    private val binding: MarketStockDetailBusinessViewBinding = MarketStockDetailBusinessViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var counterId: String? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.front_bg_color_1)
        initView()
    }

    private fun updateTitleBar() {
        val showMore = binding.deepDataView.hasContent()
        val showSegment = binding.segmentView.hasContent()
        // Deep data wins when both have content; with neither, the title is a single space and the
        // card is hidden.
        val title = when {
            showMore -> resources.getString(R.string.market_stock_business_title_more)
            showSegment -> resources.getString(R.string.market_stock_segment_title)
            else -> " "
        }
        binding.titleBar.setMore(true, moreStr = title)
        setVisible(showMore || showSegment)
    }

    private fun onDeepDataGone(notTime: Boolean?) {
        // Either child going away hides the divider before the title is recomputed.
        binding.dividerView.setVisible(false)
        updateTitleBar()
    }

    private fun onSegmentGone(notTime: Boolean?) {
        binding.dividerView.setVisible(false)
        updateTitleBar()
    }

    override fun setSensorModeName() {
        mSensorModeName = "业绩构成"
    }

    fun initView() {

        // With the feature flag off, the deep-data child is hidden before any data loads.
        if (!ConfigManager2.getInstance().isFeatureEnabled("stock_st_overview_deepsector")) {
            binding.deepDataView.setVisible(false)
        }
        binding.titleBar.init(context.getString(R.string.market_stock_business_title), true, true, clickListener = object : CommonStockTitleBarView.TitleBarClickListener {
            override fun onShareClick() {
                shareCard("", R.string.market_stock_business_title);
            }

            override fun onMoreClick() {
                // Opens the deep-data tab, passing the inherited stockDetail along with a tab list
                // built from this view.
                val tab = ContainerTabBean("tab_deep_data", 0, null, 0, "")
                val data = MarketUtils.buildTabList(this@StockDetailBusinessView, tab)
                ServiceRouter.openTab(data, "tab_deep_data", stockDetail).navigate()
            }

            override fun onTipsClick() {
                BottomTipDialog().setTitleText(context.getString(R.string.market_stock_business_title)).setContentText(resources.getString(R.string.market_stock_business_title_tip)).show(context)
            }
        })
        // Runs before any data arrives, so the card starts hidden unless a child already reports
        // content.
        updateTitleBar()
        notifyVisibleModelView()
    }

    override fun loadData(counterId: String?) {
        // A null or empty id hides the card and skips loading; a valid id shows it until a child's
        // gone report recomputes visibility.
        if (counterId.isNullOrEmpty()) {
            setVisible(false)
            return
        }
        setVisible(true)
        this.counterId = counterId
        // Each gone listener is registered before that child's loadData, so it is in place
        // whenever loading reports the child gone.
        binding.deepDataView.setGoneListener { onDeepDataGone(it) }
        binding.deepDataView.loadData(counterId, lifecycleOwner)
        binding.segmentView.setGoneListener { onSegmentGone(it) }
        binding.segmentView.loadData(counterId, lifecycleOwner)
    }

}
