/*
 * Maps each pager position to a stock-picker fragment for the theme at that index. Only the
 * theme's id goes to the fragment.
 */
package com.melritec.market.mvvm.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.melritec.market.mvvm.entity.ScreenerTheme
import com.melritec.market.mvvm.ui.fragment.SimpleStockPickerFragment

/** SimpleStockPickerActivity's pages: one per theme, in the order of the tabs. */
class ThemePagerAdapter(
    private val themes: List<ScreenerTheme>,
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = themes.size

    /**
     * position runs from 0 to getCount() - 1, so themes[position] stays in range.
     */
    override fun getItem(position: Int): Fragment = SimpleStockPickerFragment.newInstance(themes[position].id)
}
