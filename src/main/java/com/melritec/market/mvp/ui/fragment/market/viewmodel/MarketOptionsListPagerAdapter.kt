package com.melritec.market.mvp.ui.fragment.market.viewmodel

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.melritec.market.mvp.ui.fragment.market.entity.MarketOptionsListIndexItem

/** The option lists card's pages: one MarketOptionsListPageView a tab, kept while it is in the pager. */
class MarketOptionsListPagerAdapter : PagerAdapter() {
    private var tabs: List<MarketOptionsListIndexItem> = emptyList()
    private var dataType = ""
    private val pages = SparseArray<MarketOptionsListPageView>()

    fun setData(tabs: List<MarketOptionsListIndexItem>, dataType: String) {
        this.tabs = tabs
        this.dataType = dataType
    }

    /** The page at [position] while the pager holds it, else null. */
    fun getPageView(position: Int): MarketOptionsListPageView? = pages.get(position)

    override fun getCount() = tabs.size

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = MarketOptionsListPageView(container.context)
        page.initParam(tabs.getOrNull(position), dataType)
        pages.put(position, page)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        pages.remove(position)
        container.removeView(`object` as View)
    }

    // Pages are rebuilt when the tabs change.
    override fun getItemPosition(`object`: Any) = POSITION_NONE
}
