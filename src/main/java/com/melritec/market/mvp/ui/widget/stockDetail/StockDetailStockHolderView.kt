/*
 * Shows a stock's shareholder card: a title bar with a "more" action above a list of holders fed
 * by a shared StockDetailDataViewModel. The constructor inflates the layout, styles the card,
 * looks up the view model and sets up the title bar, adapter and list header. Each loadData call
 * asks the view model for holders of the host's current counter id. The callback then shows up to
 * five rows or an empty state, and stores the jump URL that the "more" action opens later.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.base.FBaseActivity
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.databinding.StockNewDetailviewStockholderBinding
import com.melritec.market.mvvm.adapter.StockHolderNewAdapter
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel

class StockDetailStockHolderView : BaseStockDetailView {

    private val binding: StockNewDetailviewStockholderBinding
    private val adapter = StockHolderNewAdapter()
    /**
     * Stays null unless the hosting context is an FBaseActivity, and then loadData makes no
     * request.
     */
    private var viewModel: StockDetailDataViewModel? = null
    /**
     * Set only by a completed load, so "more" does nothing until the first response arrives.
     */
    private var moreJumpUrl: String? = null
    private var counterId: String? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.stock_new_detailview_stockholder, this, true)
        orientation = LinearLayout.VERTICAL
        MarketUtils.applyCardBackground(this)
        // The view model is scoped to the activity, so this card shares its instance with other
        // views asking the same activity.
        if (context is FBaseActivity<*>) {
            viewModel = ViewModelProvider(context).get(StockDetailDataViewModel::class.java)
        }
        initView()
    }

    override fun setSensorModeName() {
        mSensorModeName = "持股股东"
    }

    override fun applySkin() {
        super.applySkin()
        (layoutParams as LinearLayout.LayoutParams).let {
            MarketUtils.applyCardMargin(it, this)
        }
    }

    private fun openMoreHolders() {
        var url = moreJumpUrl
        if (url != null) {
            ServiceRouter.instance.url(url).navigate()
        }
    }

    private fun addListHeader() {
        // Inflated without a parent, so the header row takes its size from the adapter's header
        // container.
        val view = LayoutInflater.from(context).inflate(R.layout.item_stock_stockholder_header, null)
        adapter.addHeaderView(view)
    }

    fun initView() {
        binding.showInfo = true
        binding.titleBar.init(context.getString(R.string.stock_detail_share_holder), clickListener = object : CommonStockTitleBarView.TitleBarClickListener {
            override fun onShareClick() {
            }

            override fun onMoreClick() {
                openMoreHolders()
            }

            override fun onTipsClick() {
            }
        })
        binding.recyclerView.adapter = adapter
        addListHeader()
    }

    override fun loadData(pCounterId: String?) {
        // The pCounterId argument is not used; the id always comes from the host interface, and an
        // absent id becomes an empty string.
        if (this.iStockDetailInterface != null) {
            (layoutParams as LinearLayout.LayoutParams).let {
                MarketUtils.applyCardMargin(it, this)
            }
            val currentCounterId = iStockDetailInterface?.counterId ?: ""
            this.counterId = currentCounterId
            viewModel?.loadShareHolders(currentCounterId,
                    { shareHoldList, jumpUrl ->
                        this@StockDetailStockHolderView.moreJumpUrl = jumpUrl
                        // The list is capped at five rows, but the title bar gets the full count.
                        // For example, 8 holders show the first 5, and setMore receives 8.
                        if (shareHoldList.size > 0) {
                            if (shareHoldList.size > 5) {
                                this@StockDetailStockHolderView.mAdapter.setNewData(shareHoldList.subList(0, 5))
                            } else {
                                this@StockDetailStockHolderView.mAdapter.setNewData(shareHoldList)
                            }
                            binding.showInfo = true
                            binding.showEmpty = false
                            binding.titleBar.showNotEmpty()
                            binding.titleBar.setMore(true, shareHoldList.size)
                        } else {
                            binding.showInfo = false
                            binding.showEmpty = true
                            binding.titleBar.showEmpty(context?.getString(R.string.stock_detail_overview_no_data))
                        }
                    }
            )
        }
    }

    override fun refreshData() {
    }

    /**
     * Exposes the same adapter instance that initView attached to the RecyclerView, so setNewData
     * here updates the visible list.
     */
    val mAdapter: StockHolderNewAdapter
        get() {
            return adapter
        }

    override fun getShareHideViews(): MutableList<View>? {
        return binding.titleBar.getNeedHideBtnViews()
    }
}
