/*
 * Builds the summary header of a stock detail screen: it inflates its binding, shares the host
 * activity's StockDetailDataViewModel, and fills in market value, a one-line company profile,
 * related concepts and industry rank from view-model callbacks. loadData is the entry point and
 * needs stockDetail to be set already. It stores the host's counter id, requests panorama data,
 * refreshes market value and industry config, and schedules the wiki tip. Concept and industry
 * counter ids are gathered into a set that is cleared on each panorama result and then used for a
 * quote fetch. Quote pushes and stock-detail initialisation only recompute market value, and a
 * guide event observer registered in init is removed on detach.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.libui.recyclerview.decoration.SpaceItemDecoration
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.textLength
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.manager.dialog.DialogManager
import com.melritec.common.quoteCenter.QuoteChangeListener
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.FastClickUtils
import com.melritec.common.utils.track.TrackUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.databinding.StockNewDetailviewTopInfo2Binding
import com.melritec.market.mvp.model.entity.re.ReIndustries
import com.melritec.market.mvp.ui.activity.StockDetailSummaryActivity
import com.melritec.market.mvp.ui.fragment.StockTopInfoExpandDialogFragment
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView
import com.melritec.market.mvvm.adapter.StockRelatedConceptsAdapter
import com.melritec.market.mvvm.entity.CompanyOneWordData
import com.melritec.market.mvvm.entity.StockLabelChildData
import com.melritec.market.mvvm.entity.StockRelatedConcept
import com.melritec.market.mvvm.entity.StockRelatedConceptList
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import lb.push.quote.gateway.OSLQuoteDetail
import skin.support.content.res.SkinCompatResources
import appcontext.AppContextHolder
import unnamed.isViewVisible
import unnamed.setVisible
import detailevent.OverviewGuideEvent

/**
 * 详情概要区
 */
