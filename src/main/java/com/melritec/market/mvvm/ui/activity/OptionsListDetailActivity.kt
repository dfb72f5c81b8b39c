/*
 * Hosts a tabbed list of options pages for one market, where an extend switch, a permission check
 * and a tab request decide what is shown. Startup reads the intent extras, wires the title, switch
 * and error view, subscribes to the view models and then asks for the permission check. A granted
 * check leads to a tab request through saveCheckedState. Each emitted tab list then rebuilds the
 * tab strip and the pager and reselects the page whose key matches selectKey. A denied check shows
 * a guide view instead, and a market update re-evaluates the switch and repeats the check;
 * checkedBefore and guideShown are shared across these callbacks and steer which request is made
 * and whether one is made at all.
 */
package com.melritec.market.mvvm.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.tabindicator.OnTabChangeListener
import com.melritec.android.mdnews.export.entity.BaseTabData
import com.melritec.android.mdnews.export.ulib.NewsSelectTabPopWindow
import com.melritec.common.base.MBaseActivity
import com.melritec.core.uitls.LogUtils
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.tracker.StayTrackable
import com.melritec.common.tracker.StayTrackerProperties
import com.melritec.common.utils.DrawableUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketActivityOptionsListDetailBinding
import com.melritec.market.mvp.ui.fragment.market.entity.MarketOptionsListIndexItem
import com.melritec.market.mvp.ui.widget.option.OptionEvictedGuideView
import com.melritec.market.mvp.ui.widget.option.OptionUpgradeQuoteGuideView
import com.melritec.market.mvvm.ui.fragment.OptionsListDetailFragment
import com.melritec.market.mvvm.viewmodel.MarketOptionsChangeDataModel
import com.melritec.market.mvvm.viewmodel.MarketOptionsListTabDataModel
import event.OptionsExtendCheckedEvent
import org.greenrobot.eventbus.EventBus
import unnamed.setVisible

@Route(path = "/market/optionList")
class OptionsListDetailActivity : MBaseActivity<MarketActivityOptionsListDetailBinding>(), StayTrackable {
    private val changeDataModel: MarketOptionsChangeDataModel by lazy {
        ViewModelProvider(this)[MarketOptionsChangeDataModel::class.java]
    }

    private val tabDataModel: MarketOptionsListTabDataModel by lazy {
        ViewModelProvider(this)[MarketOptionsListTabDataModel::class.java]
    }

    /**
     * Key of the tab to open once tabs arrive; an empty key means the first tab.
     */
    var selectKey = ""
    /**
     * Null while the market does not offer the extend switch, otherwise the switch value; it also
     * sets the tab request flag and the mode passed to each page.
     */
    internal var checkedBefore: Boolean? = null
    private var market = ""
    private var guideShown = false
    /**
     * Kept so a rebuilt pager can drop the listener added by the previous build.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    companion object {
        const val EXT_SELECTED_TAB_KEY = "selectKey"
        const val EXT_CHECKED_BEFORE_KEY = "checked_before"
        const val EXT_MARKET_KEY = "market"

        /**
         * Only market has no default; the other extras fall back to an empty key and an unchecked
         * switch.
         */
        fun start(activity: Activity, selectedKey: String = "", checkedBeforeStatus: Boolean = false, market: String) {
            val intent = Intent(activity, OptionsListDetailActivity::class.java)
            intent.putExtra(EXT_SELECTED_TAB_KEY, selectedKey)
            intent.putExtra(EXT_CHECKED_BEFORE_KEY, checkedBeforeStatus)
            intent.putExtra(EXT_MARKET_KEY, market)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.market_activity_options_list_detail
    }

    override fun initDataBinding() = Unit

    override fun initParams() {
        selectKey = intent.getStringExtra(EXT_SELECTED_TAB_KEY) ?: ""
        // Never null after this, so the default to true in refreshCheckedState applies only after
        // a market without the switch has cleared it.
        checkedBefore = intent.getBooleanExtra(EXT_CHECKED_BEFORE_KEY, false)
        market = intent.getStringExtra(EXT_MARKET_KEY) ?: ""
    }

