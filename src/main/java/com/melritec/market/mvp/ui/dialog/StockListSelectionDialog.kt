/*
 * Lets the user choose which watchlist groups hold the given stocks, working through the watchlist
 * service. The view is built in code as one checkbox per group, each tagged with the group's id,
 * followed by an OK button. On OK the stocks are added to every ticked group and removed from
 * every unticked one, and then the dialog closes. The stock ids come from the arguments that
 * newInstance sets, and an absent array means an empty list.
 */
package com.melritec.market.mvp.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.watchlist.export.router.WatchListManagerService

/**
 * The watchlist groups to keep the given stocks in (the detail top bar's "Edit group"): one box per
 * group, ticked where the first stock already is; OK adds the stocks to the ticked groups and takes
 * them out of the others.
 */
class StockListSelectionDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val counterIds = requireArguments().getStringArray(COUNTER_IDS)?.toList() ?: emptyList()
        val watchList = ServiceRouter.service(WatchListManagerService::class.java)
        val root = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val boxes = watchList.getAllGroups().map { group ->
            CheckBox(requireContext()).apply {
                text = group.show_name ?: group.name
                // Only the first stock's membership decides the starting ticks, even when several
                // stocks are given. With no ids, every box starts unticked.
                isChecked = counterIds.isNotEmpty() && watchList.isCounterInGroup(group, counterIds[0])
                tag = group.id
                root.addView(this)
            }
        }
        root.addView(Button(requireContext()).apply {
            setText(R.string.market_stock_group_selection_ok)
            setOnClickListener {
                val (kept, left) = boxes.partition { it.isChecked }
                // A tag that does not parse as a number is skipped, so that group is neither added
                // to nor removed from.
                watchList.addCountersToGroups(counterIds, kept.mapNotNull { (it.tag as String?)?.toLongOrNull() }, null)
                watchList.removeCountersFromGroups(counterIds, left.mapNotNull { (it.tag as String?)?.toLongOrNull() }, false, null)
                dismissAllowingStateLoss()
            }
        })
        return root
    }

    companion object {
        private const val COUNTER_IDS = "counter_ids"

        @JvmStatic
        fun newInstance(counterIds: Array<String>): StockListSelectionDialog = StockListSelectionDialog().apply {
            arguments = Bundle().apply { putStringArray(COUNTER_IDS, counterIds) }
        }
    }
}
