/*
 * Hosts a pager of stock analysis pages for one counter, with a title bar whose title opens a
 * popup for switching pages. initParams reads the counter, name, default tab and sub-tab indexes
 * from the intent. initViews then calls checkOutIntent, which starts a stock detail lookup when
 * none was passed and a request for the tab list. Each of these ends in tryFinishLoading, which
 * builds the pages through setupTabs once a non-empty tab list and a stock detail are both held.
 * selectedTabIndex drives the title, the share button's visibility and which page gets a share
 * request, and a follow bubble may appear three seconds after start.
 */
package com.melritec.market.mvp.ui.activity

import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.util.set
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.tab.TabPageIndicator
import com.melritec.common.base.MBaseActivity
import com.melritec.common.dataCenter.StockFollowCountDataCenter
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.entity.ContainerTabBean
import com.melritec.common.global.entity.PopupListItemBean
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.drawableStart
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.extends_.tint
import com.melritec.common.kotlin.extends_.toPx
import com.melritec.common.kotlin.extends_.toPxFloat
import com.melritec.common.kotlin.extends_.toSafeInt
import com.melritec.common.kotlin.recycler.RecyclerViewItemDecoration
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.FollowAgentService
import com.melritec.common.tracker.StayTrackable
import com.melritec.common.tracker.StayTrackerProperties
import com.melritec.common.uiLib.adapter.CommonSelectPopupAdapter
import com.melritec.common.utils.DrawableUtils2
import com.melritec.common.utils.track.TrackUtils
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.StringUtils
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi3
import com.melritec.market.config.MarketConfig3
import com.melritec.market.databinding.ActivityStockDetailAnalysisContainerBinding
import com.melritec.market.mvp.ui.adapter.CommonWeakTabFragmentAdapter
import com.melritec.market.mvp.ui.fragment.StockDetailDeepDataFragment
import com.melritec.market.mvp.ui.fragment.StockDetailGradeIndexFragment
import com.melritec.market.mvp.ui.fragment.StockDetailScoreAnalysisIndexFragment
import com.melritec.market.mvp.ui.fragment.StockDetailShareListFragment
import com.melritec.market.mvp.ui.fragment.StockDetailStyleAnalysisFragment
import com.melritec.market.mvp.ui.fragment.StockDetailValuationTabFragment
import com.melritec.market.mvp.ui.utils.FollowPopHelper
import com.melritec.market.mvp.ui.utils.StockTextUtils
import com.melritec.market.mvp.ui.widget.bubblelayout.BubbleLayout
import com.melritec.market.mvvm.entity.AnalysisContainerEntity
import com.melritec.market.mvvm.ui.fragment.StockOperatingStatementListFragment
import com.melritec.market.mvvm.utils.MarketUtils
import listeners.BooleanCallback
import global.longbridge.libpierui.popup.RelativePopupWindow
import java.io.Serializable
import java.lang.ref.WeakReference
import page.Refreshable
import callback.StockDetailCallback
import callback.RequestCallback2
import skin.support.content.res.SkinCompatResources
import ui.ViewHelper
import unnamed.leftDrawable
import unnamed.setVisible
import unnamed.startDrawable

/**
 * Reached by route; the autowired fields below are filled from the route's arguments, and
 * initParams then reads the same keys again from the intent extras.
 */
