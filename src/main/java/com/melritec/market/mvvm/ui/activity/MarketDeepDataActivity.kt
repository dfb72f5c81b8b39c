/*
 * Shows a tabbed deep-data screen with a fixed watchlist tab first, then one tab per supported
 * market module in the configured market order. initParams fills and sorts modules, and it must
 * run before initViews. initTabs and initViewPager both read modules to build parallel label and
 * key lists, so tab i and page i always refer to the same entry. Tab taps move the pager, and page
 * swipes move the tab indicator. A tip dialog opens on the first visit, and the title's right
 * button reopens it later.
 */
package com.melritec.market.mvvm.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.tabindicator.OnTabChangeListener
import com.melritec.android.mdmarket.export.market.MarketModule
import com.melritec.android.mdmarket.export.market.MarketModuleManager
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.addItems
import com.melritec.common.kotlin.extends_.sortItems
import com.melritec.common.tracker.StayTrackable
import com.melritec.common.tracker.StayTrackerProperties
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.market.R
import com.melritec.market.databinding.MarketActivityDeepDataBinding
import com.melritec.market.mvp.ui.fragment.market.utils.MarketDataUtils
import com.melritec.market.mvvm.ui.fragment.MarketDeepDataFragment
import prefs.AppPreferences
import java.util.ArrayList

@Route(path = "/discovery/deep_sector")
class MarketDeepDataActivity : MBaseActivity<MarketActivityDeepDataBinding>(), StayTrackable {

    /**
     * Sorted module list, filled once in initParams and read by initTabs and initViewPager; it
     * must be populated before initViews runs.
     */
    private val modules = ArrayList<MarketModule>()

    override fun getLayoutId(): Int {
        return R.layout.market_activity_deep_data
    }

    override fun initParams() {
        modules.addItems(MarketModuleManager.getSupportMarketModule())
        val orders = MarketDataUtils.getMarketOrder()
        // Sort modules by their position in the configured key order
        val comparator: (MarketModule, MarketModule) -> Int = { o1, o2 ->
            orders.indexOf(o1.key) - orders.indexOf(o2.key)
        }
        modules.sortItems(Comparator(comparator))
    }

    override fun initViews() {
        initTitle()
        initTabs()
        initViewPager()
        // The flag is set right after the dialog opens, so later visits skip the tip unless the
        // user taps the title's right button.
        if (!AppPreferences.hasShownDeepDataTip()) {
            showInfoDialog()
            AppPreferences.setDeepDataTipShown(true)
        }
    }

    override fun initDataBinding() {

    }

    private fun initTabs() {
        // Labels start with the watchlist entry and then follow module order; this list must stay
        // index-aligned with the key list built in initViewPager.
        val tabsArray = ArrayList<String>()
        tabsArray.add(getString(R.string.market_deep_data_watchlist))
        modules.forEach {
            tabsArray.add(resources.getString(it.nameRes))
        }
        mBinding?.tabSegment?.setTabs(tabsArray)
        mBinding?.tabSegment?.setOnTabChangeListener(object : OnTabChangeListener {
            override fun onTabChanged(position: Int) {
                mBinding?.viewPager?.let {
                    it.currentItem = position
                }
            }

        })
    }

    private fun initViewPager() {
        val tabs = ArrayList<String>()
        // Key "watch" sits at index 0 to match the watchlist label, and module keys follow in the
        // same sorted order.
        tabs.add("watch")
        modules.forEach {
            tabs.add(it.key)
        }
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = tabs.size

            override fun getItem(position: Int): Fragment = MarketDeepDataFragment.newInstance(tabs[position])
        }
        mBinding?.viewPager?.adapter = adapter
        // There are modules.size + 1 pages in all, so a limit of modules.size keeps every page
        // alive whichever page is current.
        mBinding?.viewPager?.offscreenPageLimit = modules.size
        mBinding?.viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Mirrors the tab listener in initTabs so that swiping also updates the tab
                // indicator.
                mBinding?.tabSegment?.setCurrentItem(position)
            }

        })
    }

    fun initTitle() {
        mBinding.titleBar.titleBarLeftBtn.setOnClickListener {
            finish()
        }
        mBinding.titleBar.setRightButtonDrawable(R.mipmap.market_icon_notice_1)
        mBinding.titleBar.titleBarRightBtn.setOnClickListener {
            showInfoDialog()
        }
    }

    private fun showInfoDialog() {
        // Info title and body are joined with a blank line between them.
        val contentBuilder = StringBuilder(getString(R.string.market_deep_data_info_title))
                .append("\n\n")
                .append(getString(R.string.market_deep_data_info_content))

        BottomTipDialog()
                .setTitleText(context.getString(R.string.market_financial_deep_data))
                .setContentText(contentBuilder.toString()).show(this@MarketDeepDataActivity)
    }

    override fun setStayTrackerProperties(properties: StayTrackerProperties?) {
        if (properties == null) return
        // Null properties are ignored; otherwise the page name comes from getSensorPageName.
        properties.pageName = sensorPageName
    }

    override fun getSensorPageName(): String {
        return "lb_stock_deep_sector_list"
    }

}
