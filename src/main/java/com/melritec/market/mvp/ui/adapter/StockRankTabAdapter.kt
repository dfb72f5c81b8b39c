package com.melritec.market.mvp.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.mvp.ui.fragment.StockRankFragment

/** One rank page per quote market, in QuoteUtils.getMarkets() order (the page's route matches a market by that index). */
class StockRankTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val markets: List<String> = QuoteUtils.getMarkets()
    private val fragments = HashMap<Int, StockRankFragment>()

    override fun getCount(): Int = markets.size

    override fun getItem(position: Int): Fragment = StockRankFragment.newInstance(markets[position])

    override fun instantiateItem(container: android.view.ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { fragments[position] = it as StockRankFragment }

    override fun getPageTitle(position: Int): CharSequence = markets[position]

    /** The page's fragment once the pager made it, else null. */
    fun getFragment(position: Int): StockRankFragment? = fragments[position]

    fun getTabName(position: Int): String? = markets.getOrNull(position)
}