class StockDetailTopInfoView2 constructor(
    context: Context,
    attrs: AttributeSet?
) :
    BaseStockDetailConstraintView(context, attrs), View.OnClickListener {

    /**
     * Taken from the host interface in loadData; while it is null, showWikiTipsIfReady shows
     * nothing.
     */
    private var stockCounterId: String? = null
    /**
     * Recomputed from last_done and total_shares on every push and on detail initialisation.
     */
    private var marketValue = 0.0
    private var conceptsAdapter: StockRelatedConceptsAdapter? = null
    private var conceptsLayoutManager: LinearLayoutManager? = null
    /**
     * Read from stockDetail in refreshMarketValueView; the values 11 and 12 switch market value to
     * the IPO price-range path.
     */
    private var tpl = 0
    private var hasIndustry = false
    private var industryModel: ReIndustries.IndustryModel? = null
    private var quoteListener: QuoteChangeListener? = null
    /**
     * Stays null until a guide event carries a forceShow value; only true lets the wiki tip skip
     * the open-dialog check.
     */
    private var overviewGuideFlag: Boolean? = null
    private val viewBinding: StockNewDetailviewTopInfo2Binding
    /**
     * Holds "ranking/total" text written by getIndustry, and keeps "--" when the data has no
     * usable ranking.
     */
    private var rankText = "--"
    private var industryName = ""
    private var resultCounterId = ""
    private var resultColor = SkinCompatResources.getColor(AppContextHolder.getContext(), R.color.text_color_1)
    /**
     * Ids whose quotes getQuote fetches; adding with + collapses duplicates, and each panorama
     * result clears it first.
     */
    private var counterIds: Set<String> = HashSet()

    private var viewModel: StockDetailDataViewModel? = null

    /**
     * A null forceShow keeps the previous flag, and the tip check runs again either way.
     */
    private val guideObserver = Observer<OverviewGuideEvent> {
        it.forceShow()?.let { b -> overviewGuideFlag = b }
        showWikiTipsIfReady()
    }

    init {
        // Inflating with attach set to true makes the layout's views children of this view.
        viewBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.stock_new_detailview_top_info_2,
            this,
            true
        )
        // Only an FBaseActivity host supplies the view model; otherwise viewModel stays null and
        // every viewModel?. call here is skipped.
        if (context is FBaseActivity<*>) {
            viewModel = ViewModelProvider(context).get(StockDetailDataViewModel::class.java)
            viewBinding.viewModel = viewModel
        }
        setPadding(0, 0, 4.dp().toInt(), 0)
        initView()
    }

    /**
     * 行情推送回调
     *
     * @param quoteDetail
     */
    override fun onWsQuoteDetail(quoteDetail: OSLQuoteDetail.QuoteDetail?) {
        super.onWsQuoteDetail(quoteDetail)
        // A null detail from the host stops here and leaves the previous market value on screen.
        stockDetail = iStockDetailInterface.stockDetail ?: return
        // Passing true lets an already initialised e receive just the new value.
        getMarketValueFromStockDetail(true)
    }

    /**
     * 刷新市值
     */
    private fun refreshMarketValueView() {
        tpl = stockDetail?.tpl ?: 0
        // For tpl 11 or 12 the value comes from IPO base info: max_price × total_shares and
        // min_price × total_shares, so prices 10 and 8 on 1,000,000 shares give 10,000,000 and
        // 8,000,000.
        if (tpl == 11 || tpl == 12) {
            viewModel?.fetchIpoBaseInfo(stockCounterId) {
                viewBinding.e.initData(
                    stockCounterId,
                    NumberUtils.multiplyDouble(it.max_price, it.total_shares),
                    context?.getString(R.string.stock_detail_estimate_market_value),
                    stockDetail?.currency,
                    false,
                    iStockDetailInterface?.fragmentManger,
                    NumberUtils.multiplyDouble(it.min_price, it.total_shares)
                )
            }
        } else {
            getMarketValueFromStockDetail()
        }
        // Visibility of h follows the config for the current tpl.
        viewBinding.h.setVisible(ConfigManager2.getInstance().isShowCompanyWiki(tpl))
    }

    /**
     * 获取行业排名数据
     */
    private fun getIndustry() {
        // Requests short config ordered by "market_value"; the callback only stores the industry
        // name, the presence flag and the rank text.
        viewModel?.loadStockShortConfig(
            stockCounterId,
            QuoteUtils.getCurrency(stockCounterId),
            "market_value",
            1
        ) {
            industryName = MarketUtils.formatIndustryName(it?.industry?.name)
            hasIndustry = it?.industry != null && !StringUtils.isEmpty(it.industry.name)
            // When indicator is null, showRankArrow keeps its earlier value.
            if (it?.indicator != null) {
                val ranking = it.indicator.ranking
                val total = it.total
                // A missing or zero ranking, or an empty total, hides the arrow; ranking 5 with
                // total "80" gives "5/80".
                if (ranking != null && ranking != 0 && total != null && textLength(total) != 0) {
                    rankText = "$ranking/$total"
                    this.viewBinding.showRankArrow = true
                } else {
                    this.viewBinding.showRankArrow = false
                }
            }
        }
    }

    /**
     * 设置行业排名
     */
    private fun updateIndustryRank() {
        // Does nothing until updateIndustry has built industryModel, or when the stock name is
        // empty.
        industryModel?.let {
            val stockName = iBaseSecurityInfoProvide?.stockName
            if (TextUtils.isEmpty(stockName)) {
                return
            }
            // The rank text set on j is passed to a along with a sentence built from the stock and
            // industry names.
            viewBinding.j.text =
                context.getString(
                    R.string.market_stock_rank_sort,
                    it.rank,
                    it.stock_num
                )
            val industryContent = resources.getString(
                R.string.market_stock_rank_sort_industry,
                stockName,
                it.industry_name
            )
            viewBinding.a.setTotalRankAll(
                viewBinding.j.text.toString(),
                industryContent
            )
        }
    }

    /**
     * 隐藏行业Layout
     */
    private fun hideIndustryLayout() {
        viewBinding.d.visibility = View.GONE
    }

    /**
     * 隐藏相关概念
     */
    private fun invisibleConceptsList() {
        viewBinding.g.visibility = View.INVISIBLE
    }

    /**
     * 获取行情
     */
    private fun getQuote() {
        // Skips the fetch when no ids have been collected.
        if (CollectionUtils.isEmpty(counterIds)) {
            return
        }
        // After the fetch, change text on a is refreshed and all concept items are redrawn.
        MarketUtils.fetchStocks(ArrayList(counterIds)) {
            refreshChgText()
            conceptsAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 显示tipview
     */
    private fun showWikiTipsIfReady() {
        if (stockCounterId == null) {
            return
        }
        // Unless the guide forced it, the tip shows only when DialogManager reports no dialog for
        // this activity; the cast requires the context to be an Activity.
        if (overviewGuideFlag != true && !DialogManager.getInstance()
                .isDialogEmpty(
                    context as Activity
                )
        ) {
            return
        }
        WikiTips.show(viewBinding.h)
    }

    override fun applySkin() {
        super.applySkin()
        // Reapplies the backgrounds so that colours are resolved from the current skin.
        initBg()
    }

    /**
     * 初始化背景
     */
    private fun initBg() {
        setBackgroundResource(R.color.front_bg_color_1)
        viewBinding.d.background = DrawableUtils.createRoundDrawable(
            R.color.tag_bg_color,
            resources.getDimensionPixelSize(R.dimen.card_radius_2)
        )
    }

    /**
     * 隐藏相关概念
     */
    private fun goneConceptsList() {
        viewBinding.g.visibility = View.GONE
    }

    /**
     * 更新市值
     *
     * @param update
     */
    private fun getMarketValueFromStockDetail(update: Boolean = false) {
        // Market value is last_done × total_shares, so 12.5 × 2,000,000 gives 25,000,000.
        marketValue = NumberUtils.multiplyDouble(stockDetail?.last_done, stockDetail?.total_shares)
        // On the update path, once e holds a non-empty currency only the value is pushed;
        // otherwise e is initialised in full with the currency and fragment manager.
        if (update) {
            val currency = viewBinding.e.currency
            if (!currency.isNullOrEmpty()) {
                viewBinding.e.updateMarketValue(marketValue)
                return
            }
        }
        viewBinding.e.initData(
            stockCounterId,
            marketValue,
            currency = stockDetail?.currency,
            fragmentManager = iStockDetailInterface?.fragmentManger
        )
    }

    /**
     * 初始化相关概念
     */
    private fun initConcepts() {
        val itemSpace: Int = DensityUtils.dpToPx(8f)
        // The adapter starts with whatever stockCounterId is at init time, possibly null; loadData
        // passes the real id later through updateCounterId.
        conceptsAdapter = StockRelatedConceptsAdapter(stockCounterId)
        conceptsLayoutManager = LinearLayoutManager(context)
        conceptsLayoutManager?.orientation = LinearLayoutManager.HORIZONTAL
        viewBinding.g.layoutManager = conceptsLayoutManager
        viewBinding.g.adapter = conceptsAdapter
        // Adds 8 dp of item spacing, passed as the third of the four decoration arguments.
        viewBinding.g.addItemDecoration(
            SpaceItemDecoration(
                0,
                0,
                itemSpace,
                0
            )
        )
        // The callback's counterId is asserted with !!, so a null value throws.
        viewBinding.a.setResultCallback { counterId, color ->
            this.resultCounterId = counterId!!
            this.resultColor = color
        }
    }

    /**
     * 更新相关概念
     */
    private fun updateConcepts(
        hots: List<StockLabelChildData>?,
        concept: StockRelatedConceptList?
    ) {
        val conceptLists: ArrayList<Any> = ArrayList()
        // At most one hot label is added, and it goes before the concepts: the first label across
        // all hot groups whose target_type matches the adapter's hot label type.
        hots?.flatMap {
            it.labels ?: listOf()
        }?.find {
            StockRelatedConceptsAdapter.getHotLabelType() == it.target_type
        }?.let {
            conceptLists.add(it)
        }
        concept?.list?.let {
            conceptLists.addAll(it)
        }
        if (conceptLists.isNotEmpty()) {
            viewBinding.g.visibility = View.VISIBLE
            conceptsAdapter?.setNewData(conceptLists)
            // Only concept items add quote ids; a null counter_id is added as an empty string.
            val counterIds: List<String>? = concept?.list?.map {
                it.counter_id ?: ""
            }
            addCounterIds(counterIds)
        } else {
            viewBinding.g.visibility = View.GONE
        }
    }

    /**
     * 将counterIds 转成Set数据中
     *
     * @param lists
     */
    private fun addCounterIds(lists: List<String>?) {
        // A null or empty list leaves the set unchanged.
        if (!lists.isNullOrEmpty()) {
            lists.forEach {
                counterIds = counterIds + it
            }
        }
    }

    /**
     * 更新一句话公司介绍
     */
    private fun updateCompanyOneWord(logo: CompanyOneWordData?) {
        val profile: String? = logo?.profile
        viewBinding.i.text = profile
        // The profile is hidden when it is null or empty, and a click opens the summary activity
        // for counterId.
        viewBinding.i.setVisible(!profile.isNullOrEmpty())
        viewBinding.i.setOnClickListener {
            counterId?.let {
                StockDetailSummaryActivity.start(context, it)
            }
        }
    }

    /**
     * 更新行业信息
     */
    private fun updateIndustry(it: StockRelatedConcept?) {
        // On later panorama results the first model is kept and only its id is re-added to the
        // freshly cleared set, so the first industry data stays on screen.
        if (industryModel != null) {
            counterIds = counterIds + industryModel?.counter_id.orEmpty()
            return
        }
        // Set visible first, then overridden by the model's checkValid result.
        viewBinding.d.visibility = View.VISIBLE
        industryModel = ReIndustries.IndustryModel().also { model ->
            model.counter_id = it?.counter_id
            // industry_id copies counter_id; onClick sends it to tracking.
            model.industry_id = it?.counter_id
            model.industry_name = it?.name
            // Missing counts default to -1.
            model.rise_num = it?.rise_num ?: -1
            model.fall_num = it?.fall_num ?: -1
            model.rank = it?.rank ?: -1
            model.stock_num = it?.stock_num ?: -1
            viewBinding.d.visibility = if (model.checkValid()) View.VISIBLE else View.GONE
        }
        viewBinding.a.setData(industryModel)
        counterIds = counterIds + industryModel?.counter_id.orEmpty()
        // Runs after industryModel is assigned, because updateIndustryRank returns early without
        // it.
        updateIndustryRank()
    }

    /**
     * 初始化跳转详情
     */
    private fun initWikiClick() {
        viewBinding.h.setOnClickListener {
            counterId?.let {
                StockDetailSummaryActivity.start(context, it)
            }
        }
    }

    /**
     * 刷新涨跌
     */
    private fun refreshChgText() {
        viewBinding.a.refreshChgText()
    }

    override fun loadData(counterId: String) {
        // Does nothing until stockDetail is set; the counterId argument is not used, and the
        // host's id is used instead, empty when null.
        stockDetail ?: return
        val id = iStockDetailInterface?.counterId.orEmpty()
        stockCounterId = id
        conceptsAdapter?.updateCounterId(id)
        // Takes a success callback that receives a cache flag, a failure callback, and
        // lifecycleOwner.
        viewModel?.getPanorama(stockCounterId, { it, loadFromCache ->
            // 清空已订阅的 counterId
            (counterIds as HashSet<String>).clear()
            // 公司一句话介绍
            updateCompanyOneWord(it.logo)
            // 更新相关概念
            updateConcepts(it.tags, it.concepts)
            // 更新行业排名
            updateIndustry(it.belonged_industry)
            // b is only ever shown here, and only when d ended up visible after updateIndustry.
            if (viewBinding.d.isViewVisible()) {
                viewBinding.b.setVisible(true)
            }
            // Results loaded from cache skip the quote fetch, so only a fresh response triggers
            // it.
            if (!loadFromCache) {
                getQuote()
            }
        }, {
            // On failure, g is set GONE and then INVISIBLE, so it ends up INVISIBLE, and the
            // industry area d is hidden.
            goneConceptsList()
            hideIndustryLayout()
            invisibleConceptsList()
        }, lifecycleOwner)
        // These requests start right away and do not wait for the panorama callback.
        refreshMarketValueView()
        getIndustry()
        initBg()
        // Retries the tip after 500 ms; stockCounterId has been set by this point.
        postDelayed({ showWikiTipsIfReady() }, 500)
    }

    fun initView() {
        initBg()
        initWikiClick()
        // Clicks on j and a go to onClick, which handles both as the industry rank.
        viewBinding.j.setOnClickListener(this)
        viewBinding.a.setOnClickListener(this)
        initConcepts()
        viewBinding.c.setOnClickListener {
            // Passes the counter id and stock name under "counter_id" and "counter_name", read
            // when c is clicked.
            StockTopInfoExpandDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("counter_id", stockCounterId)
                    putString("counter_name", stockDetail?.stock_name)
                }
            }.show(context)
        }
        observeGuideEvent()
    }

    private fun observeGuideEvent() {
        // Needs the context to be a LifecycleOwner; onDetachedFromWindow removes the observer
        // under the same key.
        LiveEventBus.get("stock_detail_overview_guide", OverviewGuideEvent::class.java)
            .observe(context as LifecycleOwner, guideObserver)
    }

    override fun setSensorModeName() {
        // Module name "概要" used by the base class.
        mSensorModeName = "概要"
    }

    override fun beforeForShare() {
        // Before a share capture, sets a solid background, adds 12 dp of horizontal padding to g
        // and redraws the concept items.
        background = DrawableUtils.createColorDrawable(R.color.front_bg_color_1)
        viewBinding.g.setPadding(
            DensityUtils.dpToPx(12f),
            0,
            DensityUtils.dpToPx(12f),
            0
        )
        conceptsAdapter?.notifyDataSetChanged()
    }

    /**
     * No views are hidden in the share image.
     */
    override fun getShareHideViews(): MutableList<View> = mutableListOf()

    override fun onClick(v: View?) {
        // Drops clicks that come too close together.
        if (FastClickUtils.isFastClick()) {
            return
        }
        // 行业排名
        if (v?.id == R.id.fim_view || v?.id == R.id.tv_rank) {
            // Clicks before industryModel exists do nothing; tracking always runs, and navigation
            // only happens when QuoteUtils supports the industry counter.
            industryModel?.let { model ->
                TrackUtils.track(
                    "overview-top",
                    "industry",
                    stockCounterId,
                    model.industry_id,
                    ""
                )
                LbTrackerManager.track(
                    "80000",
                    93
                )
                if (QuoteUtils.isSupportedCounter(model.counter_id)) {
                    ServiceRouter.stockDetail(0, arrayListOf(model.counter_id)).navigation()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters quoteListener from QuoteDataCenter only if it has been set.
        quoteListener?.apply {
            QuoteDataCenter.getInstance().removeQuoteListener(this)
        }
        AppUtils.removeObserver("stock_detail_overview_guide", guideObserver)
    }

    override fun onStockDetailInitiated(stockDetail: StockDetail?) {
        super.onStockDetailInitiated(stockDetail)
        // Uses the same update path as a quote push once the detail is initialised.
        getMarketValueFromStockDetail(true)
    }
}
