package com.melritec.market.mvp.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.melritec.market.mvp.model.entity.HotRankTagBeanNew
import com.melritec.market.mvp.model.entity.HotRankTagListBeanNew
import com.melritec.market.mvp.ui.fragment.HotStockLBListFragment

/**
 * The hot list page's pages: one list per market of the ranking kind that holds the selected ranking's key
 * (the first kind until one is selected); the pages' fragments are kept by position.
 */
class HotStockListTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /** The stock the page was opened for: its rows stand out. */
    var counterId: String? = null
    var initTagKey: String? = null
    var marketName: String? = null
    private var kinds: List<HotRankTagListBeanNew> = emptyList()
    private var tags: List<HotRankTagBeanNew> = emptyList()
    private val fragments = ArrayList<HotStockLBListFragment>()

    fun setTagList(list: List<HotRankTagListBeanNew>) {
        kinds = list
        setSelectedTagKey(initTagKey)
    }

    fun setSelectedTagKey(key: String?) {
        tags = (kinds.firstOrNull { kind -> kind.second_tags.any { it.key == key } } ?: kinds.firstOrNull())?.second_tags.orEmpty()
        notifyDataSetChanged()
    }

    fun getFragment(position: Int): HotStockLBListFragment {
        while (fragments.size <= position) {
            fragments.add(HotStockLBListFragment.newInstance(counterId))
        }
        return fragments[position]
    }

    override fun getItem(position: Int): Fragment = getFragment(position)

    override fun getCount(): Int = tags.size

    override fun getPageTitle(position: Int): CharSequence = tags.getOrNull(position)?.name.orEmpty()

    override fun getItemPosition(item: Any): Int =
        if (fragments.indexOf(item) in 0 until count) POSITION_UNCHANGED else POSITION_NONE
}
