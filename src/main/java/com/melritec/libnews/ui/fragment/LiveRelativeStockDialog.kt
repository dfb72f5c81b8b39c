/*
 * Builds its list in code from a "stocks" argument that holds a serialized ArrayList of Stock. A
 * missing argument, or one of another type, gives an empty dialog. Each row shows the name and
 * counter id. A tap opens the stock page with the list of ids and the tapped stock's place in that
 * list, then closes the dialog.
 */
package com.melritec.libnews.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.global.entity.Stock
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.DensityUtils

/** The stocks a live names (its stock row's tap): one line each, a tap opens that stock's page. */
@Route(path = "/news_live/relative_stocks")
class LiveRelativeStockDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val stocks = arguments?.getSerializable("stocks") as? ArrayList<Stock> ?: arrayListOf()
        // Stocks without a counter id are left out, so a place in ids can differ from a place in
        // stocks.
        val ids = stocks.mapNotNull { it.counter_id }
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        stocks.forEachIndexed { index, stock ->
            list.addView(TextView(inflater.context).apply {
                val padding = DensityUtils.dp2px(16)
                setPadding(padding, padding / 2, padding, padding / 2)
                // Missing parts are dropped, and the rest are joined by two spaces. A stock with
                // neither name nor id shows an empty row.
                text = listOfNotNull(stock.name, stock.counter_id).joinToString("  ")
                setOnClickListener {
                    // The index counts only earlier stocks that have a counter id. For stocks [A,
                    // no id, C], tapping C passes 1, which is C's place in ids.
                    ServiceRouter.stockDetail(stocks.take(index).count { it.counter_id != null }, ids).navigation(requireActivity())
                    dismiss()
                }
            })
        }
        return list
    }
}
