/*
 * Shows a two-page ETF screen whose tab segment and view pager mirror each other: picking a tab
 * moves the pager, and swiping the pager highlights the tab. onCreate fetches
 * MarketHKEtfViewModule, and the title bar's right button forwards to its refresh. initViews sets
 * up the title bar first, then the tab labels and then the pager.
 */
package com.melritec.market.mvvm.ui.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.tabindicator.OnTabChangeListener
import com.melritec.common.base.MBaseActivity
import com.melritec.market.R
import com.melritec.market.databinding.MarketActivityHkEtfBinding
import com.melritec.market.mvvm.viewmodel.MarketHKEtfViewModule

/**
 *Describe  : 香港etf基金
 */
@Route(path = "/discovery/market_hk_etf")
class HKEtfActivity : MBaseActivity<MarketActivityHkEtfBinding>() {


    /**
     * Assigned in onCreate; the refresh click handler reads it only when tapped, so that handler
     * can be wired before or after the assignment.
     */
    private lateinit var viewModel: MarketHKEtfViewModule

    override fun getLayoutId(): Int = R.layout.market_activity_hk_etf

    override fun initDataBinding() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(MarketHKEtfViewModule::class.java)
    }

    fun initTitle() {
        mBinding.titleBar.titleBarLeftBtn.setOnClickListener { finish() }
        mBinding.titleBar.setRightButtonDrawable(R.mipmap.common_title_bar_refresh)
        // The right button both shows the refresh icon set just above and triggers a view model
        // refresh.
        mBinding.titleBar.titleBarRightBtn.setOnClickListener {
            refresh()
        }
    }

    override fun initViews() {
        initTitle()

        initTabs()
        initViewPager()

    }

    private fun refresh() {
        viewModel.refresh()
    }

    private fun initViewPager() {
        val adapter = InitViewPagerAdapter(supportFragmentManager)


        mBinding?.viewPager?.let {
            it.adapter = adapter
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Keeps the tab segment in step when the page changes by swiping; the tab listener
                // in initTabs does the reverse.
                override fun onPageSelected(position: Int) {
                    mBinding?.tabSegment?.setCurrentItem(position)
                }

            })
        }

    }

    private fun initTabs() {
        // The tab order must match the adapter's page order, because both listeners pass the same
        // position through unchanged.
        val tabs = arrayListOf<String>().apply {
            add(getString(R.string.common_hot))
            add(getString(R.string.common_more))
        }
        mBinding?.tabSegment?.let {
            it.setTabs(tabs)
            it.setOnTabChangeListener(object : OnTabChangeListener {
                override fun onTabChanged(position: Int) {
                    mBinding?.viewPager?.setCurrentItem(position)
                }

            })
        }
    }


}
