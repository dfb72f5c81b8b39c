/*
 * Supplies the two pages of the options list pager. Position 1 gets the volume list fragment and
 * any other position gets the big-order list fragment, each created through its getInstance.
 */
package com.melritec.market.mvvm.ui.activity

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.melritec.market.mvvm.ui.fragment.OptionsChangeBigOrderListFragment
import com.melritec.market.mvvm.ui.fragment.OptionsChangeVolumeListFragment

/**
 * 期权异动-主页显示Adapter
 */
internal class OptionsChangeListPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
    /**
     * Sized for the two pages; getItem checks this array first and returns a stored fragment when
     * one exists.
     */
    private val fragmentTab: SparseArray<Fragment?> = SparseArray(2)

    override fun getItem(position: Int): Fragment {
        fragmentTab[position]?.let {
            return it
        }

        val fragment: Fragment?
        fragment = when (position) {
            1 -> OptionsChangeVolumeListFragment.getInstance()
            else -> OptionsChangeBigOrderListFragment.getInstance()
        }
        return fragment!!
    }

    override fun getCount(): Int {
        // Fixed at two pages, matching the two tab titles that OptionsChangeListActivity sets.
        return 2
    }
}
