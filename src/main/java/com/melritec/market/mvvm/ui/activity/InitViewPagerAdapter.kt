package com.melritec.market.mvvm.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.melritec.market.mvvm.ui.fragment.HKEtfListFragment

/** HKEtfActivity's pages, in its tabs' order: 0 the hot ETFs, 1 all of them. */
class InitViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = 2

    override fun getItem(position: Int): Fragment = HKEtfListFragment.newInstance(if (position == 0) "hot" else "all")
}
