/*
 * Shows a stock's multi-factor score analysis: a pager with a own-score tab and an
 * industry-compare tab, a history bar chart, industry rank rows and a share dialog. initParams
 * reads the extras written by start, and initViews then wires the views, builds the pager and
 * starts three view model loads whose callbacks fill the score arrays and redraw. A compare target
 * arrives as a StockIndustryListBean over EventBus and fills the compare arrays. tabIndex is
 * shared by the pager listener, the switch, drawChart and share, so each redraw and the share
 * dialog follow the tab on screen.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.StockDetail
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.databinding.ActivityStockDetailScoreAnalysisBinding
import com.melritec.market.mvp.ui.adapter.CommonTabFragmentAdapter
import com.melritec.market.mvp.ui.adapter.StockIndustryScoreCompareAdapter
import com.melritec.market.mvp.ui.dialog.StockLBScoreShareDialog2
import com.melritec.market.mvp.ui.widget.chart.BarDrawProxy
import com.melritec.market.mvvm.entity.StockHistoryRatingBean
import com.melritec.market.mvvm.entity.StockIndustryCommonBean
import com.melritec.market.mvvm.entity.StockIndustryListBean
import com.melritec.market.mvvm.entity.StockScoreIndustryRatingData
import com.melritec.market.mvvm.ui.fragment.StockDetailScoreCompareFragment
import com.melritec.market.mvvm.ui.fragment.StockDetailScoreFragment
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import global.longbridge.libpierui.widget.SwitchButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 行业比较分析
 */
@Route(path = "/market/stock_industry_score_detail")
class StockDetailScoreCompareAnalysisActivity : MBaseActivity<ActivityStockDetailScoreAnalysisBinding>(), SwitchButton.OnSwitchChangeListener {

    private var counterId: String? = null
    private var counterName: String? = null
    /**
     * Current tab: 0 draws the stock's own scores and 1 draws the comparison. It starts from the
     * "tab" extra and is updated on every page change.
     */
    private var tabIndex: Int = 0
    private var stockDetailDataViewModel: StockDetailDataViewModel? = null
    private var stockDetailScoreFragment: StockDetailScoreFragment? = null
    private var stockDetailScoreCompareFragment: StockDetailScoreCompareFragment? = null
    private var industryAdapter: StockIndustryScoreCompareAdapter? = null
    /**
     * Set only by updateCompareData. drawChart skips the compare tab until both this and
     * compareLetter are non-empty.
     */
    private var compareCounterName: String? = null
    private var compareLetter: String? = null
    private var stockDetail: StockDetail? = null
    /**
     * The last compare bean received. Its multi_scores is handed to the share dialog.
     */
    private var selectedIndustry: StockIndustryListBean? = null

    private var barDrawProxy: BarDrawProxy? = null
    /**
     * The order gives the tab positions: index 0 is the score fragment and index 1 is the compare
     * fragment.
     */
    private val fragments = mutableListOf<Fragment>()
    private val industryList = ArrayList<StockIndustryCommonBean>()
    /**
     * Replaced on each history load, then drawn as the bar chart and passed to the share dialog.
     */
    private val historyRatings = ArrayList<StockHistoryRatingBean>()

    /**
     * Five score slots and matching letters that MarketUtils.setScoreData fills through these
     * array references. The chart reuses the same instances on every redraw, and the zeros and
     * empty letters stand until data arrives.
     */
    private val stockScores = floatArrayOf(0f, 0f, 0f, 0f, 0f)
    private var stockLetters = arrayOf("", "", "", "", "")

    /**
     * Counterparts for the compare target, filled from the EventBus bean rather than from the view
     * model.
     */
    private val compareScores = floatArrayOf(0f, 0f, 0f, 0f, 0f)
    private var compareLetters = arrayOf("", "", "", "", "")

    override fun getLayoutId(): Int {
        return R.layout.activity_stock_detail_score_analysis
    }

    /**
     * The keys match those written by start. stockDetail stays null when the caller passed none,
     * which turns off sharing.
     */
    override fun initParams() {
        counterId = intent.getStringExtra("counter_id")
        counterName = intent.getStringExtra("counter_name")
        tabIndex = intent.getIntExtra("tab", 0)
        stockDetail = intent.getSerializableExtra("stockDetail") as StockDetail?
    }

