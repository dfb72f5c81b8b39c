package com.melritec.market.mvvm.ui.fragment

import android.app.Activity
import com.melritec.market.R
import com.melritec.market.mvvm.entity.OptionsChangeItem
import com.melritec.market.mvvm.ui.activity.OptionsChangeVolumeDetailActivity

/** The volume tab: underlyings by their count of contracts of unusual volume; a row opens those contracts. */
class OptionsChangeVolumeListFragment : OptionsChangeUnderlyingListFragment("volume", R.string.market_options_change_volume_count) {
    override fun openDetail(activity: Activity, row: OptionsChangeItem) =
        OptionsChangeVolumeDetailActivity.start(activity, row.counter_id, row.code, row.date)

    companion object {
        fun getInstance() = OptionsChangeVolumeListFragment()
    }
}
