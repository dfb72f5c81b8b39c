/*
 * Shows financial-report lists for each market in a tab bar paired with a swipeable pager, with
 * one list page per market segment. initViews first builds the segment list and picks the starting
 * tab from the "market" intent extra, then creates the pages from that same list, so the order of
 * those two calls matters. The tab bar and the pager keep each other in step through their
 * listeners, and both update currentTabIndex. The title-bar share button hands off to whichever
 * list page is current.
 */
package com.melritec.market.mvp.ui.activity

import android.util.Log
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.tabindicator.OnTabChangeListener
import com.melritec.common.base.MBaseActivity
import com.melritec.common.utils.FastClickUtils
import com.melritec.core.uitls.ActivityUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketActivityFinancialReportIndexBinding
import com.melritec.market.mvp.ui.adapter.CommonWeakTabFragmentAdapter
import com.melritec.market.mvp.ui.fragment.StockFinancialReportListFragment
import com.melritec.market.mvvm.utils.MarketUtils
import global.longbridge.libpierui.segment.SegmentItem
import java.lang.ref.WeakReference

@Route(path = "/market/financial_report_list")
class StockFinancialReportIndexActivity : MBaseActivity<MarketActivityFinancialReportIndexBinding>() {
    /**
     * Position shared by the tab bar and the pager; it starts as the tab for the intent's market
     * and then follows page selection.
     */
    private var currentTabIndex = 0
    private var pagerAdapter: CommonWeakTabFragmentAdapter? = null
    /**
     * Keyed by tab position, so index i holds the page built for tabItems[i].
     */
    private var fragmentRefs = SparseArray<WeakReference<Fragment>>()
    private var tabItems: MutableList<SegmentItem> = mutableListOf()

    private fun getSegmentIndex(market: String?): Int {
        // SZ and SH share the CN tab
        val market2 = if (StringUtils.isEquals(market, "SZ") || StringUtils.isEquals(market, "SH")) "CN" else market
        // For example, "SH" becomes "CN" and selects the CN tab, while a null or unmatched market
        // falls back to the first tab.
        return tabItems.indexOfFirst { StringUtils.isEquals(market2, it.tag) }.let {
            if (it == -1) 0 else it
        }
    }

    private fun setupViewPager() {
        fragmentRefs.clear()
        val made = ArrayList<Fragment>() // holds the pages made here until the adapter has them: fragmentRefs holds them weakly
        tabItems.forEachIndexed { index, segmentItem ->
            val fragment: Fragment = StockFinancialReportListFragment.StockFinancialReportListFactory.newInstance(segmentItem.tag)
            fragmentRefs.put(index, WeakReference(fragment.also { made.add(it) }))
        }

        pagerAdapter = CommonWeakTabFragmentAdapter(fragmentRefs, supportFragmentManager, ArrayList<String>())
        made.clear()
        mBinding.viewPager.let {
            it.adapter = pagerAdapter
            // Keeps every other page alive beside the visible one, so with four tabs the limit is
            // 3 and no list is rebuilt when swiping back.
            it.offscreenPageLimit = fragmentRefs.size() - 1
            it.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currentTabIndex = position
                    // Moves the tab bar to match a swipe, which is the reverse of the tab listener
                    // set in setupTabs.
                    mBinding.tabSegment.setCurrentItem(currentTabIndex)
                }
            })

            // currentTabIndex was already set by setupTabs, so the pager opens on the intent's
            // market.
            it.currentItem = currentTabIndex
        }
    }

    private fun setupTabs(market: String?) {
        tabItems.clear()
        tabItems.addAll(MarketUtils.getMarketSegments(true))

        currentTabIndex = getSegmentIndex(market)

        mBinding.tabSegment.let {
            it.setTabs(tabItems.map { v -> v.title })
            it.setCurrentItem(currentTabIndex)

            it.setOnTabChangeListener(object : OnTabChangeListener {
                override fun onTabChanged(position: Int) {
                    mBinding.viewPager.currentItem = position
                }
            })
        }
    }

    override fun getLayoutId() = R.layout.market_activity_financial_report_index

    override fun initDataBinding() {
    }

    override fun initViews() {
        // Must run before setupViewPager, which builds one page per entry in tabItems and reads
        // currentTabIndex.
        setupTabs(intent?.getStringExtra("market"))

        setupViewPager()

        mBinding.titleBar.let {
            it.setRightButtonDrawable(R.mipmap.stock_operation_icon_share)
            it.titleBarRightBtn.setOnClickListener { view -> onShareClicked(view) }
        }
    }

    private fun onShareClicked(view: View) {
        //防止连续点击
        if (FastClickUtils.isFastClick()) {
            return
        }
        share()
    }

    private fun share() {
        try {
            if (!ActivityUtils.isActivityAlive(this)) {
                return
            }
            // Relies on currentTabIndex, which the page-change listener keeps equal to the visible
            // page.
            val fragment = pagerAdapter?.getItem(currentTabIndex)
            if (fragment is StockFinancialReportListFragment) {
                fragment.shareReport()
            }
        } catch (e: Exception) {
            // Any error while sharing is only logged, so a failed share does not end the screen.
            Log.e("StockFinReportIndex", "share failed", e)
        }
    }
}
