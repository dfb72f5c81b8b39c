/*
 * Hosts an option chain screen for one counter, with a tab strip and pager of two or three pages,
 * an order box, an optional floating entry and step-by-step guide overlays. initParams decides
 * whether the launch extra is used as counterId directly or kept pending and resolved through an
 * option detail request. initViews reads the feature switches, builds the tabs, binds the pager
 * only when counterId is known and calls loadData, which fills counterId later and binds the pager
 * then. Event bus handlers on the main thread add guide steps that point at views inside
 * OptionListStrategyFragment, so they check that this fragment exists first. onDestroy releases
 * the quote registrations and the floating window.
 */
package com.melritec.market.mvp.ui.widget.option

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.guideview.GuideStorage
import com.melritec.android.mdtrade.export.service.GridOrderServiceHolder
import com.melritec.android.mdtrade.export.service.MdTradeService
import com.melritec.common.base.MBaseActivity
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.resString
import com.melritec.common.kotlin.extends_.runDelayed
import com.melritec.common.manager.ConfigManager
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.manager.ViewCacheManager
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.subcribe.SubscribeManager
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.moduleview.ViewFactory
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.core.uitls.stutusbar.StatusBarUtils
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.market.R
import com.melritec.market.databinding.AcOptionChainBinding
import com.melritec.market.mvp.ui.utils.GuideHelper
import com.melritec.market.mvp.ui.widget.option.strategy.OptionListStrategyFragment
import com.melritec.market.mvp.ui.widget.option.strategy.OptionStrategy
import com.melritec.market.mvp.ui.widget.option.strategy.StrategyUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern

import callback.StockDetailCallback
import lb.quote.gateway.OptionDetailResponseOuterClass.OptionDetailResponse
import tracker.AnalyticsTracker
import events.OptionStrategyEvent
import events.OptionSupportEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import unnamed.throttleClick
import unnamed.setVisible

/**
 * @Description Option Chain-Option 期权链
 */
@Route(group = "market", path = "/stock/option_list")
@BindEventBus
class OptionChainActivity : MBaseActivity<AcOptionChainBinding>() {
    companion object {
        private const val COUNTER_ID_KEY = "counter_id"
        private const val OPTION_GUIDE_TIPS_KEY = "option_guide_tips"
        private const val GUIDE_FLOATING_TAG = "guide_floating"
        private const val SENSOR_PAGE_NAME = "lb_stock_option_chain"

        /**
         * Puts the counter id under COUNTER_ID_KEY; initParams and getTrackProperties read it back
         * from the same key.
         */
        fun launch(context: Context, counterId: String) {
            val intent = Intent(context, OptionChainActivity::class.java)
            intent.putExtra(COUNTER_ID_KEY, counterId)
            context.startActivity(intent)
        }
    }

    /**
     * Switch flags read once in initViews; they fix the tab count and whether the floating entry
     * is created.
     */
    private var hasStatistics = false
    private var hasStrategy = false
    var isStrategyGuideNeeded = false
    private var hasStrategyTab = false
    private var supportGuideShown = false
    /**
     * Empty until known; setupViewPager does nothing and loadData makes a request only while this
     * is empty.
     */
    var counterId = ""
    /**
     * Holds an id that passed QuoteUtils.isValidCounterId; loadData sends it in the option detail
     * request.
     */
    private var pendingCounterId = ""

