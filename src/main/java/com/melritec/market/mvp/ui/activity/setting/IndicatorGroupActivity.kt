/*
 * Shows main and auxiliary indicator settings as two ViewPager pages, driven by a tab segment.
 * currentPosition is the shared state. A tab change stores it and moves the pager, while a swipe
 * stores it and posts a sync that moves the tab. The adapter is built first, both listeners are
 * registered, and the adapter is attached last.
 */
package com.melritec.market.mvp.ui.activity.setting

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.tabindicator.LBTabSegment
import com.melritec.android.libui.tabindicator.OnTabChangeListener
import com.melritec.common.base.FBaseActivity
import com.melritec.common.mvp.BasePresenter
import com.melritec.market.R
import com.melritec.market.mvp.ui.fragment.MainIndicatorFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@Route(path = "/market/setting/list/opengl")
class IndicatorGroupActivity : FBaseActivity<BasePresenter<*>>() {

    private lateinit var viewPager: ViewPager
    private lateinit var commonSwitchButton: LBTabSegment
    private lateinit var mAdapter: IndicatorGroupFragmentAdapter

    private var currentPosition: Int = 0

    /**
     * Posting runs the sync after onPageSelected returns rather than from inside the pager's own
     * callback.
     */
    private fun syncViewPager() {
        viewPager.post {
            syncTabAndPager()
        }
    }

    private fun syncTabAndPager() {
        commonSwitchButton.setCurrentItem(currentPosition)
        // After a swipe the pager is already on currentPosition, so this mostly moves the tab.
        viewPager.currentItem = currentPosition
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_indicator_group
    }

    override fun initParams() {

    }

    override fun initViews() {
        commonSwitchButton = findViewById<LBTabSegment>(R.id.sds_view_data)!!
        viewPager = findViewById<ViewPager>(R.id.view_pager)!!
        //back
        findViewById<View>(R.id.title_bar_left)!!.setOnClickListener {
            onBackClick(it)
        }
        mAdapter = IndicatorGroupFragmentAdapter(supportFragmentManager)
        //初始化tab
        val tabs: MutableList<String> = ArrayList()
        // Tab order must match the adapter: index 0 is main, because getItem(0) passes true.
        tabs.add(getString(R.string.market_chart_main_indicator))
        tabs.add(getString(R.string.market_chart_auxiliary))
        commonSwitchButton.setTabs(tabs)
        commonSwitchButton.setOnTabChangeListener(object : OnTabChangeListener {
            override fun onTabChanged(position: Int) {
                currentPosition = position
                viewPager.setCurrentItem(position)
            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Swiping from page 0 to 1 sets currentPosition to 1, then the posted sync selects tab
            // 1.
            override fun onPageSelected(pos: Int) {
                currentPosition = pos
                syncViewPager()
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        viewPager.adapter = mAdapter
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View?) {
        finish()
    }

    class IndicatorGroupFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            // Fixed at 2 to match the two tabs.
            return 2
        }

        override fun getItem(position: Int): Fragment {
            // Position 0 gives the main-indicator fragment (true); position 1 gives false.
            return MainIndicatorFragment.newInstance(position == 0)
        }
    }
}
