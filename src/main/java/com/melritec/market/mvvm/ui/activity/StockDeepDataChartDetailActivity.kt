/*
 * Shows one stock's deep-data chart with a horizontally scrolling value table below it, loaded
 * either by a chart id or by a counter id plus key. The view model owns the data, and the activity
 * reflects its LiveData into the chart view and two adapters. Chart touches go back to the view
 * model as position selections. One valueSwitch instance is shared by both adapters, and the two
 * checkbox toggles flip its flags. The header scroll view and every row's own horizontal scroller
 * are kept at the same offset by pushing each scroll to the others.
 */
package com.melritec.market.mvvm.ui.activity

import android.util.Range
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.StockDetailCallback
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.market.R
import com.melritec.market.databinding.MarketActivityDeepDataChartDetailBinding
import com.melritec.market.mvp.ui.dialog.OverviewShareDialog2
import com.melritec.market.mvvm.adapter.StockDeepDataChartDetailAdapter
import com.melritec.market.mvvm.adapter.StockDeepDataChartDetailTitleAdapter
import com.melritec.market.mvvm.entity.DeepChartDataItemValueSwitch
import com.melritec.market.mvvm.ui.widget.StockDetailDeepDataDetailChartView
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDeepDataChartDetailViewModule
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@Route(path = "/factor_chart/detail")
class StockDeepDataChartDetailActivity : MBaseActivity<MarketActivityDeepDataChartDetailBinding>() {

    @JvmField
    @Autowired(name = "counterId")
    var counterId: String? = null

    @JvmField
    @Autowired(name = "counterName")
    var counterName: String? = null

    @JvmField
    @Autowired(name = "key")
    var key: String? = null

    @JvmField
    @Autowired(name = "id")
    var id: String? = null

    @JvmField
    @Autowired(name = "max_years")
    var max_years: String? = null

    private var stockDetail: StockDetail? = null

    /**
     * The Lazy is held separately so the viewModel property below can delegate to it; the view
     * model is created on first access, inside initViews.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(this).get(StockDeepDataChartDetailViewModule::class.java)
    }

    private val viewModel: StockDeepDataChartDetailViewModule by viewModelLazy

    /**
     * Both adapters receive this same object, so flipping a flag here and notifying them changes
     * what both render without passing new data.
     */
    private val valueSwitch: DeepChartDataItemValueSwitch = DeepChartDataItemValueSwitch(true, true)

    private var adapter: StockDeepDataChartDetailAdapter? = null

    companion object ChartLinkBuilder {

        private const val KEY_COUNTER_ID = "counterId"

        private const val KEY_COUNTER_NAME = "counterName"

        private const val KEY_MAX_YEARS = "max_years"

        private const val KEY_KEY = "key"

        private const val KEY_ID = "id"

        fun buildKeyLink(counterId: String?, counterName: String?, key: String?): String {
            val sb = StringBuilder("lb://page/factor_chart/detail?")
            sb.append("$KEY_COUNTER_ID=${counterId ?: ""}&")
            sb.append("$KEY_COUNTER_NAME=${counterName ?: ""}&")
            sb.append("$KEY_KEY=${key ?: ""}")
            return sb.toString()
        }

        fun buildIdLink(counterId: String?, counterName: String?, chartId: String?): String {
            val sb = StringBuilder("lb://page/factor_chart/detail?")
            sb.append("$KEY_COUNTER_ID=${counterId ?: ""}&")
            sb.append("$KEY_COUNTER_NAME=${counterName ?: ""}&")
            sb.append("$KEY_ID=${chartId ?: ""}")
            return sb.toString()
        }

    }

    /**
     * Reads the same five keys straight from the intent; getStringExtra returns null for a missing
     * key, so a field is overwritten with null rather than kept.
     */
    override fun initParams() {
        counterId = intent.getStringExtra(KEY_COUNTER_ID)
        counterName = intent.getStringExtra(KEY_COUNTER_NAME)
        key = intent.getStringExtra(KEY_KEY)
        id = intent.getStringExtra(KEY_ID)
        max_years = intent.getStringExtra(KEY_MAX_YEARS)
    }

    override fun getLayoutId(): Int {
        return R.layout.market_activity_deep_data_chart_detail
    }

