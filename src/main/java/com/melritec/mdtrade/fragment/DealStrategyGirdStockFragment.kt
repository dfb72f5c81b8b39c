package com.melritec.mdtrade.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.melritec.android.mdtrade.export.entity.GridOrder
import com.melritec.core.uitls.JsonUtils
import deal.DealWatcher

/**
 * The order page's grid-strategy part, shown in place of the normal rows when the deal type is a
 * grid: built for a stock (a new grid) or from a grid order (editing it), and added to the page's
 * watchers. Its rows are not built yet: the view is an empty column.
 */
class DealStrategyGirdStockFragment : Fragment(), DealWatcher {

    companion object {
        private const val COUNTER_ID = "counter_id"
        private const val GRID_ORDER = "grid_order"

        fun createByCounterId(counterId: String?) = DealStrategyGirdStockFragment().apply {
            arguments = Bundle().apply { putString(COUNTER_ID, counterId) }
        }

        fun createByGridOrder(gridOrder: GridOrder?) = DealStrategyGirdStockFragment().apply {
            arguments = Bundle().apply {
                putString(COUNTER_ID, gridOrder?.counter_id)
                putString(GRID_ORDER, JsonUtils.toJson(gridOrder))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
}
