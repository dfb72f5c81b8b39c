package com.melritec.mdtrade.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.melritec.mdtrade.fragment.OrderListFragment

/**
 * The order list's pages, one per title: today's orders, the orders that are over and, when the
 * server offers them, strategy orders.
 */
class OrderTabAdapter(
    fm: FragmentManager,
    private val titles: Array<CharSequence>,
    private val todayOrderDefaultStatus: Int,
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var counterId: String? = null
    private val pages = HashMap<Int, OrderListFragment>()

    fun setCounterId(counterId: String?) {
        this.counterId = counterId
    }

    /** Limits every page to one counter; an empty id shows all. */
    fun filterCounterId(counterId: String?) {
        this.counterId = counterId
        pages.values.forEach { it.filterCounterId(counterId) }
    }

    fun getPageTitles(): Array<CharSequence> = titles

    fun updatePageTitle(title: CharSequence, position: Int) {
        titles[position] = title
    }

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun getItem(position: Int): Fragment {
        return OrderListFragment.newInstance(position, counterId).also { pages[position] = it }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position).also { if (it is OrderListFragment) pages[position] = it }
    }
}