    /**
     * The adapters must be in place before observeViewModel, since the observers cast
     * rlvLeft.adapter and use this.adapter. loadData comes last, so its results reach registered
     * observers.
     */
    override fun initViews() {
        initTitleBar()
        initChartView()
        bindClickListeners()
        initTitleAdapter()
        initChartAdapter()
        observeViewModel()
        loadData()
    }

    override fun initDataBinding() {

    }

    private fun initChartView() {
        // A tap and a drag along the chart both end in selectChartPosition, so the table follows
        // either gesture the same way.
        mBinding.chartView.setOnChartValueSelectedListener(object : StockDetailDeepDataDetailChartView.OnChartValueSelectedListener {
            override fun onValueSelected(pos: Int) {
                viewModel.selectChartPosition(pos)
            }

            override fun onValueChanged(pos: Int) {
                viewModel.selectChartPosition(pos)
            }
        })
        mBinding.chartView.setShareView(true)
        mBinding.chartView.setShowDetailEnter(false)
    }

    private fun observeViewModel() {
        viewModel.getItemList().observe(this, Observer {
            // The elvis binds before the comparison, so an empty list counts as 0. When the first
            // item has two or more values, both toggles are clicked; each click flips a flag, so
            // from the initial true/true one such emission turns both off and hides those columns.
            if (viewModel.getItemList().value.safeGet(0)?.values?.size ?: 0 > 1) {
                mBinding.tvChecked.performClick()
                mBinding.tvCheckedYear.performClick()
            }
            updateTitles()
        })

        viewModel.getChartData().observe(this, Observer {
            mBinding.chartView.setChartData(it)
            mBinding.chartView.updateUi()
        })

        viewModel.getSeekBarData().observe(this, Observer {
            val dataCount = viewModel.getDataCount()
            // With five or fewer data points the seek bar is never given data, e.g. a count of 5
            // skips this call.
            if (dataCount > 5) {
                mBinding.chartView.setSeekBarData(dataCount, it!!)
            }
        })

        // The whole table is redrawn so the previously highlighted row loses its highlight too.
        viewModel.getSelectedPosition().observe(this, Observer {
            adapter?.setSelectedPosition(it)
            adapter?.notifyDataSetChanged()
        })

        viewModel.getScrollPosition().observe(this, Observer {
            mBinding.rlvRight.smoothScrollToPosition(it)
        })
        viewModel.getClickPosition().observe(this, Observer {
            mBinding.chartView.simulateClickPosition(it)
        })

        // A bus event carrying Range(3, 10) narrows the view model to data indices 3 through 10;
        // the bounds are read as Number because the Range type is erased here.
        LiveEventBus.get("observe_data_count", Range::class.java).observe(this, Observer {
            viewModel.updateDataRange((it.lower as Number).toInt(), (it.upper as Number).toInt())
        })
    }

    private fun bindClickListeners() {
        // Flips the year-on-year flag, then redraws both the header and the rows so the column
        // appears or disappears in both at once.
        mBinding.tvChecked.setOnClickListener {
            valueSwitch.year_on_year_open = !valueSwitch.year_on_year_open
            mBinding.ivChecked.setImageResource(
                    if (valueSwitch.year_on_year_open) R.mipmap.common_item_checked
                    else R.mipmap.common_item_uncheck
            )
            val adapter = (mBinding.rlvLeft.adapter as StockDeepDataChartDetailTitleAdapter)
            adapter.notifyDataSetChanged()
            this.adapter?.notifyDataSetChanged()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mBinding.tvCheckedYear.setOnClickListener {
            valueSwitch.month_on_month_open = !valueSwitch.month_on_month_open
            mBinding.ivCheckedYear.setImageResource(
                    if (valueSwitch.month_on_month_open) R.mipmap.common_item_checked
                    else R.mipmap.common_item_uncheck
            )
            val adapter = (mBinding.rlvLeft.adapter as StockDeepDataChartDetailTitleAdapter)
            adapter.notifyDataSetChanged()
            this.adapter?.notifyDataSetChanged()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun initChartAdapter() {
        val adapter = StockDeepDataChartDetailAdapter(this, null, valueSwitch)
        this.adapter = adapter
        val rv = mBinding.rlvRight
        rv.setHasFixedSize(true)
        // Newly bound rows may sit at a stale horizontal offset, so each vertical scroll
        // re-applies the adapter's current offset to every held row.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                syncScrollOffset(adapter.getOffsetX())
            }
        })
        mBinding.rlvRight.adapter = adapter
        // A row scrolled sideways moves the header scroll view, whose listener below then moves
        // every other row.
        adapter.setOnItemScrollListener(object : StockDeepDataChartDetailAdapter.OnItemScrollListener {
            override fun onScroll(offsetX: Int) {
                mBinding.scrollView.scrollTo(offsetX, 0)
            }

        })
        adapter.setOnRowClickListener(object : StockDeepDataChartDetailAdapter.OnRowClickListener {
            override fun onRowClick(pos: Int) {
                viewModel.selectItem(pos)
            }
        })
    }

