/*
 * Shows a stock's stakeholder section, made of a holders panel and a supply chain panel under one
 * title bar with a disclaimer tip. loadData asks the activity-scoped view model for holder and
 * company investment data. Its callback renders fund holders when holder lists exist, falls back
 * to the company's invested securities, and hides the panel otherwise. The supply chain panel
 * loads separately and reports its visibility changes through a listener. Both paths end in
 * updateVisibility, which recomputes the divider and the whole view from the current visibility of
 * the two panels.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import appcontext.AppContextHolder
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketStockStakeholdersViewBinding
import com.melritec.market.mvvm.viewmodel.StakeholdersViewModel
import unnamed.isViewVisible
import unnamed.setVisible

class StockDetailStakeholdersView(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {

    companion object {
        const val SHOW_MAX_COUNT = 3
    }

    private val binding: MarketStockStakeholdersViewBinding = MarketStockStakeholdersViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Created on first use in loadData, so the context must be a ViewModelStoreOwner by then.
     */
    private val viewModel: StakeholdersViewModel by lazy {
        ViewModelProvider(context as ViewModelStoreOwner).get(StakeholdersViewModel::class.java)
    }

    init {
        setOrientation(VERTICAL)
        initView()
        // The 8 dp bottom margin separates this section from the next one.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 0, 0, DimenUtils.dp2px(8))
        }
        // Top and bottom padding come from the same shared dimension, so the content sits
        // vertically centred within it.
        val padding = AppContextHolder.getApplication().resources.getDimensionPixelSize(R.dimen.common_list_item_padding_vertical_20)
        setPadding(0, padding, 0, padding)
        setBackgroundResource(R.color.front_bg_color_1)
    }

    override fun loadData(counterId: String?) {
        if (counterId == null) {
            return
        }
        // The callback can arrive after the view has left the window, and the attach check keeps
        // it from rendering into a detached view.
        viewModel.loadStakeholders(counterId) { holders, companyInvestRelationData ->
            if (isAttachedToWindow) {
                if (holders != null && !holders.lists.isNullOrEmpty()) {
                    // Both render branches need a FragmentManager; if the context is not a
                    // FragmentActivity, the callback returns early and updateVisibility is not
                    // called for this result.
                    val activity = context as? FragmentActivity
                        ?: return@loadStakeholders
                    val supportFragmentManager = activity.supportFragmentManager ?: return@loadStakeholders
                    binding.fundHoldersView.renderFund(
                        counterId,
                        stockDetail,
                        holders,
                        supportFragmentManager
                    )
                } else if (companyInvestRelationData != null && !companyInvestRelationData.invest_securities.isNullOrEmpty()) {
                    val activity = context as? FragmentActivity
                        ?: return@loadStakeholders
                    val supportFragmentManager = activity.supportFragmentManager ?: return@loadStakeholders
                    binding.fundHoldersView.renderCompany(
                        counterId,
                        stockDetail,
                        companyInvestRelationData,
                        supportFragmentManager
                    )
                } else {
                    binding.fundHoldersView.setVisible(false)
                    binding.divider.setVisible(false)
                }
                updateVisibility()
            }
        }
        // The listener is registered before the supply chain load starts, so a visibility change
        // during that load still updates the divider and the section.
        binding.supplyChainView.setVisibleListener {
            updateVisibility()
        }
        // When stock detail is absent, an empty name is passed.
        binding.supplyChainView.loadData(counterId, stockDetail?.stock_name ?: "", stockDetail)
    }

    // divider only between two visible sections; the whole view hides when both are gone
    private fun updateVisibility() {
        binding.divider.setVisible(binding.supplyChainView.isViewVisible() && binding.fundHoldersView.isViewVisible())
        setVisible(binding.supplyChainView.isViewVisible() || binding.fundHoldersView.isViewVisible())
    }

    private fun initView() {
        binding.titleBar.init(context.getString(R.string.market_stakeholders), false, true, false, object : CommonStockTitleBarView.TitleBarClickListener {
            override fun onShareClick() {
            }

            override fun onMoreClick() {
            }

            override fun onTipsClick() {
                // The tip starts with the disclaimer heading, a colon and a line break, followed
                // by the section's own tip text.
                val content = context.getString(R.string.common_disclaimer) + ":\n"
                BottomTipDialog().setTitleText(context.getString(R.string.market_stakeholders)).setContentText(content + resources.getString(R.string.market_stakeholders_tip)).show(context)
            }
        })
    }
}
