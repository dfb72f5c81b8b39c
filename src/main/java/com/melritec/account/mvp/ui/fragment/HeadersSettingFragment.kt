/*
 * Keeps the column keys in headers, filled from the arguments in onCreate or by updateHeaders, and
 * shows one text row per key through HeaderAdapter. An ItemTouchHelper lets rows be dragged up and
 * down. Each move updates headers, tells the adapter, and calls notifyOrder, which sends the
 * preference and the comma-joined keys to the listener. Without a listener, those reports are
 * dropped, so setOnOrderChangeListener must come before the first move or notifying update.
 */
package com.melritec.account.mvp.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.dataCenter.entity.ColumnHeaders
import com.melritec.core.uitls.DensityUtils
import java.util.Collections

/**
 * A list's columns, reordered by dragging a row; each move tells the listener the new order
 * (the keys joined by commas) under the page's preference.
 */
class HeadersSettingFragment : Fragment() {

    fun interface OnOrderChangeListener {
        fun onOrderChanged(preference: String?, headers: String)
    }

    /**
     * Holds the order on screen: the adapter reads it to bind rows, and the drag callback and
     * updateHeaders change it.
     */
    private val headers = ArrayList<String>()
    private var preference: String? = null
    private var listener: OnOrderChangeListener? = null
    /**
     * Created with the fragment, so updateHeaders can notify it even before onCreateView attaches
     * it to a list.
     */
    private val adapter = HeaderAdapter()

    fun setOnOrderChangeListener(listener: OnOrderChangeListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preference = arguments?.getString(KEY_PREFERENCE)
        // Missing arguments, or a ColumnHeaders without headers, leave the list empty.
        val given: ColumnHeaders? = arguments?.getParcelable(KEY_HEADERS)
        headers.clear()
        given?.headers?.let { headers.addAll(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        // Drags go up and down only; the swipe flags are 0, so onSwiped never runs and is left
        // empty.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                // Remove then insert moves the key: [A, B, C] dragged from 0 to 2 gives [B, C, A],
                // and the listener then receives "B,C,A".
                headers.add(to.bindingAdapterPosition, headers.removeAt(from.bindingAdapterPosition))
                adapter.notifyItemMoved(from.bindingAdapterPosition, to.bindingAdapterPosition)
                notifyOrder()
                // Returning true tells ItemTouchHelper the move was applied, so the drag goes on
                // from the new position.
                return true
            }

            override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {}
        }).attachToRecyclerView(list)
        return list
    }

    /** Shows [columns] in their order; with [notify] the listener hears of it (restoring the defaults). */
    fun updateHeaders(columns: ColumnHeaders?, notify: Boolean) {
        // A null columns argument clears the list.
        headers.clear()
        columns?.headers?.let { headers.addAll(it) }
        adapter.notifyDataSetChanged()
        if (notify) {
            notifyOrder()
        }
    }

    private fun notifyOrder() {
        // An empty list sends an empty string.
        listener?.onOrderChanged(preference, headers.joinToString(","))
    }

    private inner class HeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = TextView(parent.context)
            val padding = DensityUtils.dp2px(16f)
            row.setPadding(padding, padding, padding, padding)
            row.gravity = Gravity.CENTER_VERTICAL
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = headers[position]
        }

        override fun getItemCount(): Int = headers.size
    }

    companion object {
        private const val KEY_HEADERS = "key_column_headers"
        private const val KEY_PREFERENCE = "key_preference"

        fun newInstance(headers: ColumnHeaders?, preference: String?): HeadersSettingFragment {
            val fragment = HeadersSettingFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(KEY_HEADERS, headers)
                putString(KEY_PREFERENCE, preference)
            }
            return fragment
        }
    }
}
