package com.melritec.market.mvvm.ui.fragment

import android.app.Activity
import com.melritec.market.R
import com.melritec.market.mvvm.entity.OptionsChangeItem
import com.melritec.market.mvvm.ui.activity.OptionsChangeBigOrderDetailActivity

/** The big orders tab: underlyings by their count of big option orders; a row opens their big orders. */
class OptionsChangeBigOrderListFragment : OptionsChangeUnderlyingListFragment("big_order", R.string.market_options_change_big_order_count) {
    override fun openDetail(activity: Activity, row: OptionsChangeItem) =
        OptionsChangeBigOrderDetailActivity.start(activity, row.counter_id, row.code, row.date)

    companion object {
        fun getInstance() = OptionsChangeBigOrderListFragment()
    }
}