    private fun initTitleAdapter() {
        val adapter = StockDeepDataChartDetailTitleAdapter(null, valueSwitch)
        mBinding.rlvLeft.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mBinding.rlvLeft.adapter = adapter
        // Header scrolling pushes scrollX to all rows, completing the two-way sync with the row
        // listener above.
        mBinding.scrollView.setOnMyScrollChangeListener { scrollX, scrollY, oldScrollX, oldScrollY ->
            syncScrollOffset(scrollX)
        }
    }

    /**
     * Header titles come only from the first item's value names, with null names as empty strings;
     * e.g. names "A" and null give ["A", ""]. The full list goes to the row adapter.
     */
    private fun updateTitles() {
        val valueList = viewModel.getItemList().value
        val titles = mutableListOf<String>()
        valueList?.firstOrNull()?.values?.forEach {
            titles.add(it?.name ?: "")
        }
        val adapter = (mBinding.rlvLeft.adapter as StockDeepDataChartDetailTitleAdapter)
        adapter.setNewData(titles)
        this.adapter?.setNewData(valueList)
    }

    /**
     * Only the holders the adapter reports are moved; rows bound later pick up the offset through
     * the vertical scroll listener.
     */
    private fun syncScrollOffset(offsetX: Int) {
        adapter?.getViewHolders()?.forEach { viewHolder ->
            viewHolder.horItemScrollview?.scrollTo(offsetX, 0)
        }
    }

    private fun initTitleBar() {
        var titleBar = mBinding.titleBar
        titleBar.titleBarLeftBtn.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        titleBar.titleBarRightBtn.setOnClickListener {
            share()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        titleBar.titleBarTitle.text = counterName
        // The title shows counterName until this answers. On success stockDetail is stored for
        // sharing, and the title switches to the stock name unless the activity is finishing or
        // destroyed. On failure both stay as they were, so share receives a null stockDetail.
        QuoteDataCenter.getInstance().requestStockDetail(counterId, object : StockDetailCallback<StockDetail>() {
            override fun onFail(failMessage: String?, failCode: Int) {

            }

            override fun onSuccess(netData: StockDetail?) {
                stockDetail = netData
                if (!isFinishing && !isDestroyed) {
                    mBinding.titleBar.titleBarTitle.text = netData?.stock_name
                }
            }

        })
    }

    /**
     * A non-empty id takes precedence, and then key is ignored. max_years is used only on the id
     * path.
     */
    private fun loadData() {
        if (id.isNullOrEmpty()) {
            viewModel.loadChartByKey(counterId, key)
        } else {
            viewModel.loadChartById(id, max_years)
        }
    }

    /**
     * Picks the same id-or-key branch as loadData, so the shared link reopens the chart the way it
     * was loaded.
     */
    private fun share() {
        val container = mBinding.llContent
        val link = if (id.isNullOrEmpty()) {
            ChartLinkBuilder.buildKeyLink(counterId, counterName, key)
        } else {
            ChartLinkBuilder.buildIdLink(counterId, counterName, id)
        }
        val shareLink = MarketUtils.buildShareInfo(
                link,
                stockDetail,
                R.string.market_financial_deep_data_analysis
        )
        OverviewShareDialog2(container, stockDetail, null, shareLink, true).show(supportFragmentManager)
    }
}