    fun initTitle() {
        // Filling and stroking the glyphs with a thin stroke makes the title text slightly
        // heavier.
        mBinding.titleView.paint?.style = Paint.Style.FILL_AND_STROKE
        mBinding.titleView.paint?.strokeWidth = 1.05f
        mBinding.backView.setOnClickListener {
            finish()
        }
    }

    override fun initViews() {
        initTitle()
        initGuideSwitch()
        initErrorView()
        observeData()
        loadData()
    }

    fun initErrorView() {
        mBinding.errorView.setOnErrorClickListener {
            guideShown = false
            loadData()
        }
    }

    private fun initGuideSwitch() {
        // Runs before the switch is set, so a market without the switch has already cleared
        // checkedBefore.
        refreshCheckedState()
        // A cleared (null) state shows as unchecked.
        mBinding.extendSwitch.isChecked = checkedBefore ?: false
        mBinding.extendSwitch.setOnCheckedChangeListener { _, isChecked ->
            LogUtils.log("测试期权", "setOnCheckedChangeListener isChecked=$isChecked")
            // Stored before the request because saveCheckedState reads checkedBefore for its flag.
            checkedBefore = isChecked
            saveCheckedState()
            EventBus.getDefault().post(OptionsExtendCheckedEvent(isChecked))
        }
    }

    private fun observeData() {
        tabDataModel.tabList().observe(this) { tabs ->
            mBinding.guideContainer.setVisible(false)
            setupTabs()
            initViewPager()
            restoreSelectedTab()
        }

        tabDataModel.loadError().observe(this) { hasError ->
            if (hasError) {
                mBinding.errorView.show(
                    false,
                    null,
                    context.getString(R.string.news_load_error),
                    true
                )
            } else {
                mBinding.errorView.setVisible(false)
            }
        }

        // Tabs are requested once per granted access; otherwise a guide is shown
        changeDataModel.hasPermission().observe(this) { ifShow ->
            if (ifShow) {
                // The guideShown flag limits tab requests to the first granted emission. Later
                // grants, such as after a market change, do not request tabs again unless an
                // error retry or the guide view has reset the flag.
                if (!guideShown) {
                    guideShown = true
                    saveCheckedState()
                }
            } else {
                showGuideView()
            }
        }

        // A change to this market re-reads whether the switch applies and repeats the permission
        // check.
        changeDataModel.marketRepository().observeMarkets(arrayOf(market), this, true) { _, _, _ ->
            refreshCheckedState()
            loadData()
        }
    }

    private fun setupTabs() {
        // Nothing is built before the first tab list; a null tab name becomes an empty label.
        val tabsData = tabDataModel.tabList().value ?: return

        val tabs = arrayListOf<String>().apply {
            tabsData.forEach {
                add(it.name ?: "")
            }
        }

        mBinding?.tabContainer?.background =
            DrawableUtils.createRoundDrawable(R.color.line_color, 50.dp)
        mBinding?.tabContainer?.setVisible(true)
        mBinding?.tabSegment?.setTabs(tabs)
        // Tab taps move the pager and onPageSelected in initViewPager moves the strip back, so
        // both stay on the same index.
        mBinding?.tabSegment?.setOnTabChangeListener(object :
            OnTabChangeListener {
            override fun onTabChanged(index: Int) {
                mBinding?.viewPager?.currentItem = index
            }
        })
        mBinding.tabSegment.setMoreIconShow(true)
        mBinding.tabSegment.setMoreClickListener {
            showTabMenu(tabsData, it)
        }
    }

