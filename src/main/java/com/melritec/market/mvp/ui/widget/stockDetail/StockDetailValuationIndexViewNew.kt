/*
 * Shows a stock-detail card of valuation metrics for one counter; showValuation handles the PE,
 * PB, PS and dividend-yield tabs as types 1, 2, 3 and 5. setData or loadData calls
 * refreshTab(null), which fetches a ValuationV2Entry through MarketApi3. On success the entry is
 * stored, a tab type is chosen, text and legend values are bound, the tab menu and range selector
 * are synced, and chart k-lines are loaded through CombineChartDataCenter into klineCache keyed by
 * type. The shared state is valuationEntry, tabType, klineCache and empty. Legend toggles only
 * flip overlay flags on the chart and redraw it.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.core.graphics.drawable.DrawableCompat

import com.melritec.common.global.entity.ContainerTabBean
import com.melritec.common.global.entity.StockKLine
import com.melritec.common.router.ServiceRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.common.utils.track.TrackUtils
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.ListUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi3
import com.melritec.market.databinding.MarketViewValuationIndexNewBinding
import com.melritec.market.mvp.model.data.CombineChartDataCenter
import com.melritec.market.mvp.model.entity.CombineChartResultCacheData
import com.melritec.market.mvp.model.entity.ValuationV2Entry
import com.melritec.market.mvp.ui.utils.ShareUrlBuilder
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView
import com.melritec.market.mvp.ui.widget.stockDetail.utils.ValuationUtils as TimeZoneUtils
import com.melritec.market.mvvm.utils.MarketUtils

import java.util.Calendar
import java.util.Date

import appcontext.AppContextHolder
import callback.RequestCallback2
import skin.support.content.res.SkinCompatResources
import ui.ViewHelper
import unnamed.setVisible

/**
 * 估值指数卡片
 */