@Route(path = "/market/stock_analysis_container")
@BindEventBus
class StockAnalysisContainerActivity : MBaseActivity<ActivityStockDetailAnalysisContainerBinding>()
    , TabPageIndicator.TabChangeListener, StockTextUtils.Callback, StayTrackable {

    /**
     * Created in setupTabs. share() uses it to look up the current page.
     */
    private var tabAdapter: CommonWeakTabFragmentAdapter? = null
    private var stockName: String? = null
    private var stockDetail: StockDetail? = null
    /**
     * Set once setupTabs has run from tryFinishLoading, so a later callback from either load
     * cannot build the tabs a second time.
     */
    private var dataLoaded: Boolean = false
    /**
     * Parsed from the analysis container response. Each entry's name picks the page type, and its
     * list index is the page's position in the pager.
     */
    private var tabBeans: List<ContainerTabBean>? = null

    /**
     * Current pager position. It is updated in onPageSelected and by the default-tab match in
     * setupTabs, and it is read by the popup, updateTitle and share().
     */
    private var selectedTabIndex: Int = 0
    /**
     * Parsed from the "secondTabIndex" extra and passed with thirdTabIndex to
     * MarketUtils.parseTabs.
     */
    private var secondTabIndex: Int = 0
    private var thirdTabIndex: Int = 0
    // Autowired so that a link's subTabName (e.g. a deep-data share's) reaches initParams.
    @JvmField
    @Autowired(name = "subTabName")
    var subTabName: String? = null
    /**
     * Keyed by the tab's index in tabBeans. The adapter reads pages through these weak references.
     */
    private var fragmentRefs: SparseArray<WeakReference<Fragment>> = SparseArray()
    /**
     * One title per page made in setupTabs, in the same order. It is shown in the title bar and
     * listed in the tab popup.
     */
    private val tabTitles = mutableListOf<String>()
    /**
     * Used here only to delay the follow bubble check, so handlerMessage has nothing to handle.
     */
    private val handler = StockTextUtils.WeakHandler(this)

    /**
     * Stays null until showFollowPop inflates the stub and finds the bubble.
     */
    private var followPopLayout: BubbleLayout? = null
    private val followAgentService = ServiceRouter.followAgent().build().navigation() as FollowAgentService
    @JvmField
    @Autowired(name = "counterId")
    var mCounterId: String? = null
    @JvmField
    @Autowired(name = "defaultTabName")
    var mDefaultTabName: String? = null
    override fun handlerMessage(msg: Message?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_stock_detail_analysis_container
    }

    /**
     * Extras take precedence over the autowired values. A serialized StockDetail, when present,
     * overrides both the counter id and the name taken from the other extras.
     */
    override fun initParams() {
        mCounterId = intent.getStringExtra("counterId")
        stockName = intent.getStringExtra("counterName")
        mDefaultTabName = intent.getStringExtra("defaultTabName")
        val indexStr = intent.getStringExtra("secondTabIndex")
        thirdTabIndex = intent.getStringExtra("thirdTabIndex").toSafeInt()
        secondTabIndex = NumberUtils2.parseInt(indexStr)
        subTabName = intent.getStringExtra("subTabName")
        val detailSerializable: Serializable? = intent.getSerializableExtra("stockDetail")
        if (detailSerializable != null) {
            // A detail passed in here means checkOutIntent skips the network lookup for it.
            stockDetail = detailSerializable as StockDetail
            mCounterId = stockDetail!!.counter_id
            stockName = stockDetail!!.stock_name
        }
    }

    /**
     * Starts loading before wiring the title bar. If tabBeans is already filled, checkOutIntent
     * calls setupTabs at once.
     */
    override fun initViews() {
        SystemUiUtils.applyWindowInsets(mBinding.rootLayout, true)
        checkOutIntent()
        setSwipeBackEnable(false)

        // Pads the title bar by the status bar height so its content sits below the status bar.
        mBinding?.titleBar?.titleBarLayout?.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(context), 0, 0)
        // The title and the arrow next to it both open the same tab popup.
        mBinding?.titleBar?.titleBarTitle?.setOnClickListener { _ ->
            showTabPopup()
        }
        mBinding.titleBar.titleBarArrow.setOnClickListener { _ ->
            showTabPopup()
        }
        mBinding?.titleBar?.titleBarBack?.setOnClickListener { _ ->
            onBackPressed()
        }
        DrawableUtils2.applyTint(mBinding?.titleBar?.titleBarBack?.leftDrawable())
        // The share icon and its click handler are added only when a counter id is known.
        // onTabSelected may still hide the button later.
        if (!TextUtils.isEmpty(mCounterId))
        {
            mBinding.titleBar.titleBarRight.drawableStart(R.mipmap.stock_operation_icon_share, 20.toPxFloat(), 20.toPxFloat(), padding = 3)
            DrawableUtils2.applyTint(mBinding?.titleBar?.titleBarRight?.startDrawable())
            mBinding.titleBar.titleBarRight.setOnClickListener { _ ->
                share()
            }
        }
        mBinding?.titleBar?.followView?.apply {
            setData(mCounterId, true)
            // Following or unfollowing from the top bar hides the follow bubble. onResult also
            // sends a tracking event tagged "top-bar".
            setFollowTrackListener(object : BooleanCallback {
                override fun onResult(follow: Boolean) {
                    hideFollowPop()
                    TrackUtils.trackFollow(
                        "top-bar",
                        stockName,
                        mCounterId,
                        follow
                    )
                }

                override fun onEmpty() {
                    hideFollowPop()
                }
            })
        }
        // Runs only for a non-empty counter id. It requests the follow count, then after 3000 ms
        // shows the bubble if the counter is still unfollowed and FollowPopHelper allows it.
        mCounterId?.takeIf { it.isNotEmpty() }?.let {
            StockFollowCountDataCenter.getInstance().requestFollowCount(listOf(it))
            handler.postDelayed({
                if (!followAgentService.isFollowed(it) && FollowPopHelper.shouldShowFollowPop(mCounterId)) {
                    showFollowPop()
                }
            }, 3000)
        }
        mBinding.viewPager.setNoScroll(true)
    }

    /**
     * Does nothing until setupTabs has filled tabTitles. Each row carries its index as the id, and
     * the row at selectedTabIndex is marked as selected.
     */
    private fun showTabPopup() {
        if (tabTitles.isNotEmpty()) {
            val datas = arrayListOf<PopupListItemBean>().apply {
                tabTitles.forEachIndexed { index, item ->
                    add(PopupListItemBean(item, index, index == selectedTabIndex))
                }
            }

            val popView = LayoutInflater.from(context)
                .inflate(R.layout.market_popwindow_stock_analysis_ttitle, null)
            val popupWindow = RelativePopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupWindow.contentView = popView

            val vPadding1 = 16.toPx()
            val vPadding2 = 20.toPx()

            val listView = popView.findViewById<RecyclerView>(R.id.recycler_view)!!
            listView.adapter = CommonSelectPopupAdapter.Builder()
                .setData(datas)
                .setPadding(vPadding2, vPadding1, vPadding2, vPadding1)
                .setSelectedIcon(R.mipmap.common_icon_gou)
                .setSelectedTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
                .setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
                .setTextSize(16f)
                .setShowSelectedIcon(true)
                .build().apply {
                    // A row's position is used directly as the pager index. When the page changes,
                    // onPageSelected then updates selectedTabIndex and the title.
                    setOnItemClickListener { _, _, position ->
                        mBinding.viewPager.setCurrentItem(position)
                        popupWindow.dismiss()
                    }
                }
            listView.addItemDecoration(RecyclerViewItemDecoration.Builder(context)
                .setHeight(DensityUtils.dp2px(0.5f))
                .setColor(SkinCompatResources.getColor(context, com.melritec.common.R.color.line_color))
                .build())
            // Tapping the popup's content outside the list also dismisses it.
            popView.setOnClickListener {
                popupWindow.dismiss()
            }
            popupWindow.showOnAnchor(mBinding.titleBar.titleBarLayout, 2, 0, 0, 0, true)
        }
    }

    /**
     * Repositions the bubble only while it is shown. The end margin is 40 dp when the share button
     * is visible and 8 dp when it is not. In English the arrow also moves to 60 dp.
     */
    private fun updateFollowPopMargin(tabName: String?) {
        followPopLayout?.apply {
            if (visibility != View.GONE) {
                val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                if (mBinding.titleBar.titleBarRight.visibility == View.VISIBLE) {
                    layoutParams.setMarginEnd(40.toPxFloat().toInt())
                } else {
                    layoutParams.setMarginEnd(8.toPxFloat().toInt())
                }
                if (LanguageUtils.isEnglish()) {
                    setArrowPosition(60.toPxFloat())
                }
                setLayoutParams(layoutParams)
            }
        }
    }

    /**
     * Makes one page per known tab name, keyed by its index in tabBeans; names that match no
     * branch get no page and no title. If several entries match mDefaultTabName, the last one
     * becomes selectedTabIndex. For example, entries [tab_grade, tab_valuation] with default
     * "tab_valuation" select index 1.
     */
    private fun setupTabs() {
        fragmentRefs.clear()
        var fragment: Fragment
        val made = ArrayList<Fragment>() // holds the pages made here until the adapter has them: fragmentRefs holds them weakly
        tabBeans?.forEachIndexed { index, bean ->
            when (bean.name) {
                TAB_DEEP_DATA -> {
                    tabTitles.add(context.getString(R.string.market_stock_business_title))
                    MarketUtils.buildShareInfo(
                        bean.extra ?: "",
                        stockDetail,
                        R.string.market_stock_business_title
                    ).apply {
                        targetUrl = bean.extra
                        title = MarketUtils.getShareTitle(stockName, mCounterId)
                        text = context.getString(R.string.market_stock_business_title)
                    }
                    // The deep-data page gets the entry's extra, tab and subTabName, which were
                    // parsed with the intent's sub-tab values.
                    fragment = StockDetailDeepDataFragment.newInstance(stockDetail, mCounterId, bean.extra, bean.tab, bean.subTabName)
                    fragmentRefs[index] = WeakReference(fragment.also { made.add(it) })
                    if (StringUtils.isEqual(mDefaultTabName, TAB_DEEP_DATA)) {
                        selectedTabIndex = index
                    }
                }
                TAB_GRADE -> {
                    tabTitles.add(context.getString(R.string.stock_grade_institutional_view))
                    fragment = StockDetailGradeIndexFragment.newInstance(stockDetail, bean.tab)
                    fragmentRefs[index] = WeakReference(fragment.also { made.add(it) })
                    if (StringUtils.isEqual(mDefaultTabName, TAB_GRADE)) {
                        selectedTabIndex = index
                    }
                }
                TAB_FINANCE -> {
                    tabTitles.add(context.getString(R.string.stock_detail_finance_rating))
                    fragment = StockDetailScoreAnalysisIndexFragment.newInstance(mCounterId, stockName, bean.tab, stockDetail)
                    fragmentRefs[index] = WeakReference(fragment.also { made.add(it) })
                    if (StringUtils.isEqual(mDefaultTabName, TAB_FINANCE)) {
                        selectedTabIndex = index
                    }
                }
                TAB_VALUATION -> {
                    tabTitles.add(context.getString(R.string.medium_valuation_index))
                    fragment = StockDetailValuationTabFragment.newInstance(stockDetail, bean.tab, bean.subTab, bean.extra, bean.subTabName)
                    fragmentRefs[index] = WeakReference(fragment.also { made.add(it) })
                    if (StringUtils.isEqual(mDefaultTabName, TAB_VALUATION)) {
                        selectedTabIndex = index
                    }
                }
                TAB_STYLE -> {
                    tabTitles.add(context.getString(R.string.stock_detail_style_analysis))
                    fragment = StockDetailStyleAnalysisFragment.newInstance(mCounterId, stockName, bean.tab, stockDetail)
                    fragmentRefs[index] = WeakReference(fragment.also { made.add(it) })
                    if (StringUtils.isEqual(mDefaultTabName, TAB_STYLE)) {
                        selectedTabIndex = index
                    }
                }
                TAB_OPERATING_STATEMENT -> {
                    tabTitles.add(context.getString(R.string.market_stock_operating_statement))
                    // This page is built from the detail's counter id rather than mCounterId. It
                    // is also the one tab for which onTabSelected hides the share button.
                    fragment = StockOperatingStatementListFragment.newInstance(stockDetail?.counter_id)
                    fragmentRefs[index] = WeakReference(fragment.also { made.add(it) })
                    if (StringUtils.isEqual(mDefaultTabName, TAB_OPERATING_STATEMENT)) {
                        selectedTabIndex = index
                    }
                }
                TAB_SHARE_LIST -> {
                    tabTitles.add(context.getString(R.string.market_stock_relative_sharelist))
                    fragment = StockDetailShareListFragment.newInstance(stockDetail, mCounterId)
                    fragmentRefs[index] = WeakReference(fragment.also { made.add(it) })
                    if (StringUtils.isEqual(mDefaultTabName, TAB_SHARE_LIST)) {
                        selectedTabIndex = index
                    }
                }
            }
        }
        // The adapter takes the weak map and the titles; made is cleared once the adapter holds
        // them.
        tabAdapter = CommonWeakTabFragmentAdapter(fragmentRefs, supportFragmentManager, tabTitles)
        made.clear()
        mBinding.viewPager.adapter = tabAdapter
        // Keeps all other pages alive, so for four pages the limit is 3. With one page the value
        // is 0, which ViewPager raises to its default of 1.
        mBinding.viewPager.offscreenPageLimit = fragmentRefs.size() - 1
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                selectedTabIndex = position
                // Maps the position back to the entry name so onTabSelected can decide whether to
                // show the share button.
                val itemName: String = tabBeans?.get(position)?.name ?: ""
                onTabSelected(itemName)
                updateTitle()
            }
        })
        // Set after the listener is attached. When the target page differs from the current one,
        // onPageSelected fires and applies the share visibility for the default tab. onTabSelected
        // and updateTitle below cover the case where the page does not change.
        mBinding.viewPager.currentItem = selectedTabIndex
        // getOrNull yields "" when selectedTabIndex is outside tabBeans, and "" leaves the share
        // button visible.
        onTabSelected(tabBeans?.getOrNull(selectedTabIndex)?.name ?: "")
        updateTitle()
    }

    /**
     * When the lookup fails, a placeholder detail is built from the known id and name so that
     * tryFinishLoading still sees a non-null detail. A real detail replaces both the id and the
     * name.
     */
    private fun applyStockDetail(detail: StockDetail?) {
        if (detail == null) {
            stockDetail = StockDetail().apply {
                counter_id = mCounterId
            }
            stockDetail?.stock_name = stockName
        } else {
            stockDetail = detail
            mCounterId = detail.counter_id
            stockName = stockDetail?.stock_name
        }
    }

    /**
     * Only the operating statement tab hides the share button. Since that changes the title bar
     * layout, the bubble margin is recomputed right after.
     */
    private fun onTabSelected(itemName: String) {
        val shouldHideShare = itemName == TAB_OPERATING_STATEMENT
        mBinding.titleBar.titleBarRight.visibility = if (shouldHideShare) View.GONE else View.VISIBLE
        updateFollowPopMargin(itemName)
    }

    /**
     * Either load may finish first. For example, if the detail arrives before the tabs, this
     * returns early, and the tab callback calls it again once both are held.
     */
    private fun tryFinishLoading() {
        if (!dataLoaded && !CollectionUtils.isEmpty(tabBeans) && stockDetail != null) {
            dismissProgress()
            dataLoaded = true
            setupTabs()
        }
    }

    override fun initDataBinding() {
    }

    /**
     * Both loads run in parallel and report to tryFinishLoading. A detail failure still lets the
     * tabs build through the placeholder, but a failed tab request only dismisses the progress
     * dialog, so no pages are made.
     */
    fun checkOutIntent() {
        if (stockDetail == null) {
            showProgress("Loading")
            QuoteDataCenter.getInstance().getStockDetail(mCounterId, object : StockDetailCallback<StockDetail>() {
                override fun onFail(failMessage: String?, failCode: Int) {
                    applyStockDetail(null)
                    tryFinishLoading()
                }

                override fun onSuccess(netData: StockDetail?) {
                    applyStockDetail(netData)
                    tryFinishLoading()
                }
            })
        }
        if (CollectionUtils.isEmpty(tabBeans)) {
            val accountService = ServiceRouter.account().build().navigation() as AccountService
            val requestBuilder = MarketApi3.getAnalysisContainer(mCounterId, accountService.getAccountId())
            // A later success only replaces tabBeans; once dataLoaded is set, tryFinishLoading
            // will not rebuild the pages.
            ApiRequestHelper.request(2, requestBuilder, object : RequestCallback2<AnalysisContainerEntity>() {
                override fun onReqSuccess(isCache: Boolean, result: AnalysisContainerEntity) {
                    tabBeans = MarketUtils.parseTabs(result, mDefaultTabName, secondTabIndex, thirdTabIndex, subTabName)
                    tryFinishLoading()
                }

                override fun onReqFailed(code: Int, message: String?) {
                    dismissProgress()
                }
            })
        } else {
            setupTabs()
        }
    }

    /**
     * Called by the TabPageIndicator listener. Moving the pager triggers onPageSelected, which
     * keeps the index and the title in step.
     */
    override fun onTabChanged(position: Int) {
        mBinding.viewPager.currentItem = position
    }

    /**
     * Sharing is delegated to the current page when it implements Refreshable. Any exception is
     * logged and swallowed, so a failed share leaves the screen unchanged.
     */
    private fun share() {
        try {
            (tabAdapter?.getItem(selectedTabIndex) as? Refreshable)?.onShare()
        } catch (exception: Exception) {
            Log.e("StockAnalysisContainer", "share failed", exception)
        }
    }

    /**
     * The title comes from tabTitles at selectedTabIndex. safeGet is used to read it, so an index
     * past the end does not index directly. The subtitle shows the counter's code and market
     * joined by a dot, and it is shown only when there is more than one page.
     */
    private fun updateTitle() {
        ViewHelper.applyTextStyle(mBinding.titleBar.titleBarTitle)
        mBinding.titleBar.titleBarTitle.text = tabTitles.safeGet(selectedTabIndex)
        // The arrow drawable is fetched again and tinted on every call, so it follows the current
        // skin.
        val drawable = SkinCompatResources.getDrawable(this, R.mipmap.common_icon_arrow_down_new1)!!
        drawable.tint(R.color.text_color_1)
        DrawableUtils2.applyTint(drawable)
        mBinding.titleBar.titleBarArrow.setImageDrawable(drawable)
        ViewHelper.applyTextStyle(mBinding.titleBar.titleBarSubtitle)
        mBinding.titleBar.titleBarSubtitle.text = QuoteUtils.getCode(mCounterId) + "." + QuoteUtils.getMarket(mCounterId)
        DrawableUtils2.applyTextTint(mBinding.titleBar.titleBarTitle)
        DrawableUtils2.applyTextTint(mBinding.titleBar.titleBarSubtitle)
        mBinding.titleBar.titleBarSubtitle.setVisible(tabTitles.size > 1)
    }

    /**
     * Safe to call before the bubble exists; it then does nothing.
     */
    private fun hideFollowPop() {
        if (followPopLayout != null) {
            followPopLayout!!.visibility = View.GONE
        }
    }

    /**
     * The first call inflates the ViewStub and takes the inflated bubble by its new id. Later
     * calls find no stub and reuse followPopLayout. If no bubble is found, nothing is marked or
     * shown.
     */
    fun showFollowPop() {
        if (followPopLayout == null) {
            val stubView = this.findViewById<View>(R.id.follow_pop) as? ViewStub
            if (stubView != null) {
                stubView.inflate()
            }
            val bubbleLayout = this.findViewById<View>(R.id.follow_pop_no_stub) as? BubbleLayout
            if (bubbleLayout != null) {
                followPopLayout = bubbleLayout
            }
        }
        if (followPopLayout != null) {
            // Records that the bubble was shown for this counter before making it visible.
            MarketConfig3.markFollowPopShown(mCounterId)
            followPopLayout!!.visibility = View.VISIBLE
            updateFollowPopMargin(mDefaultTabName)
            // Tapping the bubble follows the counter and hides the bubble. If the bubble is not
            // tapped, it hides itself after 10000 ms.
            followPopLayout!!.setOnClickListener {
                mCounterId?.let { it1 -> followAgentService.follow(null, it1, null) }
                hideFollowPop()
            }
            followPopLayout!!.postDelayed({
                hideFollowPop()
            }, 10000L)
        }
    }

    override fun getSensorPageName(): String? {
        return "lb_stock_deep_sector_detail"
    }

    override fun setFitsSystemWindows() {}

    /**
     * Both the page name and the symbol are set on the same properties object. A null argument is
     * ignored.
     */
    override fun setStayTrackerProperties(properties: StayTrackerProperties?) {
        properties?.run {
            this.pageName = getSensorPageName()
        }
        properties?.let {
            it.symbol = mCounterId
        }
    }

    /**
     * Entry names, matched both against each ContainerTabBean.name and against mDefaultTabName.
     */
    companion object {
        const val TAB_DEEP_DATA = "tab_deep_data"
        const val TAB_GRADE = "tab_grade"
        const val TAB_FINANCE = "tab_finance"
        const val TAB_VALUATION = "tab_valuation"
        const val TAB_STYLE = "tab_style"
        const val TAB_OPERATING_STATEMENT = "tab_operating_statement"
        const val TAB_SHARE_LIST = "tab_share_list"
    }
}
