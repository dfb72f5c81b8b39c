/*
 * Shows underlyings in a RecyclerView fed by the activity-scoped MarketOptionsChangeDataModel.
 * Each subclass fixes the type string and the count format resource, and implements openDetail to
 * decide where a row leads. On view creation the fragment observes the model's LiveData for its
 * type and then asks the model to load that type. Each emission replaces the adapter's whole list.
 * Tabs of the same activity share one model, told apart only by the type key.
 */
package com.melritec.market.mvvm.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.market.R
import com.melritec.market.mvvm.entity.OptionsChangeItem
import com.melritec.market.mvvm.viewmodel.MarketOptionsChangeDataModel

/**
 * A tab of the unusual options list (OptionsChangeListActivity): the underlyings with unusual rows of [type] on their
 * latest day, most first; a row opens that underlying's day.
 */
abstract class OptionsChangeUnderlyingListFragment(private val type: String, private val countRes: Int) : Fragment() {
    /**
     * Created with the fragment, so it outlives view recreation and is set on each new
     * RecyclerView.
     */
    private val adapter = Adapter()

    /** Opens [row]'s underlying on its day. */
    protected abstract fun openDetail(activity: Activity, row: OptionsChangeItem)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            id = R.id.recycler_view
            layoutManager = LinearLayoutManager(inflater.context)
            // Qualified, because inside apply a bare adapter would be the RecyclerView's own
            // property.
            adapter = this@OptionsChangeUnderlyingListFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The activity's model: it shows the last trade time in its title.
        val model = ViewModelProvider(requireActivity()).get(MarketOptionsChangeDataModel::class.java)
        // The observer is registered before loadUnderlyings, so the result of that load reaches
        // the adapter.
        model.underlyings(type).observe(viewLifecycleOwner) { adapter.setNewData(it) }
        model.loadUnderlyings(type)
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.Holder>() {
        private var rows: List<OptionsChangeItem> = emptyList()

        /**
         * Every update replaces the list wholesale, so the whole adapter is notified instead of
         * diffing rows.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setNewData(list: List<OptionsChangeItem>) {
            rows = list
            notifyDataSetChanged()
        }

        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.market_item_options_change_underlying, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val row = rows[position]
            holder.code.text = row.code
            holder.date.text = row.date
            // countRes is a format string taking the count, so a count of 5 fills its placeholder
            // with 5.
            holder.count.text = getString(countRes, row.count)
            // The listener captures this bind's row, so a recycled holder gets a new listener on
            // every bind.
            holder.itemView.setOnClickListener { openDetail(requireActivity(), row) }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val code: TextView = view.findViewById(R.id.tv_code)!!
            val date: TextView = view.findViewById(R.id.tv_date)!!
            val count: TextView = view.findViewById(R.id.tv_count)!!
        }
    }
}
