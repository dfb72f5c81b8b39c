/*
 * Shows a stock's related articles as a pager of sub-tabs with a tab indicator above it.
 * `initParams` fills `tabs`, and the first `onResume` then calls `setupPager`, which builds an
 * adapter whose child pages are created per sub-tab name and cached. The indicator and the pager
 * each move the other through listeners, so a tap and a swipe end up on the same page. The
 * starting page comes from the `subTabName` argument, and `onShare` is passed on to whichever page
 * is current.
 */
package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.melritec.common.base.MBaseFragment
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.resetWith
import com.melritec.market.R
import com.melritec.market.databinding.MarketFragmentStockDetailDeepRelativeArticleBinding
import com.melritec.market.mvp.ui.fragment.StockDetailDeepDataFragment
import page.Refreshable

class StockDetailDeepDataRelativeArticleFragment : MBaseFragment<MarketFragmentStockDetailDeepRelativeArticleBinding>(),
    Refreshable {
    private var stockDetail: StockDetail? = null
    private val tabs = ArrayList<SubTabItem>()
    private var pagerInitialized = false

    private fun setupPager() {
        // Setup runs once per attached adapter; if the pager has lost its adapter, the flag is
        // ignored and the pager is built again.
        if (pagerInitialized && mBinding.viewPager.adapter != null) return
        pagerInitialized = true

        val adapter = object : FragmentStatePagerAdapter(
            childFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            // Cache keyed by sub-tab name, so repeated `getItem` calls for one tab return the same
            // instance while this adapter lives.
            private val fragments = hashMapOf<String, Fragment>()

            override fun getCount(): Int = tabs.size

            override fun getItem(position: Int): Fragment {
                val key = tabs[position].subTabName
                return fragments[key] ?: createFragment(key).also { fragments[key] = it }
            }

            override fun getPageTitle(position: Int): CharSequence = getString(tabs[position].nameRes)

            private fun createFragment(subTabName: String): Fragment {
                // Reads the detail from the arguments, not from the `stockDetail` field, so pages
                // get exactly what was passed to `create`.
                val detail = arguments?.getSerializable("stockDetail") as? StockDetail
                // Any sub-tab name other than the two known ones gets an empty placeholder
                // `Fragment`.
                return when (subTabName) {
                    "tab_selection" -> StockDetailDeepDataSelectFragment.Factory.create(detail)
                    "tab_all" -> StockDetailDeepDataRelativeArticleAllFragment.Factory.create(detail)
                    else -> Fragment()
                }
            }
        }

        mBinding.tabIndicator.apply {
            setPagerAdapter(adapter)
            // Tapping a tab moves the pager; the page listener below does the reverse after a
            // swipe.
            setOnTabChangeListener { position ->
                mBinding.viewPager.currentItem = position
            }
        }

        mBinding.viewPager.apply {
            this.adapter = adapter
            // Keeps every page alive off screen; with two tabs the limit is 2, so switching never
            // destroys a page.
            offscreenPageLimit = tabs.size
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    mBinding.tabIndicator.setCurrentItem(position)
                }
            })
        }

        val tabManager = StockDetailDeepDataFragment.DeepDataTab
        // A missing `subTabName` argument is passed on as null for `DeepDataTab` to resolve.
        val initialIndex = tabManager.indexOfSubTab(arguments?.getString("subTabName"))

        // The tab indicator is selected after a delay so that it has been laid out
        mBinding?.tabIndicator?.let { tabBar ->
            tabBar.postDelayed({
                tabBar.setCurrentItem(initialIndex)
            }, 500)
        }

        mBinding?.viewPager?.currentItem = initialIndex
    }

    /**
     * Forwards sharing to the visible page; nothing happens if the pager, its adapter or the page
     * is missing, or if the page is not `Refreshable`.
     */
    override fun onShare() {
        val pager = mBinding?.viewPager ?: return
        val position = pager.currentItem
        val adapter = pager.adapter as? FragmentStatePagerAdapter ?: return
        // On a `FragmentStatePagerAdapter`, `instantiateItem` hands back the fragment already
        // shown at this position instead of creating a new one.
        val fragment = adapter.instantiateItem(pager, position) as? Fragment ?: return
        (fragment as? Refreshable)?.onShare()
    }

    override fun getLayoutId(): Int = R.layout.market_fragment_stock_detail_deep_relative_article

    override fun initDataBinding() {}

    override fun initParams(bundle: Bundle?) {
        stockDetail = arguments?.getSerializable("stockDetail") as? StockDetail
        // `tabs` must be filled here, before `onResume` builds the pager, because `getCount` and
        // `offscreenPageLimit` read it.
        tabs.resetWith(SubTabItem.createTabs())
    }

    override fun initViews() {}

    override fun onResume() {
        super.onResume()
        setupPager()
    }

    /**
     * Both arguments may be null; they are stored under the keys that `initParams` and
     * `setupPager` read back.
     */
    companion object Factory {
        fun create(
            stockDetail: StockDetail? = null,
            subTabName: String? = null
        ): StockDetailDeepDataRelativeArticleFragment {
            val fragment = StockDetailDeepDataRelativeArticleFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("stockDetail", stockDetail)
                putString("subTabName", subTabName)
            }
            return fragment
        }
    }
}
