package com.melritec.market.mvp.ui.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.lang.ref.WeakReference

/**
 * Pages of a tabbed screen from fragments the screen made and keeps weakly (position -> fragment), titled by [titles].
 * The adapter holds the pages it was handed, so a page the pager has not yet asked for is not collected first.
 */
class CommonWeakTabFragmentAdapter(
    private val fragments: SparseArray<WeakReference<Fragment>>,
    fm: FragmentManager,
    private val titles: List<String>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val pages = SparseArray<Fragment>().also {
        for (i in 0 until fragments.size()) fragments.valueAt(i).get()?.let { page -> it.put(fragments.keyAt(i), page) }
    }

    override fun getCount(): Int = fragments.size()

    override fun getItem(position: Int): Fragment =
        pages.get(position) ?: throw IllegalStateException("no page at $position")

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
