/*
 * Inflates the hot-concept layout. On creation and on every refresh call, it requests subjects of
 * the type in the arguments, then rebuilds ll_concepts with one row per subject. Each row shows
 * the subject's name, its description and its first stock's name, and opens SubjectListActivity
 * for that subject.
 */
package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import callback.RequestCallback
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.StockTopics
import com.melritec.market.mvp.ui.activity.SubjectListActivity

/** One tab of the subjects page: the subjects of its type with their first stock; a row opens the subject's stocks. */
open class SubjectBaseFragment : Fragment() {
    /**
     * Without the argument, getInt gives 0.
     */
    private val type by lazy { arguments?.getInt("type") ?: 0 }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_frag_hot_concept, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        refresh()
    }

    fun refresh() {
        MarketApi2.RelatedStockApi.getStockTopics(0, 1, type).enqueue(object : RequestCallback<StockTopics>() {
            override fun onReqSuccess(result: StockTopics?) {
                // A response that arrives after the view is gone stops here; only success is
                // handled, so a failed request keeps the current rows.
                val list = view?.findViewById<LinearLayout>(R.id.ll_concepts) ?: return
                list.removeAllViews()
                result?.topics.orEmpty().forEach { subject ->
                    val row = layoutInflater.inflate(R.layout.market_item_stock_row, list, false)
                    row.findViewById<TextView>(R.id.tv_name)!!.text = subject.name
                    row.findViewById<TextView>(R.id.tv_code)!!.text = subject.description
                    // A subject without stocks leaves the value column empty.
                    row.findViewById<TextView>(R.id.tv_value)!!.text = subject.stocks?.firstOrNull()?.name
                    row.setOnClickListener { SubjectListActivity.startActivity(requireContext(), subject) }
                    list.addView(row)
                }
            }
        })
    }

    companion object {
        fun newInstance(type: Int) = SubjectBaseFragment().apply { arguments = Bundle().apply { putInt("type", type) } }
    }
}
