/*
 * Describes a sub tab as a key plus a string resource; createTabs builds the fixed pair, selection
 * first and all second, as a new list on each call.
 */
package com.melritec.market.mvvm.ui.fragment

import androidx.annotation.StringRes
import com.melritec.market.R

internal class SubTabItem(val subTabName: String, @StringRes val nameRes: Int) {
    companion object{
        /**
         * These keys are the subTabName values of the two tabs.
         */
        const val TAB_SELECTION_KEY = "tab_selection"
        const val TAB_ALL_KEY = "tab_all"

        fun createTabs():  List<SubTabItem>{
            val tabItems = ArrayList<SubTabItem>()
            tabItems.add(SubTabItem(TAB_SELECTION_KEY, R.string.market_deep_data_data_chart_group))
            tabItems.add(SubTabItem(TAB_ALL_KEY, R.string.market_deep_data_data_all))
            return tabItems
        }
    }
}
