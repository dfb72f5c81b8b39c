/*
 * Fetches the first page of a ranked options list for the tab given in the arguments and shows
 * each row's name and value. The tab object travels serialized in the arguments. Its key, master
 * indicator and default order become request parameters, along with a starting 0, PAGE_SIZE,
 * "list" and the data type. One request is made per view creation. The nested adapter holds no
 * reference to the fragment and only swaps its whole list.
 */
package com.melritec.market.mvvm.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.ui.fragment.market.entity.MarketOptionsListDetailEntity
import com.melritec.market.mvp.ui.fragment.market.entity.MarketOptionsListDetailItem
import com.melritec.market.mvp.ui.fragment.market.entity.MarketOptionsListIndexItem

/** A tab of the option lists page (OptionsListDetailActivity): the tab's contracts ranked by its indicator. */
class OptionsListDetailFragment : Fragment() {
    /**
     * Created with the fragment, so it outlives view recreation and is set on each new
     * RecyclerView.
     */
    private val adapter = Adapter()

    companion object {
        private const val ARG_TAB = "tab"
        private const val ARG_DATA_TYPE = "data_type"
        // Only the first 50 rows are requested; nothing here asks for more.
        private const val PAGE_SIZE = 50

        /** The page of [tab]; [dataType] "extend" counts extended-hours trades. */
        fun newInstance(tab: MarketOptionsListIndexItem?, dataType: String) = OptionsListDetailFragment().apply {
            arguments = Bundle().apply {
                // A null tab is stored too. onViewCreated then returns early, and the list stays
                // empty.
                putSerializable(ARG_TAB, tab)
                putString(ARG_DATA_TYPE, dataType)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            id = R.id.recycler_view
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@OptionsListDetailFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a tab there is nothing to request, so the fragment shows an empty list.
        val tab = arguments?.getSerializable(ARG_TAB) as? MarketOptionsListIndexItem ?: return
        // A missing indicator is sent as "", a missing order falls back to "desc", and a missing
        // data type is sent as "".
        MarketApi2.getOptionsListDetail(
            tab.key, tab.master_indicator ?: "", tab.default_order ?: "desc", 0, PAGE_SIZE, "list",
            arguments?.getString(ARG_DATA_TYPE) ?: ""
        ).enqueue(object : RequestCallback<MarketOptionsListDetailEntity>() {
            override fun onReqSuccess(result: MarketOptionsListDetailEntity?) {
                // isAdded guards a late answer, since the request has no lifecycle binding. A null
                // result clears the list.
                if (isAdded) adapter.setNewData(result?.list.orEmpty())
            }
        })
    }

    /**
     * Not inner, because binding needs nothing from the fragment.
     */
    private class Adapter : RecyclerView.Adapter<Adapter.Holder>() {
        private var rows: List<MarketOptionsListDetailItem> = emptyList()

        @SuppressLint("NotifyDataSetChanged")
        fun setNewData(list: List<MarketOptionsListDetailItem>) {
            rows = list
            notifyDataSetChanged()
        }

        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.market_item_options_list_detail, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.name.text = rows[position].name
            holder.value.text = rows[position].value
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_name)!!
            val value: TextView = view.findViewById(R.id.tv_value)!!
        }
    }
}