    private fun showTabMenu(tabsData: List<MarketOptionsListIndexItem>, it: View) {
        // Built in the same order as the tabs, so an index in tabList is also a page index; with
        // no current index the first entry is preselected.
        val tabList = tabsData.map {
            BaseTabData().apply {
                title = it.name
            }
        }
        val popWindow = NewsSelectTabPopWindow(
            this,
            tabList,
            tabList[mBinding?.tabSegment?.currentIndex ?: 0],
            { selected ->
                // Switch to the page of the tab picked in the popup
                mBinding?.viewPager?.currentItem = tabList.indexOf(selected)
            },
            false
        )
        popWindow.setTitleText(getString(R.string.market_market_options_list))
        // A y offset of minus the anchor height lifts the popup from below the anchor to its top
        // edge.
        popWindow.showAsDropDown(it, 0, -it.height)
    }

    private fun restoreSelectedTab() {
        var selectedIndex = 0
        if (selectKey.isNotEmpty()) {
            val tabsData = tabDataModel.tabList().value
            // A later match overwrites an earlier one, so the last tab with the key wins and no
            // match keeps index 0; for keys a, b, c and selectKey b the index is 1.
            tabsData?.forEachIndexed { index, item ->
                if (item.key == selectKey) selectedIndex = index
            }
        }
        // Posted so the selection runs after the new tabs and adapter have been applied.
        mBinding?.tabSegment?.apply { post { setCurrentItem(selectedIndex) } }
        mBinding?.viewPager?.apply { post { currentItem = selectedIndex } }
    }

    private fun loadData() {
        // The result comes back through hasPermission, not as a return value.
        changeDataModel.checkPermission(this)
    }

    private fun initViewPager() {
        val tabsData = tabDataModel.tabList().value ?: return
        // A new adapter is made on every tab list emission and captures that emission's list.
        val pageAdapter = object :
            FragmentStatePagerAdapter(
                supportFragmentManager,
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
            override fun getCount(): Int {
                return tabsData.size
            }

            override fun getItem(position: Int): Fragment {
                // The mode is read when a page is created: extend when checkedBefore is true,
                // empty when it is false or null.
                return OptionsListDetailFragment.newInstance(
                    tabsData.safeGet(position),
                    if (checkedBefore == true) "extend" else ""
                )
            }
        }
        mBinding?.viewPager?.adapter = pageAdapter
        // Removing the previous listener keeps a single page listener however often the tabs are
        // rebuilt.
        pageChangeListener?.let { mBinding?.viewPager?.removeOnPageChangeListener(it) }
        mBinding?.viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageSelected(position: Int) {
                mBinding?.tabSegment?.setCurrentItem(position)
            }
        }.also { pageChangeListener = it })
    }

    override fun setStayTrackerProperties(stayTrackerProperties: StayTrackerProperties?) {
        // A null properties object is ignored.
        stayTrackerProperties ?: return
        stayTrackerProperties.pageName = getSensorPageName()
    }

    override fun getSensorPageName(): String = "lb_stock_option_rank_list"

    private fun saveCheckedState() {
        // A null checkedBefore requests tabs with the flag set to false.
        tabDataModel.requestTabs("extra", checkedBefore == true)
    }

    // Shows the extend switch only where the market supports it; defaults it to checked
    private fun refreshCheckedState() {
        val ifShow = changeDataModel.isExtendAvailable(market)
        mBinding.extendLayout.setVisible(ifShow)
        if (!ifShow) {
            checkedBefore = null
            return
        }

        if (checkedBefore == null) {
            checkedBefore = true
        }
    }

    private fun showGuideView() {
        // Clearing guideShown lets the next granted check request tabs again.
        guideShown = false
        mBinding.guideContainer.setVisible(true)
        val quoteGuide = changeDataModel.upgradeGuideConfig()
        // The upgrade guide takes precedence; the evicted guide is considered only when there is
        // no upgrade config.
        if (quoteGuide != null) {
            val infoView = OptionUpgradeQuoteGuideView(this)
            infoView.setData(quoteGuide)
            mBinding.guideContainer.removeAllViews()
            mBinding.guideContainer.addView(infoView)
            return
        }

        if (changeDataModel.isEvicted()) {
            val infoView = OptionEvictedGuideView(this)
            mBinding.guideContainer.removeAllViews()
            mBinding.guideContainer.addView(infoView)
        }
    }

}
