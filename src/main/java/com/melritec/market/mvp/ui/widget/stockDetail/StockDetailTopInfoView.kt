/*
 * Fills the top summary card of a stock detail screen: market value (or an estimated range for
 * templates 11 and 12), a market-value rank within the industry, a one-word view, a call/put stand
 * panel with user avatars, and related concept labels that fold down to two. The constructor
 * inflates the binding, takes the activity-scoped StockDetailDataViewModel when the context is an
 * FBaseActivity, wires clicks and registers on EventBus; unbindWs removes that registration.
 * loadData reads the counter id from the host interface, then sends the view model's requests, and
 * each callback writes into the binding. Summary labels are collected in allLabels, given change
 * data by getConceptTags, and then shown in full or as the first two, following a saved expanded
 * flag.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.android.libui.guideview.GuideManager
import com.melritec.android.libui.recyclerview.decoration.SpaceItemDecoration
import com.melritec.android.mdcomment.export.entity.TopicStockTrendData
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.asDouble
import com.melritec.common.kotlin.extends_.asInt
import com.melritec.common.manager.dialog.DialogManager
import com.melritec.common.manager.dialog.DialogTask
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.FollowAgentService
import com.melritec.common.router.service.FollowService
import com.melritec.common.router.service.GlobalCommentService
import com.melritec.common.router.service.MarketService
import com.melritec.common.router.service.NewsService
import com.melritec.common.router.service.WealthDataService
import com.melritec.common.router.service.WealthService
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.config.MarketConfig3
import com.melritec.market.databinding.StockNewDetailviewTopInfoBinding
import com.melritec.market.mvp.ui.activity.FinancialIndustryComparisonNewActivity
import com.melritec.market.mvp.ui.activity.StockIndustryRankActivity
import com.melritec.market.mvp.ui.utils.FlowLayoutManager
import com.melritec.libcomment.adapter.TopicStockMiniAvatarAdapter as StockMiniAvatarAdapter
import com.melritec.market.mvvm.adapter.StockRelatedConceptsAdapter
import com.melritec.market.mvvm.entity.StockLabelBean
import com.melritec.libcomment.ui.widget.OnCallPutClickListener
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.utils.SpanUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import fragmentevent.FragmentVisibleEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import refresh.RefreshEvent
import skin.support.content.res.SkinCompatResources
import appcontext.AppContextHolder
import com.melritec.common.quoteCenter.QuoteCenterHelper
import services.build

class StockDetailTopInfoView : BaseStockDetailView, View.OnClickListener {

    /**
     * Null until loadData sets it from the host interface, so the adapter built in initView starts
     * without an id.
     */
    private var counterId: String? = null
    /**
     * Last price times total shares; only the branch of updateMarketValue for templates other than
     * 11 and 12 sets it.
     */
    private var marketValue: Double = 0.0

    private var conceptsAdapter: StockRelatedConceptsAdapter? = null
    private var avatarAdapter: StockMiniAvatarAdapter? = null
    private var layoutManager: FlowLayoutManager? = null

    /**
     * Set from the rank config callback; tapping tv_rank opens the industry rank screen only while
     * this is true.
     */
    private var hasIndustry = false
    /**
     * Copied from stockDetail each time updateMarketValue runs; postRefreshEvent reads it, so it
     * stays 0 until then.
     */
    private var tpl: Int = 0

    private val binding: StockNewDetailviewTopInfoBinding
    /**
     * Every label from the summary response, in order; collapsedLabels holds only its first two
     * entries.
     */
    private val allLabels = mutableListOf<StockLabelBean>()
    private val collapsedLabels = mutableListOf<StockLabelBean>()

    // Resolves the comment service through the router
    private val commentService: GlobalCommentService by lazy {
        val serviceClass: Class<*> = GlobalCommentService::class.java
        // The class is fixed to GlobalCommentService, so only that branch is ever taken. The cast
        // below throws if the router returns null or some other type.
        val provider: IProvider? = when (serviceClass) {
            AccountService::class.java -> ServiceRouter.accountService().build().navigate() as IProvider?
            GlobalCommentService::class.java -> ServiceRouter.globalCommentService().build().navigate() as IProvider?
            NewsService::class.java -> ServiceRouter.newsService().build().navigate() as IProvider?
            WealthService::class.java -> ServiceRouter.wealthService().build().navigate() as IProvider?
            WealthDataService::class.java -> ServiceRouter.wealthDataService().build().navigate() as IProvider?
            MarketService::class.java -> ServiceRouter.marketService().build().navigate() as IProvider?
            FollowAgentService::class.java -> ServiceRouter.followAgentService().build().navigate() as IProvider?
            FollowService::class.java -> ServiceRouter.followService().build().navigate() as IProvider?
            else -> throw IllegalArgumentException("${GlobalCommentService::class.java.name} is not supported!")
        }
        provider as GlobalCommentService
    }
    /**
     * Stays null when the context is not an FBaseActivity; every load goes through it with ?., so
     * such a card shows no data.
     */
    private var viewModel: StockDetailDataViewModel? = null

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        // Inflated with attachToRoot false and then added by hand, so the binding root becomes
        // this view's child.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.stock_new_detailview_top_info, this, false
        )
        addView(binding.root)
        if (context is FBaseActivity<*>) {
            // ViewModelProvider keyed on the activity returns the same instance to every caller in
            // that activity, so the card shares its data source with other views there.
            viewModel = ViewModelProvider(context).get(StockDetailDataViewModel::class.java)
            binding.viewModel = viewModel
        }
        initView()
        // Must stay paired with the unregister call in unbindWs. onFragmentVisiable gets events
        // only after this line has run.
        EventBus.getDefault().register(this)
    }


    private fun setupConceptList() {
        // Built before any counter id exists; loadData passes the real id later through
        // updateCounterId.
        conceptsAdapter = StockRelatedConceptsAdapter(counterId)
        layoutManager = FlowLayoutManager()
        binding.rvConcepts.layoutManager = layoutManager
        binding.rvConcepts.adapter = conceptsAdapter
        binding.rvConcepts.addItemDecoration(
            SpaceItemDecoration(
                0, DensityUtils.dp2px(6f), DensityUtils
                    .dp2px(6f), 0
            )
        )
    }

    private fun getConceptLabels() {
        // A label is updated only when its target_type is the adapter's concept type and its
        // target_id equals a tag id. Other labels keep their values, and the list is redrawn even
        // when nothing matched.
        viewModel?.getConceptTags(counterId) {
            //处理概念内股票的涨跌幅
            it.concept.tags?.forEach { item ->
                allLabels.filter { label ->
                    StringUtils.isEquals(
                        label.target_type,
                        StockRelatedConceptsAdapter.conceptTargetType
                    )
                }
                    .forEach { label ->
                        if (StringUtils.isEquals(label.target_id, item.id)) {
                            label.chg = item.chg.asDouble()
                            label.counter_id = item.counter_id
                        }
                    }
            }
            updateConceptList()
        }
    }

    private fun updateConceptList() {
        // Three or more labels give a two-item folded view with the More toggle set to the saved
        // state. For example, five labels show two plus a count of 3. With two or fewer labels,
        // all are shown and the toggle is hidden.
        if (allLabels.size > 2) {
            binding.ctvMore.visibility = View.VISIBLE
            binding.ctvMore.isChecked = MarketConfig3.isConceptLabelsExpanded()
            collapsedLabels.clear()
            collapsedLabels.add(allLabels[0])
            collapsedLabels.add(allLabels[1])
            // The folded list is set first. setConceptsExpanded then swaps in the full list when
            // the saved state is expanded.
            conceptsAdapter?.setNewData(collapsedLabels)
            setConceptsExpanded(binding.ctvMore.isChecked)
        } else {
            binding.ctvMore.visibility = View.GONE
            conceptsAdapter?.setNewData(allLabels)
        }
    }

    private fun postRefreshEvent() {
        // Templates flagged by isNoRefreshTpl post nothing; the check uses whatever tpl
        // updateMarketValue stored last.
        if (!CommonConst.isNoRefreshTpl(tpl)) {
            EventBus.getDefault().post(RefreshEvent())
        }
    }

    private fun bindListeners() {
        binding.layoutStandInfo.setOnClickListener(this)
        // Both handlers build a stock from counterId and the provider's stock name (empty if
        // missing) and differ only in the trend string. The comment screen then opens through the
        // router-resolved service.
        binding.callPutView.setOnCallPutClickListener(object : OnCallPutClickListener {
            override fun onPutClick(view: View?, putRate: Float?) {
                val stock = QuoteCenterHelper.createStock(counterId, iBaseSecurityInfoProvide?.getStockName() ?: "")
                stock.trend = "2"
                commentService.openComment(AppContextHolder.getCurrentContext(), stock, null, "\u5168\u666f")
            }

            override fun onCallClick(view: View?, callRate: Float?) {
                val stock = QuoteCenterHelper.createStock(counterId, iBaseSecurityInfoProvide?.getStockName() ?: "")
                stock.trend = "1"

                commentService.openComment(AppContextHolder.getCurrentContext(), stock, null, "\u5168\u666f")
            }
        })
        // Starts empty and receives profiles when the trend response passes the threshold.
        avatarAdapter = StockMiniAvatarAdapter(mutableListOf())
        binding.rvAvatars.adapter = avatarAdapter
        avatarAdapter?.setOnItemClickListener { user, holder, position ->
            postRefreshEvent()
        }
        binding.tvStandCount.setOnClickListener {
            postRefreshEvent()
        }
        // loadData calls bindListeners on every load for templates other than 1, so listeners and
        // this trend request run again each time.
        viewModel?.loadStockTrend(counterId ?: "")
        {
            // The stand info is only shown once at least 10 users have taken a stand
            binding.layoutStandInfo.visibility = if (it.call + it.put >= 10) {
                avatarAdapter?.setNewData(it.profiles ?: arrayListOf())
                // Posted, so setData runs from the view's message queue and not directly inside
                // the response callback.
                binding.callPutView.post {
                    applyTrendData(it)
                }
                // A positive star count selects the string with both numbers. For example, 4 stars
                // with 8 calls and 5 puts passes 4 and 13; otherwise only the 13 total is shown.
                binding.tvStandCount.text = if (it.stock_star_count > 0)
                    context?.getString(
                        R.string.stock_detail_person_count_to_take_a_stand,
                        it.stock_star_count, it.put + it.call
                    )
                else
                    context?.getString(R.string.stock_detail_take_a_stand_count, it.put + it.call)
                View.VISIBLE
            } else View.GONE
        }
    }

    private fun applyTrendData(trend: TopicStockTrendData) {
        binding.callPutView.setData(trend.call, trend.put)
    }

    private fun updateMarketValue() {
        tpl = stockDetail?.tpl ?: 0
        // The PK button's visibility is driven by this flag, which is recomputed each time the
        // template is read.
        binding.showPK = CommonConst.isPkSupported(tpl)
        // Templates 11 and 12 value the stock with the base-info max and min prices times total
        // shares; every other template uses last price times total shares.
        if (tpl == 11 || tpl == 12) {
            viewModel?.fetchIpoBaseInfo(counterId) {
                val estimateMaxStockPrice = MarketUtils.calculateMarketValue(
                    it.max_price,
                    it.total_shares
                )
                // Equal prices give one formatted value. Otherwise, "--" on both sides gives the
                // undetermined text, a missing max falls back to min, both present gives "min-max"
                // (min A and max B become "A-B"), and a missing min leaves max alone.
                val estimateValue = if (it.max_price == it.min_price)
                    MarketUtils.formatMarketValue(
                        it.max_price,
                        it.total_shares
                    )
                else {
                    var max = MarketUtils.formatMarketValue(it.max_price, it.total_shares)
                    val min = MarketUtils.formatMarketValue(it.min_price, it.total_shares)
                    if (StringUtils.isEquals(max, "--") && StringUtils.isEquals(min, "--")) {
                        max = context.getString(R.string.common_text_undetermined)
                    } else if (StringUtils.isEquals(max, "--")) {
                        max = min
                    } else if (!StringUtils.isEquals(min, "--")) {
                        max = "$min-$max"
                    }
                    max
                }
                // The max-price product is the main value and the min-price product goes in
                // minValue, under the estimate title with the flag set to false.
                binding.marketValueView.initData(
                    counterId,
                    NumberUtils.multiplyDouble(it.max_price, it.total_shares),
                    context?.getString(R.string.stock_detail_estimate_market_value),
                    MarketUtils.getCurrency(stockDetail),
                    false,
                    iStockDetailInterface?.getFragmentManger(),
                    minValue = NumberUtils.multiplyDouble(it.min_price, it.total_shares)
                )
            }
        } else {
            marketValue =
                NumberUtils.multiplyDouble(stockDetail?.getLast_done(), stockDetail?.total_shares)
            binding.marketValueView.initData(
                counterId, marketValue,
                currency = MarketUtils.getCurrency(stockDetail),
                fragmentManager = iStockDetailInterface?.getFragmentManger()
            )
        }
    }

    private fun showDeclareGuide() {
        // The overview pop is queued only when GuideManager reports this key as already shown, and
        // showOverviewGuidePop then resets that same key.
        if (GuideManager.getInstance()
                .isGuideShown("stock_detail_declare_guide_overview")
        ) {
            binding.guidePopView.post { showOverviewGuidePop() }
        }
    }

    private fun showOverviewGuidePop() {
        GuideManager.getInstance().resetGuide("stock_detail_declare_guide_overview")

        binding.guidePopView.setView(
            context?.getString(R.string.stock_declare_guide_look_what_others_say),
            R.mipmap.bg_overview_guide_pop,
            R.mipmap.common_ic_guide_image,
            R.anim.guide_view_in_right_bottom
        )

        // The guide view goes to DialogManager as a task with this priority and insert type, not
        // displayed directly.
        DialogManager.getInstance()
            .show(
                DialogTask.Builder()
                    .IDialog(binding.guidePopView)
                    .priority("P-480")
                    .popupInsertType(0)
                    .build()
            )
    }

    private fun setConceptsExpanded(expand: Boolean) {
        // Expanded shows every label with an up arrow and no text. Folded shows the first two with
        // a down arrow and the hidden count, so six labels read 4. Either way the flag is saved,
        // which updateConceptList and afterForShare read back.
        if (expand) {
            conceptsAdapter?.setNewData(allLabels)
            binding.ctvMore.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.mipmap.icon_stock_chart_up,
                0
            )
            binding.ctvMore.text = ""
        } else {
            conceptsAdapter?.setNewData(collapsedLabels)
            binding.ctvMore.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.mipmap.icon_stock_chart_down,
                0
            )
            binding.ctvMore.text = context.getString(R.string.stock_detail_more_label_count, allLabels.size - 2)
        }
        MarketConfig3.setConceptLabelsExpanded(expand)
    }

    override fun afterForShare() {
        // Restores the saved folded or expanded state after beforeForShare showed every label for
        // the capture.
        setConceptsExpanded(MarketConfig3.isConceptLabelsExpanded())
    }

    override fun applySkin() {
        super.applySkin()
        // The cast means the card must carry LinearLayout.LayoutParams; any other params type
        // throws ClassCastException here.
        MarketUtils.updateCardLayoutParams(this.layoutParams as LinearLayout.LayoutParams, this)
    }

    override fun beforeForShare() {
        // Shows all labels without touching the toggle or the saved flag, so a share capture
        // includes every concept.
        conceptsAdapter?.setNewData(allLabels)
    }

    override fun getShareHideViews(): List<View> {
        // Left out of share images: the PK button, the rank arrow and the More toggle, plus any
        // views the one-word view lists.
        val hideViews = arrayListOf<View>(binding.btnPk, binding.imgRankArrow, binding.ctvMore)
        hideViews.addAll(binding.oneWordView.getShareHideViews())
        return hideViews
    }

    fun initView() {
        binding.btnPk.setOnClickListener(this)
        binding.ctvMore.setOnClickListener(this)
        binding.tvRank.setOnClickListener(this)
        setupConceptList()
        // A rounded background in the skin's front_bg_color, read through the app context at init
        // time.
        binding.tvRank.background = DrawableUtils.createRoundDrawable(
            SkinCompatResources.getColor(
                AppContextHolder.getAppContext(),
                R.color.front_bg_color
            ), 12f, 0, 0f
        )
    }

    override fun loadData(counterId: String) {
        // Nothing loads while the host interface is null. The id used comes from that interface,
        // falling back to an empty string.
        iStockDetailInterface?.let { data ->
            MarketUtils.applyCardStyle(this)
            this.counterId = data.getCounterId() ?: ""
            conceptsAdapter?.updateCounterId(this.counterId)
            // Template 1 gets no stand listeners and no trend request, so its stand panel keeps
            // whatever visibility the layout gives it.
            if (stockDetail?.tpl != 1) {
                bindListeners()
            }
            updateMarketValue()
            binding.oneWordView.loadData(this.counterId, stockDetail?.tpl ?: 0)
            viewModel?.run {
                // Asks for the market_value ranking config, with type 1 and the currency derived
                // from the counter id.
                this.loadStockShortConfig(
                    this@StockDetailTopInfoView.counterId,
                    QuoteUtils.getCurrency(this@StockDetailTopInfoView.counterId),
                    "market_value",
                    1
                ) {
                    // Rank text stays "--" unless a non-zero ranking and total are present
                    var rankText = "--"
                    it?.indicator?.let { indicator ->
                        val ranking = indicator.ranking
                        val total = it?.total
                        // A missing or zero ranking or total keeps "--" and hides the arrow; ranking 3
                        // with total 120 shows "3/120".
                        if (ranking != null && ranking != 0 && total != null && total.asInt() != 0) {
                            rankText = "$ranking/$total"
                            binding.showRankArrow = true
                        } else {
                            binding.showRankArrow = false
                        }
                    }
                    // The sentence is prefix, industry name, rank phrase and rank text, and it is
                    // shown even when the rank stays "--".
                    binding.tvRank.text = SpanUtils()
                        .append(context.getString(R.string.stock_detail_market_value_in))
                        .append(" ${MarketUtils.formatIndustryName(it?.industry?.name)} ")
                        .setBold()
                        .append(context.getString(R.string.stock_detail_rank_of_industry))
                        .append(" $rankText")
                        .setBold()
                        .create()
                    // Needs both an industry object and a non-empty name; a missing industry also
                    // leaves tv_rank taps doing nothing.
                    hasIndustry = it?.industry != null && !StringUtils
                        .isEmpty(it.industry?.name)
                }
                getStockSummaryInfo(this@StockDetailTopInfoView.counterId) {
                    try {
                        // Only the first item's labels are used. A null or empty list hides the
                        // concept row, and so does any exception thrown in this block.
                        if (it.items != null && it.items!!.size > 0 && it.items!![0].labels != null && it
                                .items!![0].labels!!.size > 0
                        ) {
                            binding.rvConcepts.visibility = View.VISIBLE
                            // Appended, not replaced, so the previous contents of allLabels stay
                            // in front of the new ones.
                            allLabels.addAll(it.items!![0].labels!!)
                            getConceptLabels()
                        } else {
                            binding.rvConcepts.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        binding.rvConcepts.visibility = View.GONE
                    }
                }
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_pk -> {
                FinancialIndustryComparisonNewActivity.startActivity(
                    context, counterId,
                    QuoteUtils.getCurrency(counterId),
                    iBaseSecurityInfoProvide?.getStockName()
                )
            }
            R.id.layout_stand_info -> {
                postRefreshEvent()
            }
            R.id.ctv_more -> {
                // Flips the toggle and applies the new state, which setConceptsExpanded also
                // saves.
                binding.ctvMore.isChecked = !binding.ctvMore.isChecked
                setConceptsExpanded(binding.ctvMore.isChecked)
            }
            R.id.tv_rank -> {
                // Opens only with a known industry and a non-empty counter id; otherwise the tap
                // is just tracked.
                if (hasIndustry && !StringUtils.isEmpty(counterId)) {
                    StockIndustryRankActivity.start(
                        context, counterId!!, iBaseSecurityInfoProvide?.getStockName()
                            ?: "", ""
                    )
                }
            }
        }
        // Runs for every click, including ids not handled in the when above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFragmentVisiable(event: FragmentVisibleEvent?) {
        if (binding.layoutStandInfo.visibility == View.VISIBLE) {
            showDeclareGuide()
        }
    }

    override fun onStockDetailInitiated(stockDetail: StockDetail?) {
        super.onStockDetailInitiated(stockDetail)
        // A null detail leaves the market value as it was; a non-null one recomputes it,
        // refreshing tpl and showPK.
        if (stockDetail != null) {
            updateMarketValue()
        }
    }

    override fun setSensorModeName() {
        mSensorModeName = "概要"
    }

    override fun unbindWs() {
        super.unbindWs()
        // EventBus keeps a reference to each registered subscriber, so without this call the view
        // stays reachable from the bus and keeps receiving events.
        EventBus.getDefault().unregister(this)
    }
}