    /**
     * Guide step on the premarket checkbox of OptionListStrategyFragment; first throws if no such
     * fragment is attached, so every caller checks for one before adding this step.
     */
    private val guideConfigurator: GuideHelper.GuideBuilder.() -> Unit = {
        val frags = this@OptionChainActivity.supportFragmentManager.fragments
        val fragment =
            frags.first { it is OptionListStrategyFragment } as OptionListStrategyFragment
        setTarget(fragment.rootView.findViewById<View>(R.id.cb_check_premarket_trading))
        setRadius(14)
        setOffset(48)
        setLayout(R.layout.common_new_view_guide)
        setContent(resString(R.string.option_chain_premarket_trading_guide_content))
        setTitle(resString(R.string.option_chain_premarket_trading_guide_title))
        setOkText(resString(R.string.option_chain_premarket_trading_guide_ok))
        setOnOk { }
        setOnDismiss { }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun optionChainStrategyEvent(event: OptionStrategyEvent?) {
        // Without this check guideConfigurator would throw from first.
        if (supportFragmentManager.fragments.none { it is OptionListStrategyFragment }) return
        GuideHelper.showGuide(this) {
            addGuide(guideConfigurator)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun optionChainSupportEvent(event: OptionSupportEvent) {
        // canShow adds the tab strip step, plus the strategy fragment step when
        // isStrategyGuideNeeded; supportShow adds the premarket step; the guide is skipped when
        // neither holds.
        val canShow = StrategyUtils.isStrategyGuideShown()
        supportGuideShown = event.supported == true
        val supportShow = event.supported == true &&
                StrategyUtils.currentStrategy() == OptionStrategy.OPTION_SINGLE &&
                StrategyUtils.shouldShowPremarketGuide() && StrategyUtils.isSupportedCounter(event.counterId) &&
                supportFragmentManager.fragments.any { it is OptionListStrategyFragment }

        if (!canShow && !supportShow) return

        GuideHelper.showGuide(this@OptionChainActivity) {
            // Steps are added in order: premarket checkbox, then tab strip, then strategy fragment
            // root.
            if (supportShow) addGuide(guideConfigurator)
            if (canShow) {
                addGuide {
                    setTarget(this@OptionChainActivity.mBinding.sltContractTab)
                }
                if (isStrategyGuideNeeded) {
                    val frags = this@OptionChainActivity.supportFragmentManager.fragments
                    val fragment = frags.find { frs ->
                        frs is OptionListStrategyFragment
                    } ?: return@showGuide
                    addGuide {
                        setTarget((fragment as OptionListStrategyFragment).rootView)
                    }
                }
            }
        }

    }
    /**
     * Order matters: index 0 is the chain, 1 the change list, 2 the statistics tab only when
     * hasStatistics, matching getItem and the position checks in onPageSelected.
     */
    private val tabTitles: ArrayList<String> = ArrayList()

    override fun getSensorPageName(): String {
        return SENSOR_PAGE_NAME
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_option_chain
    }

    override fun isCleanSaveStateWhenSizeLarge(): Boolean {
        return true
    }

    /**
     * Overridden with an empty body so the base implementation is not run; vStatus is sized to the
     * status bar height in setupViewPager instead.
     */
    override fun setFitsSystemWindows() {

    }

    override fun initParams() {
        AnalyticsTracker.logEvent(AnalyticsTracker.currentPage(), "期权链启动")
        if (intent != null) {
            val probablyCounterId = intent.getStringExtra(COUNTER_ID_KEY)
            // Example: when the extra passes the check it becomes pendingCounterId and counterId
            // stays empty, so the pager waits for loadData; otherwise the extra is used as
            // counterId and no request is made.
            if (QuoteUtils.isValidCounterId(probablyCounterId)) {
                pendingCounterId = probablyCounterId ?: ""
            } else {
                counterId = probablyCounterId ?: ""
            }
        }
    }

    override fun initViews() {
        SystemUiUtils.setStatusBarLight(rootView, true)
        hasStatistics =
            ConfigManager.getInstance().isEnabled("option.statistics")
        hasStrategy =
            ConfigManager.getInstance().isEnabled("option.strategy")
        isStrategyGuideNeeded = StrategyUtils.isStrategyGuideNeeded()
        hasStrategyTab = StrategyUtils.hasStrategyTab()
        // When false the tips bubble is shown and auto-hidden, and dragging is off; when true the
        // bubble stays hidden and dragging is on.
        val showTips = GuideStorage.getInstance().getBoolean(OPTION_GUIDE_TIPS_KEY, false)
        setSwipeBackEnable(false)
        initTitleBar()
        setupTabs()
        setupViewPager()
        mBinding.optionChainOrderBox.setCounterId(counterId)
        loadData()
        // 悬浮窗设置
        if (hasStrategy) {
            // 纵向位置：屏幕高度减去底部留白与状态栏高度
            val bottomLimit = DensityUtils.getScreenHeight(this) - 46.dp.toInt() - 20.dp.toInt() - StatusBarUtils.getStatusBarHeight(this)
            // The window is created even while counterId is empty; the click handler reads
            // counterId when tapped, so it uses the value filled in later by loadData.
            EasyFloat.with(this)
                .setTag(GUIDE_FLOATING_TAG)
                // 仅在当前 Activity 内展示
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                // 设置布局位置
                .setLocation(20.dp.toInt(), bottomLimit)
                .setAppFloatAnimator(null)
                .setDragEnable(showTips)
                .setLayout(R.layout.option_guide_floating) {
                    // Traced example of the position with assumed numbers: screen height 2000px at
                    // density 3 with a 75px status bar gives 2000 - 138 - 60 - 75 = 1727px from
                    // the top, 60px from the left.
                    showOptionTips(showTips, this, it)
                }
                .show()
        }


        // The same cloned inflater, with ViewFactory as factory2, is bound for both the trade page
        // type and the trade switch type.
        val tradePageType = ServiceRouter.service(MdTradeService::class.java).getTradePageType()

        val inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.factory2 = ViewFactory()
        ViewCacheManager.bindViewCache(tradePageType, inflater, this)
        ViewCacheManager.bindViewCache(ServiceRouter.service(MdTradeService::class.java).getTradeSwitchType(), inflater, this)
        AnalyticsTracker.logEventWithProps(AnalyticsTracker.currentPage(), "Activity初始化完成(initViews)", hashMapOf(
            Pair("多腿灰度-交易统计-引导-多腿", "$hasStatistics $hasStrategy $isStrategyGuideNeeded")
        ))
    }

    // 期权Tips
    private fun showOptionTips(showTips: Boolean, context: OptionChainActivity, it: View) {
        val tips = it.findViewById<View>(R.id.group_option_tips)!!
        tips.background = DrawableUtils.createShapeDrawable(
            R.color.front_bg_color_1,
            30.dp,
            R.color.line_color,
            1f
        )
        // Bubble visibility is the inverse of the stored flag; nothing shown here writes that
        // flag.
        tips.setVisible(!showTips)
        if (!showTips) {
            // After 8 seconds the bubble is hidden, unless the activity is finishing by then.
            runDelayed(context, 8000) {
                if (!context.isFinishing) tips.setVisible(false)
            }
        }
        // The whole floating view opens the option detail route for the current counterId and
        // reports a track event.
        it.throttleClick {
            ServiceRouter.optionDetail(context.counterId).navigate()
            NewsTrackReporter.trackEvent(context.counterId, "行情", "期权", "入口")
        }
    }

    private fun initTitleBar() {
        mBinding.actionClose.setOnClickListener {
            finish()
        }
        // The course button is visible only when the option_course switch is on.
        mBinding.actionOptionCourse.setVisible(ConfigManager2.getInstance().isEnabled("option_course"))
        mBinding.actionOptionCourse.setOnClickListener {
            ServiceRouter.routeTo("options").navigate();
        }
    }

    private fun setupTabs() {
        tabTitles.clear()
        tabTitles.add(getString(R.string.share_option_chain))
        tabTitles.add(getString(R.string.market_options_change_list_title))
        if (hasStatistics) {
            tabTitles.add(getString(R.string.stats_tab_title))
        }
        mBinding?.sltContractTab?.setTabs(tabTitles)
        // Tab taps move the pager; onPageSelected moves the tab back, so the two stay in step in
        // both directions.
        mBinding?.sltContractTab?.setOnTabChangeListener {
            mBinding?.vpContract?.currentItem = it
        }
    }

    private fun setupViewPager() {
        // Called from initViews and again from the option detail response; it binds the adapter
        // only when counterId is set.
        if (!TextUtils.isEmpty(counterId)) {
            mBinding.vStatus.layoutParams.height = QMUIStatusBarHelper.getStatusbarHeight(context)
            // The 1 passed here is the FragmentStatePagerAdapter behaviour value that resumes only
            // the current fragment.
            val adapter = object : FragmentStatePagerAdapter(supportFragmentManager, 1) {
                override fun getCount(): Int {
                    return tabTitles.size
                }

                // Each page gets the counterId held at the time of binding; any position without a
                // matching case gets an empty Fragment.
                override fun getItem(position: Int): Fragment {
                    return when (position) {
                        0 -> OptionListStrategyFragment().apply {
                            arguments = Bundle().also {
                                it.putString(COUNTER_ID_KEY, counterId)
                            }
                        }
                        1 -> OptionsChangeVolumeDetailFragment.newInstance(counterId)
                        2 -> {
                            when {
                                hasStatistics -> { // 判断开关显示对应表tab
                                    TradeStatsFragment.newInstance(counterId)
                                }
                                else -> Fragment()
                            }
                        }
                        else -> Fragment()
                    }
                }

                // 恢复保存的 Fragment 状态失败时只打印异常
                override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
                    // Restore failures are printed and swallowed, so the pager creates fresh
                    // fragments instead of crashing.
                    try {
                        super.restoreState(state, loader)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            mBinding?.vpContract?.adapter = adapter
            mBinding?.vpContract?.addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {

                    if (position == 2) {
                        // Opening the third page raises the offscreen limit to the tab count, so
                        // every page is kept alive from then on.
                        mBinding?.vpContract!!.offscreenPageLimit = tabTitles.size
                    }
                    // Compares by title, so the statistics tab is reported only when it is
                    // present.
                    if (tabTitles[position] == getString(R.string.stats_tab_title)) {
                        NewsTrackReporter.trackEvent(counterId, "期权", "期权分析tab", "")
                    }
                    mBinding?.sltContractTab?.setCurrentItem(position)
                    // The floating entry shows only on the chain page and is hidden on every other
                    // page.
                    if (position != 0) {
                        EasyFloat.hide(this@OptionChainActivity, GUIDE_FLOATING_TAG)
                    } else {
                        EasyFloat.show(this@OptionChainActivity, GUIDE_FLOATING_TAG)
                    }
                }
            })
        }
    }

    override fun initDataBinding() {
    }

    override fun getTrackProperties(): JSONObject {
        // Reports the raw launch extra, not the resolved counterId.
        return JSONObject().apply {
            put(
                COUNTER_ID_KEY, intent.getStringExtra(COUNTER_ID_KEY).orEmpty()
            )
        }
    }

    private fun loadData() {
        // Nothing to resolve when counterId came straight from the intent.
        if (counterId.isNotEmpty()) return
        QuoteDataCenter.getInstance().requestOptionDetail(
            pendingCounterId,
            object : StockDetailCallback<OptionDetailResponse>() {
                override fun onFail(failMessage: String?, failCode: Int) {
                    // On failure nothing else happens: counterId stays empty and the pager stays
                    // unbound.
                    super.onFail(failMessage, failCode)
                }

                override fun onSuccess(netData: OptionDetailResponse) {
                    super.onSuccess(netData)
                    AnalyticsTracker.logEventWithDefaults(
                        AnalyticsTracker.currentPage(),
                        "loadOptionDetail"
                    )
                    // Ignores the response if counterId was set in the meantime, so the order box
                    // and pager are set up only once.
                    if (counterId.isNotEmpty()) return
                    // The underlying counter from the response replaces the pending id for the
                    // order box, the pager pages and the floating entry.
                    counterId = netData.underlyingCounterId
                    mBinding.optionChainOrderBox.setCounterId(counterId)
                    setupViewPager()
                }
            }
        )
    }

    /**
     * Undoes the quote registration and subscription tied to this activity, and removes the
     * floating window by its tag.
     */
    override fun onDestroy() {
        super.onDestroy()
        QuoteDataCenter.getInstance().unregister(this)
        SubscribeManager.getInstance().unsubscribe(this)
        EasyFloat.dismiss(this, GUIDE_FLOATING_TAG)
    }

}