    override fun initViews() {
        // Without this registration updateCompareData never receives beans. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        mBinding?.c?.titleBarTitle?.text = MarketUtils.getShareTitle(counterName, counterId)
        // The share button is only added when stockDetail exists. share checks again before
        // building the dialog.
        if (stockDetail != null) {
            mBinding?.c?.setRightButtonDrawable(R.mipmap.stock_operation_icon_detail_share)
            mBinding?.c?.titleBarRightBtn?.setOnClickListener { share() }
        }
        // The proxy is kept so that later history loads pass this same instance to
        // MarketUtils.drawBarChart.
        barDrawProxy = BarDrawProxy()
        mBinding!!.b.setDrawProxy(barDrawProxy!!)
        stockDetailDataViewModel = getActivityViewModel(StockDetailDataViewModel::class.java)
        mBinding?.c?.titleBarLeftBtn?.setOnClickListener { finish() }
        mBinding?.m?.setOnSwitchChangeListener(this)
        // The switch gets 250dp in right-to-left layouts and 180dp otherwise.
        if (LanguageUtils.isRtl()) {
            mBinding?.m?.layoutParams?.width = DensityUtils.dp2px(250f)
        } else {
            mBinding?.m?.layoutParams?.width = DensityUtils.dp2px(180f)
        }
        updateIndustryInfo()
        setupPager()
        loadData()

        // The adapter holds industryList itself, so updateIndustryInfo can clear and refill the
        // list and then only needs notifyDataSetChanged.
        industryAdapter = StockIndustryScoreCompareAdapter(industryList)
        mBinding?.g?.adapter = industryAdapter
        mBinding?.l?.setView(getString(R.string.stock_score_policy_tips))
    }

