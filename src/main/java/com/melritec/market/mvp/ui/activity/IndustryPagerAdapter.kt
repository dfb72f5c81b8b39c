/*
 * Supplies one IndustryMapStocksFragment per entry of industries, each built from the market and
 * that industry's id; the page count is the list size.
 */
package com.melritec.market.mvp.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.melritec.market.mvp.ui.fragment.IndustryMapStocksFragment
import com.melritec.market.mvvm.entity.IndustryMapIndustry

/** IndustryMapActivity's pages: one per industry of the market, in the order of the tabs. */
class IndustryPagerAdapter(
    private val industries: List<IndustryMapIndustry>,
    private val market: String,
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = industries.size

    /**
     * Fragments are made on demand by position, and with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
     * only the page on screen is resumed.
     */
    override fun getItem(position: Int): Fragment = IndustryMapStocksFragment.newInstance(market, industries[position].id)
}
