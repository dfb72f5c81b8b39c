/*
 * Hosts the shareholder section of the stock detail page: three filter tabs, an Epoxy list with a
 * header and one row per shareholder, and a link to the full list. loadData stores the counter id
 * and requests the "all" tab, and each tab tap requests again with that tab's type. Each LiveData
 * result either hides the section, or shows it, rebuilds the models and updates the total count.
 * The new visibility is reported to an optional listener, and the section starts hidden.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.databinding.MarketStockDetailShareholderViewBinding
import com.melritec.market.mvvm.entity.CompanyShareHolderBean2
import com.melritec.market.mvvm.viewmodel.StockDetailShareholderViewModel
import skin.support.constraint.SkinCompatConstraintLayout
import ui.ViewHelper
import unnamed.visibleOrGone

class StockDetailShareholderView(context: Context, attrs: AttributeSet?) :
    SkinCompatConstraintLayout(context, attrs) {
    private val binding =
        MarketStockDetailShareholderViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Created lazily on first use, which happens in initObserver during init.
     */
    private val viewModel: StockDetailShareholderViewModel by lazy {
        StockDetailShareholderViewModel(context)
    }

    /**
     * One synchronizer is shared by the header and every row, so all their scroll areas are
     * registered with the same instance.
     */
    private val scrollManager = ScrollSynchronizer()
    private var shareholderList: List<CompanyShareHolderBean2>? = null
    /**
     * Stays null until loadData receives a non-null id, and tab changes made before that are
     * ignored.
     */
    private var counterId: String? = null
    private var visibleChangeListener: ((Boolean) -> Unit)? = null

    init {
        initViews()
        initObserver()
        visibleOrGone(false)
    }

    private fun changeTab(tab: Int) {
        val counterId = this.counterId ?: return
        viewModel.fetchShareholders(counterId, StockDetailShareholderViewModel.Companion.tabType(tab))
    }

    private fun initObserver() {
        // The cast requires the view's context to be a FragmentActivity; any other context throws
        // a ClassCastException here. The observer follows the activity's lifecycle, not this
        // view's.
        viewModel.shareholderLiveData().observe(context as FragmentActivity) {
            shareholderList = it?.shareholder_list
            // A null response and an empty list are handled the same way: the section is hidden
            // and the listener is told false.
            if (shareholderList.isNullOrEmpty()) {
                visibleOrGone(false)
                visibleChangeListener?.invoke(false)
            } else {
                visibleOrGone(true)
                visibleChangeListener?.invoke(true)
                binding.recyclerView.requestModelBuild()
                // A missing total is shown as 0.
                binding.moreText.text =
                    resources.getString(
                        R.string.stock_detail_share_holder_more,
                        "${it?.total ?: 0}"
                    )
            }
        }
    }

    private fun initViews() {
        ViewHelper.setUp(binding.headerView)
        // Index 0 is preselected, which matches the "all" type that loadData requests, so the
        // first selected tab and the first fetch agree.
        binding.tabs.initData(
            listOf(
                resources.getString(R.string.common_market_all),
                resources.getString(R.string.stock_detail_share_holder_increased),
                resources.getString(R.string.stock_detail_share_holder_decreased)
            ),
            0
        ) {
            changeTab(it)
        }

        binding.recyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.withModels {
            // While no list has arrived, no models are added and the list stays empty. Once a list
            // is set, the header model always comes first.
            shareholderList?.let {
                add(
                    StockDetailShareholderHeaderViewModel_()
                        .id("header")
                        .mSyncScrollManager(scrollManager)
                )
                for ((index, item) in it.withIndex()) {
                    // Row ids use the list index, so Epoxy matches rows by position rather than by
                    // shareholder when a new tab's list arrives.
                    add(
                        StockDetailShareholderItemViewModel_()
                            .id("item-$index")
                            .mSyncScrollManager(scrollManager)
                            .data(item)
                    )
                }
            }
        }

        // Opens the stock route on the tab_grade tab for the current counter id, which is still
        // null if loadData has not run.
        binding.moreText.setOnClickListener {
            ServiceRouter.instance.stockRoute(
                null,
                "tab_grade",
                counterId,
                null,
                "2",
                "0"
            )
                .navigate()
        }
    }


    fun loadData(counterId: String?) {
        // A null id returns early and leaves any previously stored id in place.
        counterId ?: return
        this.counterId = counterId
        viewModel.fetchShareholders(counterId, "all")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes every observer this LiveData holds for the activity, not only the one added in
        // initObserver.
        viewModel.shareholderLiveData().removeObservers(context as FragmentActivity)
    }

    fun setVisibleChangeListener(listener: (Boolean) -> Unit) {
        visibleChangeListener = listener
    }
}