class StockDetailValuationIndexViewNew(private val mContext: Context, attrs: AttributeSet?) :
    BaseStockDetailConstraintView(mContext, attrs) {

    /**
     * Id sent with every valuation request; loadChartData does nothing while it is null or empty.
     */
    private var counterId: String? = null
    /**
     * Tab type currently on screen. Only showValuation sets it, and loadChartData callbacks
     * compare against it to drop results for a tab the user has already left.
     */
    private var tabType: Int? = null
    /**
     * Last successful response, null until the first success. While it is null, refreshTab always
     * goes to the network.
     */
    private var valuationEntry: ValuationV2Entry? = null
    /**
     * Set by updateEmptyState. It hides the title bar's more button and makes rank clicks do
     * nothing.
     */
    private var empty: Boolean = false
    /**
     * Inflated with attachToRoot true, so the layout becomes this view's children.
     */
    private val binding = MarketViewValuationIndexNewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Order of this list maps tab-menu indexes to tab types; changeTab and selectTab convert
     * between the two.
     */
    private var tabs:  List<ValuationTab> = ValuationTab.all()
    /**
     * Chart k-lines keyed by tab type, not menu index; each load for a type overwrites that type's
     * entry.
     */
    private val klineCache = HashMap<Int, List<StockKLine>>()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below binding or initView would see an uninitialised binding.
     */
    init {
        initView()
    }

    /**
     * The share action builds a link from stockDetail.counter_id, the more action opens the
     * valuation tab with tab 0, and the tips action shows a bottom dialog.
     */
    private fun initTitleBar() {
        binding.titleBarView.init(context.getString(R.string.medium_valuation_index),
                true, true, true, object : CommonStockTitleBarView.TitleBarClickListener {
            override fun onShareClick() {
                TrackUtils.trackEvent("overview-valuation", "share", getCounterId())
                val shareUrl = ShareUrlBuilder.buildUrl(
                    "/stock/detail",
                    stockDetail.counter_id,
                    "overview"
                )
                shareCard(shareUrl, R.string.medium_valuation_index)
            }

            override fun onMoreClick() {
                TrackUtils.trackEvent("overview-valuation", "more", getCounterId())
                goDetail(0, null)
            }

            override fun onTipsClick() {
                // The disclaimer label ends with a colon and newline so the tips text starts on
                // its own line.
                val disclaimer = "${context.getString(R.string.common_disclaimer)}:\n"
                val content = resources.getString(R.string.market_stock_valuation_index_tips)
                BottomTipDialog().setTitleText(context.getString(R.string.medium_valuation_index))
                    .setSubTitle(context.getString(R.string.market_stock_valuation_index_tantile_tips))
                    .setContentText("$disclaimer$content").show(context)
            }

        })
        // Shows the more label at start; updateEmptyState later toggles it through
        // setMore(!empty).
        binding.titleBarView.setMore(true, 0, mContext.getString(R.string.stock_detail_more_title_valuation))
    }

    /**
     * Padding is 16dp on the left, top and right and 20dp at the bottom. The chart's no-data
     * callback feeds setChartShowOrHide, and the tab menu starts at index 0 until selectTab syncs
     * it with the response.
     */
    private fun initView() {
        ViewHelper.applyClickEffect(binding.currentValue)
        ViewHelper.applyClickEffect(binding.tvPeIndustry)
        ViewHelper.applyClickEffect(binding.currentRank)
        MarketUtils.applyCardStyle(binding.container)
        MarketUtils.setPadding(this, DensityUtils.dpToPx(16.0f), DensityUtils.dpToPx(16.0f),
            DensityUtils.dpToPx(16.0f), DensityUtils.dpToPx(20.0f))

        binding.valuationIndexChart.setNoDataListener { onNoDataChanged(it) }
        binding.tabMenu.initData(ValuationTab.titles(tabs).toList(), 0) { position -> onTabSelected(position) }

        // Each legend dot is the same oval resource tinted with a different skin colour.
        val peAvgIcon1 = resources.getDrawable( R.mipmap.icon_blue_oval1)
        DrawableCompat.setTint(peAvgIcon1, SkinCompatResources.getColor(context, R.color.brand_100))
        binding.viewPeAvg1.background = peAvgIcon1

        val peAvgIcon2 = resources.getDrawable( R.mipmap.icon_blue_oval1)
        DrawableCompat.setTint(peAvgIcon2, SkinCompatResources.getColor(context, R.color.color_tip_25))
        binding.viewPeAvg2.background = peAvgIcon2

        // Price line starts drawn; the click handler flips it and adjusts alpha from then on.
        binding.ivPriceLine.isSelected = true
        binding.ivPriceLine.setOnClickListener { view -> onPriceLineClick(view) }

        val peAvgIconRed = resources.getDrawable( R.mipmap.icon_blue_oval1)
        DrawableCompat.setTint(peAvgIconRed, SkinCompatResources.getColor(context, R.color.color_peach_pink_100))
        binding.viewPeIndustry.background = peAvgIconRed

        // Industry median overlay starts off and is dimmed to 0.4 alpha.
        binding.ivIndustryMedian.isSelected = false
        setViewSelectedAlpha(binding.ivIndustryMedian, binding.ivIndustryMedian.isSelected)
        binding.ivIndustryMedian.setOnClickListener { view -> onIndustryMedianClick(view) }

        initToggles()
        initTitleBar()
    }

    /**
     * Percentile range overlay starts on at full alpha and percentile median starts off and
     * dimmed, then the base view's notifyVisibleModelView runs.
     */
    private fun initToggles() {
        val peAvgRangeIcon = resources.getDrawable(R.mipmap.icon_blue_oval1)
        DrawableCompat.setTint(peAvgRangeIcon, SkinCompatResources.getColor(context, R.color.brand_20))
        binding.viewPeAvgRange.background = peAvgRangeIcon

        binding.ivPercentile.isSelected = true
        setViewSelectedAlpha(binding.ivPercentile, binding.ivPercentile.isSelected)
        binding.ivPercentile.setOnClickListener { view -> onReasonableRangeClick(view) }

        val peAvgIcon = SkinCompatResources.getDrawable(context, R.mipmap.icon_pe_avg)
        DrawableCompat.setTint(peAvgIcon, SkinCompatResources.getColor(context, R.color.text_color_3))
        binding.viewPeAvg.background = peAvgIcon

        binding.ivPercentile50.isSelected = false
        setViewSelectedAlpha(binding.ivPercentile50, binding.ivPercentile50.isSelected)
        binding.ivPercentile50.setOnClickListener { view -> onMedianClick(view) }
        notifyVisibleModelView()
    }

    /**
     * 刷新Tab
     */
    private fun refreshTab(position: Int?) {
        // A null position comes from setData and forces a fetch whose response picks the tab. A
        // null entry means nothing has loaded yet.
        if (valuationEntry == null || position == null) {
            requestEntry(position, null, null)
            return
        }
        // With an entry already held, the tab is rendered and its chart reloaded at once, without
        // waiting for the network.
        showValuation(position, valuationEntry!!)
        loadChartData(valuationEntry!!.kline_type, position)

        // If the cached entry already has the list for this type, no request is made. Otherwise
        // the entry is fetched again with this position, e.g. type 2 with an empty pb_list calls
        // requestEntry(2, null, null).
        if ((1 == position && !CollectionUtils.isNullOrEmpty(valuationEntry!!.pe_list)) ||
                (2 == position && !CollectionUtils.isNullOrEmpty(valuationEntry!!.pb_list)) ||
                (3 == position && !CollectionUtils.isNullOrEmpty(valuationEntry!!.ps_list)) ||
                (5 == position && !CollectionUtils.isNullOrEmpty(valuationEntry!!.dvd_yld_list))) {
        } else {
            requestEntry(position, null, null)
        }
    }

    /**
     * 设置周期
     */
    private fun loadYearRange(year: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.YEAR, -year)
        val startDate = DateUtils.YearMonthDay(calendar.timeInMillis).replace(".", "")
        // add() changed the calendar, so it is reset to now before the end date is taken.
        calendar.time = Date()
        val endDate = DateUtils.YearMonthDay(calendar.timeInMillis).replace(".", "")
        requestEntry(tabType, startDate, endDate)
    }

    /**
     * 跳转到详情页
     */
    private fun goDetail(tab: Int, anchor: String?) {
        if (stockDetail != null) {
            val tabList = MarketUtils.buildTabList(this, ContainerTabBean("tab_valuation", 0, null, tab, ""))
            ServiceRouter.openTab(
                    tabList, "tab_valuation", stockDetail).navigate()
        }
    }

    /**
     * 跳转到详情Rank页
     */
    private fun goDetailRank(tab: Int, anchor: String?) {
        if (stockDetail != null) {
            val tabList = MarketUtils.buildTabList(this, ContainerTabBean("tab_valuation", 1, null, tab, ""))
            ServiceRouter.openTab(
                tabList, "tab_valuation", stockDetail).navigate()
        }
    }

    /**
     * Gives the base view a fixed name for tracking.
     */
    override fun setSensorModeName() {
        mSensorModeName = "\u4f30\u503c\u5206\u6790"
    }

    /**
     * Reapplies the module skin, then reads the id from stockDetail rather than the argument; it
     * returns silently when stockDetail is null.
     */
    override fun loadData(counterId: String) {
        initBg()
        val detail = stockDetail ?: return
        setData(detail.counter_id)
    }

    /**
     * Skin colours change the bound views, so the current tab is rendered again; showValuation
     * returns at once if tabType is still null.
     */
    override fun applySkin() {
        super.applySkin()
        initBg()
        showValuation(tabType, valuationEntry)
    }

    private fun initBg() {
        MarketUtils.applyModuleSkin(this)
    }

    fun isEmpty(): Boolean {
        return empty
    }

    /**
     * Always refetches, because refreshTab(null) skips the cached-entry path.
     */
    fun setData(counterId: String?) {
        this.counterId = counterId
        refreshTab(null)
    }

    /**
     * 请求数据
     */
    private fun requestEntry(position: Int?, start_date: String?, end_date: String?) {
        ApiRequestHelper.request(MarketApi3.getValuation(counterId, null, start_date, end_date, counterId).bindLifecycle(lifecycleOwner),
                object : RequestCallback2<ValuationV2Entry>() {
            override fun onReqSuccess(cache: Boolean, resp: ValuationV2Entry?) {
                valuationEntry = resp
                // Tab choice: the explicit position, else the type ValuationTab.typeFor gives for
                // ai_info.indicator, else 1. After setData, an indicator mapping to 2 opens the PB
                // tab.
                val show = position ?: ValuationTab.typeFor(resp?.ai_info?.indicator) ?: 1
                showValuation(show, resp)
                selectTab(show)
                // The range selector is rebuilt from ai_info.range on every success.
                initRangeSelector(resp?.ai_info?.range)
                loadChartData(resp?.kline_type, show)
            }

            // A failure after an earlier success leaves the old content on screen.
            override fun onReqFailed(code: Int, msg: String) {
                //第一次请求就失败了，图表直接默认为空
                if (valuationEntry == null) {
                    setChartShowOrHide(false)
                }
            }
        })
    }

    /**
     * index is the menu index. Tracking receives index + 1, and refreshTab receives the tab type
     * taken from tabs.
     */
    private fun changeTab(index: Int) {
        binding.tabMenu.setCheckedPosition(index)
        LbTrackerManager.track("80000", 30, TimeZoneUtils.toTrackName(index + 1))
        TrackUtils.trackEvent("overview-valuation", getTabName(index), getCounterId())
        refreshTab(tabs[index].type())
    }

    /**
     * Out-of-range indexes give an empty label instead of throwing.
     */
    private fun getTabName(pos: Int): String {
        return if (pos in 0 until tabs.size) tabs[pos].label() else ""
    }

    /**
     * Selected views get full alpha and unselected ones 0.4; a null view is ignored.
     */
    private fun setViewSelectedAlpha(view: View?, isSelected: Boolean) {
        if (view == null) {
            return
        }
        view.isSelected = isSelected
        if (isSelected) {
            view.alpha = 1.0f
        } else {
            view.alpha = 0.4f
        }
    }

    /**
     * 加载图表数据
     */
    private fun loadChartData(kline_type: String?, position: Int) {
        if (TextUtils.isEmpty(counterId)) {
            return
        }
        val timestamp = getTimestamp(position)
        CombineChartDataCenter.getInstance().getYearsCashMonthData(counterId, kline_type,
                timestamp, object : CombineChartDataCenter.ICombineChartData {
            override fun onResult(resultCacheData: CombineChartResultCacheData) {
                // Copies the result list before storing it in the cache.
                val details = ArrayList<StockKLine>(resultCacheData.getmList())
                klineCache[position] = details
                if (position == tabType) {
                    updateChart(position)
                }
            }

            // An empty result hides the chart through setChartShowOrHide.
            override fun onEmpty() {
                setChartShowOrHide(false)
            }
        })
    }

    /**
     * 设置图表的显示状态
     */
    private fun setChartShowOrHide(hasValue: Boolean) {
        binding.valuationIndexChart.visibility = if (klineCache.isNotEmpty() && hasValue) View.VISIBLE else View.GONE
        binding.container.visibility = if (binding.valuationIndexChart.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        updateEmptyState()
        checkViewShowOrHide()
    }

    /**
     * 更新图表的数据
     */
    private fun updateChart(position: Int?) {
        // A type with no cache yet gets an empty list. The label index is pos - 1, so type 1 reads
        // tabs[0].
        val pos = position ?: return
        val details = klineCache[pos]
        binding.valuationIndexChart.setData(details ?: ArrayList(), valuationEntry, pos, getCounterId(), getTabName(pos - 1))
    }

    /**
     * 根据选中的Tab页显示对应的估值
     */
    private fun showValuation(position: Int?, entry: ValuationV2Entry?) {
        val pos = position ?: return
        tabType = pos
        if (entry == null) {
            setChartShowOrHide(false)
            updateEmptyState()
            return
        }
        updateEmptyState()
        binding.udpateAt.setVisible(!entry.updated_at.isNullOrEmpty())
        binding.udpateAt.text = entry.updated_at
        val industryMedian = TimeZoneUtils.getIndustryList(entry, pos)
        // With no industry list the overlay is forced off and its toggle disabled and dimmed. With
        // a list, only clicking is enabled again and the previous toggle state is kept.
        if (industryMedian == null || industryMedian.isEmpty()) {
            binding.ivIndustryMedian.isClickable = false
            binding.valuationIndexChart.setDrawIndustryMedian(false)
            binding.valuationIndexChart.invalidate()
            setViewSelectedAlpha(binding.ivIndustryMedian, false)
        } else {
            binding.ivIndustryMedian.isClickable = true
        }
        when (pos) {
            1 -> {
                val hasPeList = !CollectionUtils.isNullOrEmpty(entry.pe_list)
                val pe = entry.cur_pe
                bindMetric(pos, AppContextHolder.getAppContext().getString(R.string.market_stock_pe_ratio), pe, entry.pe_indmed, entry.pe_rank, entry.rank_total, entry.pe_tips, hasPeList)
            }
            2 -> {
                val hasPbList = !CollectionUtils.isNullOrEmpty(entry.pb_list)
                val pb = entry.cur_pb
                bindMetric(pos, AppContextHolder.getAppContext().getString(R.string.market_stock_pb), pb, entry.pb_indmed, entry.pb_rank, entry.rank_total, entry.pb_tips, hasPbList)
            }
            3 -> {
                val hasPsList = !CollectionUtils.isNullOrEmpty(entry.ps_list)
                val ps = entry.cur_ps
                bindMetric(pos, AppContextHolder.getAppContext().getString(R.string.market_stock_ps), ps, entry.ps_indmed, entry.ps_rank, entry.rank_total, entry.ps_tips, hasPsList)
            }
            5 -> {
                val hasDvdList = !CollectionUtils.isNullOrEmpty(entry.dvd_yld_list)
                // Dividend values go through TimeZoneUtils.formatValue and get a % suffix; the
                // other metrics are passed as received.
                val dvdYld = "${TimeZoneUtils.formatValue(entry.cur_dvd_yld)}%"
                val dvdIndmed = "${TimeZoneUtils.formatValue(entry.dvd_indmed)}%"
                bindMetric(pos, AppContextHolder.getAppContext().getString(R.string.market_stock_dvd_yld), dvdYld, dvdIndmed, entry.dvd_yld_rank, entry.rank_total, entry.dvd_yld_tips, hasDvdList)
            }
        }
    }

    /**
     * The title goes into two labels and a missing industry value shows as "--". Rank is rewritten
     * only when hasData is true, otherwise the previous tab's rank text stays.
     */
    private fun bindMetric(
        position: Int,
        title: String,
        metricValue: String?,
        industryValue: String?,
        rank: String?,
        totalRank: String?,
        tips: String?,
        hasData: Boolean
    ) {
        binding.currentTitle.text = title
        binding.tvPercentileTitle.text = title
        binding.currentValue.text = metricValue
        binding.tvPeIndustry.text = if (industryValue.isNullOrEmpty()) "--" else industryValue
        if (hasData) {
            setRank(rank, totalRank, position)
        }
        setValuationValues(position)
        ValuationTipHelper.bindTip(binding, tips, counterId, valuationEntry?.ai_info)
        ValuationTipHelper.showWarning(binding.tvTipWarning, position)
        checkViewShowOrHide()
    }

    /**
     * 选中对应Tab
     */
    private fun selectTab(position: Int) {

        var index = tabs.indexOfFirst { it.type() == position }
        if (index < 0) {
            return
        }
        binding.tabMenu.setCheckedPosition(index)
    }

    /**
     * 根据不同的业务展示对应的估值数据
     */
    private fun setValuationValues(position: Int) {
        if (valuationEntry == null) {
            binding.valuationValues.setVisible(false)
            return
        }
        binding.valuationValues.setVisible(true)
        valuationEntry?.let {
            when (position) {
                1 -> valuationEntry?.pe_value?.let { peValue ->
                    binding.valuationValues.setData(
                        peValue.max,
                        peValue.min,
                        it.avg_pe,
                        peValue.median
                    )
                }
                2 -> valuationEntry?.pb_value?.let { pbValue ->
                    binding.valuationValues.setData(
                        pbValue.max,
                        pbValue.min,
                        it.avg_pb,
                        pbValue.median
                    )
                }
                3 -> valuationEntry?.ps_value?.let { psValue ->
                    binding.valuationValues.setData(
                        psValue.max,
                        psValue.min,
                        it.avg_ps,
                        psValue.median
                    )
                }
                5 -> valuationEntry?.dvd_yld_value?.let { dvdYldValue ->
                    binding.valuationValues.setData(
                        "${TimeZoneUtils.formatValue(dvdYldValue.max)}%",
                        "${TimeZoneUtils.formatValue(dvdYldValue.min)}%",
                        "${TimeZoneUtils.formatValue(it.avg_dvd_yld)}%",
                        "${TimeZoneUtils.formatValue(dvdYldValue.median)}%"
                    )
                }
            }
        }
    }

    /**
     * 设置Rank
     */
    private fun setRank(rank: String?, totalRank: String?, position: Int) {
        // Blank parts show as "-", e.g. rank "12" with total "" gives "12/-".
        val text = String.format("%s/%s", rank?.takeIf { it.isNotEmpty() } ?: "-", totalRank?.takeIf { it.isNotEmpty() } ?: "-")
        binding.currentRank.text = text
        // Rank navigation is wired only when either number is present; otherwise the listener and
        // the rank label's drawables are cleared.
        if ((rank?.isNotEmpty()) == true || (totalRank?.isNotEmpty()) == true) {
            binding.tvRank.setOnClickListener { view -> onRankClick(position, view) }
        } else {
            binding.tvRank.setOnClickListener(null)
            binding.currentRank.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Share is offered only while the chart is visible. Hiding the chart also hides the legend
     * values, percentile group and warning, but nothing here shows them again.
     */
    private fun checkViewShowOrHide() {
        binding.titleBarView.showShareIcon(binding.valuationIndexChart.visibility == View.VISIBLE)
        if (binding.valuationIndexChart.visibility == View.GONE) {
            binding.valuationValues.visibility = View.GONE
            binding.groupPercentile.visibility = View.GONE
            binding.tvTipWarning.visibility = View.GONE
        }
    }

    /**
     * Views from the title bar to hide while the card is captured for sharing.
     */
    override fun getShareHideViews(): List<View> {
        return binding.titleBarView?.getNeedHideBtnViews() ?: emptyList()
    }

    /**
     * If ChartRangeMapper.toIndex gives null the selector is left uninitialised. A picked index
     * goes through ChartRangeMapper.toRange and, when not null, is passed as year to
     * loadYearRange.
     */
    private fun initRangeSelector(range: Int?) {
        val rangeTitleList = AppContextHolder.getResources().getStringArray(R.array.market_chart_time_choose_array).toList()
        val selectedIdx = ChartRangeMapper.toIndex(range) ?: return
        binding.timeChooseView.initData(rangeTitleList, selectedIdx) { pos ->
            val value = ChartRangeMapper.toRange(pos)
            if (value != null) {
                loadYearRange(value)
            }
        }
    }

    /**
     * empty is true when all four metric lists are missing or no k-lines are cached. loadChartData
     * fills the cache later, so a call before chart data arrives reports empty even when pe_list
     * has data.
     */
    private fun updateEmptyState() {
        empty = CollectionUtils.isNullOrEmpty(valuationEntry?.pb_list) && CollectionUtils.isNullOrEmpty(valuationEntry?.pe_list) &&
                CollectionUtils.isNullOrEmpty(valuationEntry?.ps_list) && CollectionUtils.isNullOrEmpty(valuationEntry?.dvd_yld_list)
        empty = klineCache.isEmpty() || empty
        binding.titleBarView.setMore(!empty)
    }

    private fun onNoDataChanged(hasValue: Boolean) {
        setChartShowOrHide(hasValue)
    }

    private fun onTabSelected(position: Int) {
        changeTab(position)
    }

    /**
     * position is a tab type, and the rank page gets position - 1 as its tab.
     */
    private fun onRankClick(position: Int, view: View) {
        if (empty) {
            return
        }
        goDetailRank(position - 1, "rank")
    }

    /**
     * Handles the price-line legend: it reverses the chart's price-line overlay and the legend
     * alpha.
     */
    private fun onPriceLineClick(view: View) {
        // 切换当前选中状态
        val isSelected = !binding.ivPriceLine.isSelected
        binding.ivPriceLine.isSelected = isSelected
        // 更新 Chart 的显示
        binding.valuationIndexChart.setDrawPriceLine(isSelected)
        binding.valuationIndexChart.invalidate()
        // 更新 View 的 alpha
        setViewSelectedAlpha(binding.ivPriceLine, binding.ivPriceLine.isSelected)
    }

    /**
     * Clicks can arrive only while showValuation leaves the view clickable, which needs an
     * industry list for the tab.
     */
    private fun onIndustryMedianClick(view: View) {
        // 切换当前选中状态
        binding.ivIndustryMedian.isSelected = !binding.ivIndustryMedian.isSelected
        // 更新 Chart 的显示
        binding.valuationIndexChart.setDrawIndustryMedian(binding.ivIndustryMedian.isSelected)
        binding.valuationIndexChart.invalidate()
        // 更新 View 的 alpha
        setViewSelectedAlpha(binding.ivIndustryMedian, binding.ivIndustryMedian.isSelected)
    }

    /**
     * The percentile range overlay starts on, so the first click hides it.
     */
    private fun onReasonableRangeClick(view: View) {
        // 切换当前选中状态
        binding.ivPercentile.isSelected = !binding.ivPercentile.isSelected
        // 更新 Chart 的合理区间显示
        binding.valuationIndexChart.setDrawPercentileReasonableRange(binding.ivPercentile.isSelected)
        binding.valuationIndexChart.invalidate()
        // 更新 View 的 alpha
        setViewSelectedAlpha(binding.ivPercentile, binding.ivPercentile.isSelected)
    }

    /**
     * The percentile median overlay starts off, so the first click shows it.
     */
    private fun onMedianClick(view: View) {
        // 切换当前选中状态
        binding.ivPercentile50.isSelected = !binding.ivPercentile50.isSelected
        // 更新 Chart 的中位数显示
        binding.valuationIndexChart.setDrawPercentileMedian(binding.ivPercentile50.isSelected)
        binding.valuationIndexChart.invalidate()
        // 更新 View 的 alpha
        setViewSelectedAlpha(binding.ivPercentile50, binding.ivPercentile50.isSelected)
    }

    /**
     * Returns the timestamp of the first item in the list for types 1, 2, 3 or 5, or null for any
     * other type, a missing entry or an empty list; loadChartData passes it to the chart data
     * center.
     */
    private fun getTimestamp(position: Int): String? {
        val entry = valuationEntry
        return when (position) {
            1 -> if (entry != null && !ListUtils.isEmpty(entry.pe_list)) entry.pe_list?.firstOrNull()?.timestamp else null
            2 -> if (entry != null && !ListUtils.isEmpty(entry.pb_list)) entry.pb_list?.firstOrNull()?.timestamp else null
            3 -> if (entry != null && !ListUtils.isEmpty(entry.ps_list)) entry.ps_list?.firstOrNull()?.timestamp else null
            5 -> if (entry != null && !ListUtils.isEmpty(entry.dvd_yld_list)) entry.dvd_yld_list?.firstOrNull()?.timestamp else null
            else -> null
        }
    }
}