    override fun initDataBinding() {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun setupPager() {
        stockDetailScoreFragment = StockDetailScoreFragment.newInstance(counterId, 3)
        stockDetailScoreCompareFragment = StockDetailScoreCompareFragment.newInstance(counterId, counterName)
        fragments.add(stockDetailScoreFragment!!)
        fragments.add(stockDetailScoreCompareFragment!!)
        val adapter = CommonTabFragmentAdapter(fragments, supportFragmentManager, null)
        mBinding?.p?.adapter = adapter
        // A swipe stores the new tab, moves the switch and redraws through onSwitchChange.
        mBinding?.p?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabIndex = position
                mBinding?.m?.setChecked(tabIndex)
                onSwitchChange(position)
            }
        })
        // Opens on the tab requested by the caller.
        mBinding?.p?.currentItem = tabIndex
    }

    /**
     * Called by the switch and by the page listener. If the position is already current, ViewPager
     * does not dispatch onPageSelected again, so the two listeners do not call each other in a
     * loop.
     */
    override fun onSwitchChange(position: Int) {
        mBinding!!.p.setCurrentItem(position, true)
        drawChart(position)
    }

    /**
     * Positions other than 0 and 1 draw nothing. On tab 1 nothing is redrawn until a compare bean
     * with a name and a letter has arrived.
     */
    private fun drawChart(position: Int) {
        when (position) {
            0 -> { // stock
                mBinding?.i?.drawStockData(stockScores, stockLetters)
            }
            1 -> { // compare
                if (!compareCounterName.isNullOrEmpty() && !compareLetter.isNullOrEmpty()) {
                    mBinding?.i?.drawCompareData(stockScores, stockLetters, compareScores, compareLetters, compareCounterName, compareLetter)
                }
            }
        }
    }

    /**
     * Delivered on the main thread because it touches views. A null bean is ignored. The redraw
     * uses the current tab, so a new bean is visible right away only when the compare tab is
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCompareData(bean: StockIndustryListBean?) {
        if (bean != null) {
            selectedIndustry = bean
            compareCounterName = bean.name
            compareLetter = bean.multi_scores?.multi_letter
            MarketUtils.setScoreData(bean.multi_scores, compareScores, compareLetters)
            drawChart(tabIndex)
        }
    }

    /**
     * Starts three independent requests, and each callback updates only its own part of the
     * screen. The first two ignore failure, while a history failure hides the bar chart.
     */
    private fun loadData() {
        stockDetailDataViewModel?.loadScoreDetail(counterId, {
            // update_time is multiplied by 1000 before formatting, and a value of 0 shows "--".
            mBinding?.i?.initData(if (it.update_time == 0L) "--" else DateUtils.formatTime(it.update_time * 1000), counterName)
        }, {}, this)
        stockDetailDataViewModel?.loadIndustryRating(counterId, 1, 0, { _, response ->
            mBinding?.i?.setCompareData(response.stock_score?.multi_letter, response.industry_score?.multi_letter)
            // The stock arrays are filled before drawChart so that the redraw uses the new scores.
            MarketUtils.setScoreData(response.stock_score, stockScores, stockLetters)
            // A missing change value is treated as 0.
            MarketUtils.setScoreChangeIcon(mBinding!!.d, response.stock_score?.multi_score_change_v2 ?: 0)
            mBinding?.o?.text = response.stock_score?.multi_letter
            //绘制
            drawChart(tabIndex)
            updateIndustryInfo(response)
            mBinding!!.j.setTitleAndUrl(getString(R.string.stock_financial_rating), response.financial_info_url, R.color.text_color_1, true)
        }, {}, this)

        stockDetailDataViewModel?.loadHistoryRating(counterId, {
            // Clearing first keeps repeated loads from appending. A null xvalues leaves the chart
            // with an empty list.
            historyRatings.clear()
            it.xvalues?.let { it1 ->
                historyRatings.addAll(it1)
            }
            MarketUtils.drawBarChart(mBinding!!.b, barDrawProxy, historyRatings)
        }, {
            mBinding!!.b.visibility = View.GONE
        }, this)
    }

    /**
     * A null response does nothing. The three rows (rank, median letter, mean letter) are only
     * rebuilt when industryInfoNotNull is true, and that flag also sets the rank section's
     * visibility.
     */
    private fun updateIndustryInfo(response: StockScoreIndustryRatingData? = null) {
        if (response != null) {
            if (response.industryInfoNotNull) {
                mBinding?.n?.text = response.industry_name
                industryList.clear()
                industryList.add(StockIndustryCommonBean(getString(R.string.stock_detail_rank_of_industry), response.rankStr))
                industryList.add(StockIndustryCommonBean(getString(R.string.market_stock_detail_price_middle), MarketUtils.formatLetter(response.industry_median_letter)))
                industryList.add(StockIndustryCommonBean(getString(R.string.market_stock_detail_price_avg), MarketUtils.formatLetter(response.industry_mean_letter)))
                industryAdapter?.notifyDataSetChanged()
            }
            mBinding?.setShowIndustryRank(response.industryInfoNotNull)
        }
    }

    /**
     * Reads the latest values held in the view model's live data, and any of them may still be
     * null if its load has not finished. The dialog is shown only when configure returns non-null.
     */
    private fun share() {
        if (stockDetail != null) {
            val shareDialog = StockLBScoreShareDialog2()
            val stockDetailScoreData = stockDetailDataViewModel?.scoreDetailLiveData()?.value
            val industryData = stockDetailDataViewModel?.industryRatingLiveData()?.value
            val industryHistoryData = stockDetailDataViewModel?.historyRatingLiveData()?.value
            shareDialog.configure(stockDetail, compareCounterName, compareLetter, stockDetailScoreData, industryData, selectedIndustry?.multi_scores, industryHistoryData, historyRatings, tabIndex)?.show(supportFragmentManager)
        }
    }

    companion object {
        /**
         * Writes the extras read in initParams. stockDetail is only added when non-null, and
         * without it the share button is not shown.
         */
        fun start(context: Context, counterId: String?, counterName: String?, tab: Int = 0, stockDetail: StockDetail? = null) {
            val intent = Intent(context, StockDetailScoreCompareAnalysisActivity::class.java)
            intent.putExtra("counter_id", counterId)
            intent.putExtra("counter_name", counterName)
            intent.putExtra("tab", tab)
            if (stockDetail != null) {
                intent.putExtra("stockDetail", stockDetail)
            }
            context.startActivity(intent)
        }
    }
}
