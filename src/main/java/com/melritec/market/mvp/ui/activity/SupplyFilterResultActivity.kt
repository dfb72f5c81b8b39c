/*
 * Shows the results of a stock screen and lets the user narrow it by market, industry, board and
 * indicator filters. The launch intent's extras are copied into SupplyFilterResultViewModel, and
 * two LiveData observers drive the screen. A new filter list resets paging and reloads, and each
 * result page fills the stock and sort-title adapters. Every header chip, sort change and
 * pull-to-refresh writes its choice into the view model, then reloads from page 1 through
 * refreshData. The `page` counter is shared state: refresh paths set it to 1, and the stock-list
 * observer advances it.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.android.libui.widget.DataEmptyView
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.recycler.finishLoading
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.market.R
import com.melritec.market.databinding.ActivitySupplyFilterResultBinding
import com.melritec.market.mvp.model.entity.StockFilter
import com.melritec.market.mvp.ui.adapter.StockFilterArgAdapter
import com.melritec.market.mvp.ui.adapter.StockFilterResultAdapter
import com.melritec.market.mvp.ui.adapter.StockFilterResultTitleAdapter
import com.melritec.market.mvp.ui.dialog.ChooseIndustryDialog
import com.melritec.market.mvp.ui.dialog.StockFilterArgNewDialog
import com.melritec.market.mvp.ui.dialog.StockFilterBoardNewDialog
import com.melritec.market.mvp.ui.dialog.StockFilterMarketNewDialog
import com.melritec.market.mvvm.entity.SupplyMarket
import com.melritec.market.mvvm.viewmodel.SupplyFilterResultViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import appcontext.AppContextHolder

@Route(path = "/market/supply/filter_result")
class SupplyFilterResultActivity : MBaseActivity<ActivitySupplyFilterResultBinding>() {
    /**
     * Created in initDataBinding, so the observers, views and dialogs below all depend on that
     * having run first.
     */
    private lateinit var model: SupplyFilterResultViewModel
    /**
     * Next page to request. It is set to 1 on every reload and increased only after a non-empty
     * page arrives.
     */
    private var page = 1
    /**
     * This one instance is handed to the result adapter, so every row it creates shares the same
     * synchronizer.
     */
    private val scrollHelper: ScrollSynchronizer = ScrollSynchronizer()
    private val stockResultAdapter: StockFilterResultAdapter =
        StockFilterResultAdapter(this, null, scrollHelper)
    private val stockTitleAdapter = StockFilterResultTitleAdapter(null)
    private val stockArgAdapter = StockFilterArgAdapter(null)

    override fun getLayoutId(): Int {
        return R.layout.activity_supply_filter_result
    }

    override fun initDataBinding() {
        model = getActivityViewModel(SupplyFilterResultViewModel::class.java)
        model.market = intent.getParcelableExtra("market")
        model.marketCode = model.market?.code ?: intent.getStringExtra("market")
        // A null industry or board passed to start() is stored as a null extra, so it reads back
        // as 0. 0 means "not chosen" and keeps the matching header chip hidden.
        model.industry = intent.getIntExtra("industry", 0)
        model.industryName = intent.getStringExtra("industryName")
        model.board = intent.getIntExtra("board", 0)
        model.boardName = intent.getStringExtra("boardName")
        model.setStockFilterList(intent.getParcelableArrayListExtra("stockFilters"))
    }

    override fun initObserver() {
        // Each emission is one loaded page. For example, with page = 1, a 20-row result moves page
        // to 2, so the next load-more asks for page 2. An empty result leaves page unchanged, so
        // load-more repeats the same page.
        model.stockList.observe(this, Observer {
            if (it != null) {
                mBinding.e.finishLoading()
                if (it.size > 0) page++
                mBinding.e.setNoMoreData(model.noMoreData)
                // Both adapters are replaced wholesale with the view model's current lists.
                // sortList must already be non-null when a stock list arrives, or the `!!` throws.
                stockResultAdapter.replaceData(model.stockList.value!!)
                stockTitleAdapter.replaceData(model.sortList!!)
                if (it.size <= 0) {
                    setEmptyView()
                }
            }
        })
        // A changed filter list rebuilds the header items and restarts from page 1. It does not
        // wait for a user refresh.
        model.stockFilters.observe(this, Observer {
            if (it != null) {
                stockArgAdapter.replaceData(stockArgAdapter.buildItems(model.stockFilters.value!!))
                page = 1
                model.loadData(page)
            }
        })
    }

    override fun initViews() {
        setupRefresh()
        setupFilterHeader()
        setupTitleList()
        setupStockList()
        model.init()
    }

    private fun setupRefresh() {
        mBinding.e.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Load-more requests the page that the stock-list observer has already advanced to.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                model.loadData(page)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                refreshData()
            }
        })
    }

    private fun setupFilterHeader() {
        mBinding.d.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mBinding.d.adapter = stockArgAdapter
        // Only items that carry an indicator open the editing dialog; header or other items
        // without one are ignored.
        stockArgAdapter.setOnItemClickListener { adapter, view, position ->
            val data = stockArgAdapter.getItem(position)
            val indicator = data?.indicator
            if (indicator != null) {
                val dialog = StockFilterArgNewDialog.newInstance(indicator)
                dialog.show(supportFragmentManager)
                // When the dialog is confirmed, the header items are rebuilt from the view model's
                // current filter list and the results reload from page 1.
                dialog.setOnConfirmListener { stockArgAdapter.replaceData(stockArgAdapter.buildItems(model.stockFilters.value!!));stockArgAdapter.notifyDataSetChanged();refreshData() }
            }
        }
        // header
        val head =
            LayoutInflater.from(this).inflate(R.layout.market_layout_stock_filter_arg_head, null)
        head.findViewById<TextView>(R.id.market_rb_market_name)!!.visibility = View.GONE
        val rbMarket = head.findViewById<TextView>(R.id.market_rb_market)!!
        val rbIndustry = head.findViewById<TextView>(R.id.market_rb_industry)!!
        val rbPlate = head.findViewById<TextView>(R.id.market_rb_plate)!!
        stockArgAdapter.setHeaderView(head, 0, LinearLayout.HORIZONTAL)
        // With no market, the chip text is simply cleared and its visibility is left as the layout
        // sets it. The labelled, clickable form is shown only when a market exists.
        rbMarket.text = model.market?.name
        if (model.market != null) {
            rbMarket.text = String.format(
                "%s：%s",
                AppContextHolder.getContext().getString(R.string.common_market),
                model.market?.name
            )
            rbMarket.visibility = View.VISIBLE
            rbMarket.setOnClickListener { showMarketDialog(this, rbMarket, it) }
        }
        if (model.industry != 0) {
            rbIndustry.text = String.format(
                "%s：%s",
                AppContextHolder.getContext().getString(R.string.market_industry),
                model.industryName
            )
            rbIndustry.visibility = View.VISIBLE
            rbIndustry.setOnClickListener { showIndustryDialog(this, rbIndustry, it) }
        }
        if (model.board != 0) {
            rbPlate.text = String.format(
                "%s：%s",
                AppContextHolder.getContext().getString(R.string.market_board),
                model.boardName
            )
            rbPlate.visibility = View.VISIBLE
            rbPlate.setOnClickListener { showBoardDialog(this, rbPlate, it) }
        }
    }

    private fun showBoardDialog(
        context: SupplyFilterResultActivity,
        rbIndustry: TextView,
        view: View
    ) {
        // Picking a null board is ignored. A real pick updates model.board and the chip label,
        // then reloads.
        StockFilterBoardNewDialog().setMarketCode(model.market?.code)
            .setSelectedBoard(model.board)
            .setOnBoardSelectListener {
                if (it == null) return@setOnBoardSelectListener
                model.board = it.id
                rbIndustry.text = String.format(
                    "%s：%s",
                    AppContextHolder.getContext().getString(R.string.market_board),
                    it.name
                )
                refreshData()
            }
            .show(context.supportFragmentManager, "ChooseBoardDialog")
    }

    private fun showIndustryDialog(
        context: SupplyFilterResultActivity,
        rbIndustry: TextView,
        view: View
    ) {
        // Only selections that report type 3 are applied. Any other type leaves the industry and
        // the results untouched.
        ChooseIndustryDialog().setType(101).setMarketCode(model.market?.code)
            .setOnIndustrySelectListener { type, industries ->
                if (type == 3) {
                    model.industry = industries?.id!!
                    rbIndustry.text = String.format(
                        "%s：%s",
                        AppContextHolder.getContext().getString(R.string.market_industry),
                        industries?.name
                    )
                    refreshData()
                }
            }
            .show(context)
    }

    private fun showMarketDialog(
        context: SupplyFilterResultActivity,
        rbMarket: TextView,
        view: View
    ) {
        StockFilterMarketNewDialog()
            .setMarketCode(model.market?.code)
            .setSelectedMarket(SupplyMarket(model.marketCode, QuoteUtils.getMarketLabel(model.marketCode)))
            .setOnMarketSelectListener {
                // Only model.market is replaced here; marketCode keeps the value it was given in
                // initDataBinding.
                model.market = it
                rbMarket.text = String.format(
                    "%s：%s",
                    AppContextHolder.getContext().getString(R.string.common_market),
                    it?.name
                )
                refreshData()
            }
            .show(supportFragmentManager)
    }

    /**
     * Shared reload path for all filter and sort changes: it always restarts at page 1.
     */
    private fun refreshData() {
        page = 1
        model.loadData(page)
    }

    private fun setupTitleList() {
        mBinding.f.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mBinding.f.adapter = stockTitleAdapter
        // Field and order are both set before reloading, so page 1 is fetched with the new sort.
        stockTitleAdapter.setOnSortChanged { field, order ->
            model.setSortField(field)
            model.setSortOrder(order)
            refreshData()
        }
    }

    private fun setupStockList() {
        mBinding.c.setHasFixedSize(true)
        mBinding.c.layoutManager = LinearLayoutManager(context)
        mBinding.c.adapter = stockResultAdapter
    }

    private fun setEmptyView() {
        // The empty view is built only once per adapter. Later empty results reuse it, so its
        // night or day image is chosen when it is first needed.
        if (stockResultAdapter.emptyView == null) {
            val isNightMode =
                ServiceRouter.accountService().isNightMode()
            val drawable = if (isNightMode) R.mipmap.market_filter_list_empty_night
            else R.mipmap.common_list_empty
            val view = DataEmptyView(this)
            view.setDataEmpty(drawable, R.string.market_filter_result_empty)
            stockResultAdapter.emptyView = view
        }
    }

    companion object {
        /**
         * Each argument is written under the key that initDataBinding reads back.
         */
        fun start(
            activity: Context,
            market: SupplyMarket?,
            industry: Int?,
            industryName: String?,
            board: Int?,
            boardName: String?,
            stockFilterList: List<StockFilter>
        ) {
            val intent = Intent(activity, SupplyFilterResultActivity::class.java)
            intent.putExtra("market", market)
            intent.putExtra("industry", industry)
            intent.putExtra("industryName", industryName)
            intent.putExtra("board", board)
            intent.putExtra("boardName", boardName)
            // The list is copied into an ArrayList because putParcelableArrayListExtra only
            // accepts that type; the caller's list itself is not put into the intent.
            val filters = ArrayList<StockFilter>(stockFilterList)
            intent.putParcelableArrayListExtra("stockFilters", filters)
            activity.startActivity(intent)
        }
    }
}
