package com.melritec.market.mvp.ui.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.lang.ref.WeakReference

/** Pages of a tabbed screen from fragments the screen made and keeps weakly (position -> fragment), titled by [titles]. */
class CommonWeakTabFragmentAdapter(
    private val fragments: SparseArray<WeakReference<Fragment>>,
    fm: FragmentManager,
    private val titles: List<String>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size()

    override fun getItem(position: Int): Fragment =
        fragments.get(position)?.get() ?: throw IllegalStateException("no page at $position")

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
