package com.melritec.libnews.ui.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.melritec.libnews.entity.LiveCategory
import com.melritec.libnews.ui.fragment.NewsLiveIndexCategoryFragment

/** The live index's pages: one NewsLiveIndexCategoryFragment per category. */
class NewsLiveIndexFragmentAdapter(
    private val categories: List<LiveCategory>,
    fm: FragmentManager,
    behavior: Int
) : FragmentPagerAdapter(fm, behavior) {

    private val fragments = SparseArray<Fragment>()

    override fun getCount(): Int = categories.size

    override fun getItem(position: Int): Fragment = NewsLiveIndexCategoryFragment.newInstance(categories[position].id)

    override fun getPageTitle(position: Int): CharSequence? = categories[position].title

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A restored page is not made by getItem: keep what the pager really holds.
        return super.instantiateItem(container, position).also { fragments.put(position, it as Fragment) }
    }

    /** The page at position, once the pager made it. */
    fun getFragment(position: Int): Fragment? = fragments.get(position)
}
