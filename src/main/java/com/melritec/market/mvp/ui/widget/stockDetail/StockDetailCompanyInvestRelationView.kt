/*
 * Shows a stock's investment portfolio as a card with a list. On construction it inflates and
 * attaches its layout, applies card styling, and fetches the shared StockDetailDataViewModel when
 * hosted by an FBaseActivity. It then builds the adapter over an empty list and wires the title
 * bar and recycler. loadData needs stockDetail to be set and asks the view model for relations by
 * counter id. The callback fills the adapter with at most five rows and hides the card when
 * nothing comes back. It also stores the counter id that the title bar's "more" action navigates
 * with.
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
import com.melritec.market.databinding.StockNewDetailviewInvestRelationsBinding
import com.melritec.market.mvvm.adapter.StockInvestRelationAdapter
import com.melritec.market.mvvm.entity.CompanyInvestRelationBean
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel

/**
 * 投资组合
 */
class StockDetailCompanyInvestRelationView constructor(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {

    private val binding: StockNewDetailviewInvestRelationsBinding
    private val adapter: StockInvestRelationAdapter

    private var counterId = ""
    /**
     * Comes from the load callback, not from counterId, and stays null until the first load
     * returns, so "more" does nothing before then.
     */
    private var jumpCounterId: String? = null

    /**
     * The initial backing list handed to the adapter; loaded data replaces it through setNewData
     * rather than being added here.
     */
    private var relations: MutableList<CompanyInvestRelationBean> = mutableListOf()
    private var viewModel: StockDetailDataViewModel? = null

    init {
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.stock_new_detailview_invest_relations, this, true)
        orientation = LinearLayout.VERTICAL
        MarketUtils.applyCardStyle(this)
        // With any other context the view model stays null, loadData's request is skipped, and the
        // card never receives data.
        if (context is FBaseActivity<*>) {
            viewModel = ViewModelProvider(context).get(StockDetailDataViewModel::class.java)
        }
        // Built after the binding exists because initView, called next, needs both the binding and
        // the adapter.
        this.adapter = StockInvestRelationAdapter(relations)
        initView()
    }

    private fun openMore() {
        jumpCounterId?.also { ServiceRouter.buildInvestRelationRoute(it).navigate() }
    }

    private fun addPortfolioHeader() {
        // Inflated with a null parent and handed to the adapter as a header; this runs only from
        // initView, once per view instance.
        val header = LayoutInflater.from(context).inflate(R.layout.item_stock_invest_portfolio_header, null)
        adapter.addHeaderView(header)
    }

    override fun applySkin() {
        super.applySkin()
        MarketUtils.updateCardLayoutParams(layoutParams as LinearLayout.LayoutParams, this)
    }

    override fun getShareHideViews(): List<View>? {
        return binding.titleBar.getNeedHideBtnViews()
    }

    fun getMAdapter(): StockInvestRelationAdapter {
        return adapter
    }

    /***************view ***************/
    fun initView() {
        //title
        binding.titleBar.init(context.getString(R.string.stock_detail_invset_portfolio),
                true, false, false, object : CommonStockTitleBarView.TitleBarClickListener {
            override fun onShareClick() {
                shareCard()
            }

            override fun onMoreClick() {
                openMore()
            }

            override fun onTipsClick() {
            }
        })
        //recyclerView
        binding.recyclerView.adapter = adapter
        addPortfolioHeader()
    }

    /***************data***************/
    /**
     * 加载数据
     */
    override fun loadData(tCounterId: String) {
        if (null == stockDetail) {
            return
        }
        binding.shareTitle.text = context?.getString(R.string.stock_detail_stock_share_title, stockDetail?.stock_name)
        // Recomputed on each load as in applySkin; the cast assumes the parent lays this card out
        // in a LinearLayout.
        MarketUtils.updateCardLayoutParams(layoutParams as LinearLayout.LayoutParams, this)
        counterId = stockDetail?.counter_id ?: ""
        viewModel?.loadInvestRelations(counterId) { list, counterId1, count ->
            jumpCounterId = counterId1
            if (list.size > 0) {
                visibility = View.VISIBLE
                // Example: 12 relations show the first 5 rows; 3 relations show all 3.
                if (list.size > 5) {
                    adapter.setNewData(list.subList(0, 5))
                } else {
                    adapter.setNewData(list)
                }
                binding.titleBar.showNotEmpty()
                // count comes from the callback, separately from the list size; e.g. count 12
                // shows "more" with 12, count 3 hides it.
                binding.titleBar.setMore(count > 5, count)
            } else {
                // An empty result hides the whole card, title included.
                visibility = View.GONE
            }
        }
    }

    override fun refreshData() {
    }

    override fun setSensorModeName() {
        mSensorModeName = "投资组合"
    }
}
