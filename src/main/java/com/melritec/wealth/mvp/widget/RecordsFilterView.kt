/*
 * A bar that sits above a RecordsAdapter list. After setRv it follows the list's scrolling and
 * shows the first visible row's month. The time label opens a DateRangePickerDialog whose pick
 * goes to timePickerCallback. The filter label either hands the tap to filterClickListener or
 * opens a built-in multi-choice dialog for exchange records, whose picks go to chooseCallback as
 * filter groups. The last time choice and the exchange picks are kept in fields, so each dialog
 * reopens on them.
 */
package com.melritec.wealth.mvp.widget

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.global.entity.CommonFilterGroup
import com.melritec.common.global.entity.FilterItem
import com.melritec.common.uiLib.dialog.DateRangePickerDialog
import com.melritec.wealth.R
import com.melritec.wealth.mvp.ui.adapter.RecordsAdapter

/**
 * The bar above a records list: the month of the rows in view, a time-range picker
 * (DateRangePickerDialog) and a filter button that shows how many options are picked.
 */
class RecordsFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * A fun interface, so callers can pass a lambda. label is the range name the bar shows, and
     * index is the preset the picker reopens on.
     */
    fun interface TimePickerCallback {
        fun onTimePicked(label: String, startTime: Long, endTime: Long, index: Int)
    }

    private val indexView: TextView
    private val timeView: TextView
    private val filterView: TextView
    /**
     * Both stay null until setRv, and checkUpdateIndex hides the month label while either is
     * missing.
     */
    private var recyclerView: RecyclerView? = null
    private var adapter: RecordsAdapter<*>? = null
    private var style = ""
    private var timeIndex = 0
    /**
     * Null means the end is unset. pickTime passes each end as a string so the dialog reopens on
     * the last range.
     */
    private var pickedStart: Long? = null
    private var pickedEnd: Long? = null
    /**
     * One flag per option of pickExchangeFilter, in its order: source currencies, then target
     * currencies, then states.
     */
    private var exchangePicks = BooleanArray(0)

    var chooseCallback: ((MutableList<CommonFilterGroup>) -> Unit)? = null
    var timePickerCallback: TimePickerCallback? = null
    var filterClickListener: OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.wealth_view_records_filter, this, true)
        // The !! fails at once if the inflated layout lacks one of these ids.
        indexView = findViewById(R.id.tv_filter_index)!!
        timeView = findViewById(R.id.tv_filter_time)!!
        filterView = findViewById(R.id.tv_filter_pick)!!
        timeView.setOnClickListener { pickTime() }
        // A set filterClickListener takes over the button completely, so pages with their own
        // filter never see the exchange dialog.
        filterView.setOnClickListener { v ->
            val listener = filterClickListener
            if (listener != null) listener.onClick(v) else pickExchangeFilter()
        }
    }

    fun setRv(rv: RecyclerView, adapter: RecordsAdapter<*>) {
        recyclerView = rv
        this.adapter = adapter
        // Every scroll step recomputes the month label from the first visible row.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkUpdateIndex(adapter.itemCount == 0)
            }
        })
    }

    fun setStyle(style: String) {
        this.style = style
    }

    fun setPickCount(count: Int) {
        // A count above zero shows the counted label, for example 3 picks give the label with 3.
        // Zero shows the plain label.
        filterView.text = if (count > 0) {
            context.getString(R.string.wealth_records_filter_count, count)
        } else {
            context.getString(R.string.wealth_records_filter)
        }
    }

    /**
     * Shows the month of the first row in view; an empty list hides it.
     */
    fun checkUpdateIndex(empty: Boolean) {
        val rv = recyclerView
        val records = adapter
        // itemCount is checked here as well, because the empty flag comes from the caller.
        if (empty || rv == null || records == null || records.itemCount == 0) {
            indexView.visibility = View.INVISIBLE
            return
        }
        // A layout manager that is not linear falls back to row 0. When nothing is laid out,
        // findFirstVisibleItemPosition gives -1, and maxOf turns that into 0.
        val first = (rv.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        val time = records.timeAt(maxOf(first, 0))
        // take(7) keeps the first seven characters, which is the year-month part of a time that
        // starts "yyyy-MM". A null time shows an empty label, which still becomes visible.
        indexView.text = time?.take(7) ?: ""
        indexView.visibility = View.VISIBLE
    }

    /**
     * The range picker: a preset (all, a week, a month, three months) or two dates. "All" hands on 0
     * for both ends; the picker opens again on the last pick.
     */
    private fun pickTime() {
        // Null ends open the picker without a preset range.
        DateRangePickerDialog.newInstance(pickedStart?.toString(), pickedEnd?.toString(), null)
            .setLastChoiceIndex(timeIndex)
            .setListener(object : DateRangePickerDialog.DateSelectListener {
                override fun onDateSelect(rangeName: String, startMs: Long, endMs: Long, choiceIndex: Int) {
                    // The choice is stored before the callback runs, so the next open preselects
                    // it.
                    timeIndex = choiceIndex
                    // takeIf turns the 0 of the all choice into null, so the next open passes no
                    // bounds.
                    pickedStart = startMs.takeIf { it > 0 }
                    pickedEnd = endMs.takeIf { it > 0 }
                    timeView.text = rangeName
                    // The callback gets the raw values, including 0.
                    timePickerCallback?.onTimePicked(rangeName, startMs, endMs, choiceIndex)
                }
            })
            .show(context)
    }

    /**
     * The exchange records' filter: source currencies, target currencies and states, picked in one
     * list; OK hands the picks on as three filter groups.
     */
    private fun pickExchangeFilter() {
        // stateKeys and stateNames are parallel arrays: the label for stateKeys[i] is
        // stateNames[i].
        val currencies = resources.getStringArray(R.array.wealth_exchange_currencies)
        val stateKeys = resources.getStringArray(R.array.wealth_exchange_state_keys)
        val stateNames = resources.getStringArray(R.array.wealth_exchange_state_names)
        // keys[i] pairs a group name with the value behind labels[i], and picks are matched back
        // to it by index.
        val keys = ArrayList<Pair<String, String>>()
        val labels = ArrayList<String>()
        currencies.forEach {
            keys.add("source_currencys" to it)
            labels.add(context.getString(R.string.wealth_exchange_source) + " " + it)
        }
        currencies.forEach {
            keys.add("target_currencys" to it)
            labels.add(context.getString(R.string.wealth_exchange_target) + " " + it)
        }
        stateKeys.forEachIndexed { i, key ->
            keys.add("status" to key)
            labels.add(stateNames[i])
        }
        // Kept picks are reused only while the option count matches. For example, 2 currencies and
        // 3 states give 7 options (2 source, 2 target, 3 states). A different count starts every
        // option unchecked.
        if (exchangePicks.size != keys.size) exchangePicks = BooleanArray(keys.size)
        // The dialog edits a copy, so cancelling or dismissing leaves the kept picks unchanged.
        val picks = exchangePicks.copyOf()
        AlertDialog.Builder(context)
            .setTitle(R.string.common_filter_select)
            .setMultiChoiceItems(labels.toTypedArray(), picks) { _, which, checked -> picks[which] = checked }
            .setPositiveButton(R.string.common_ok) { _, _ ->
                exchangePicks = picks
                // The button shows how many options are checked across all three groups.
                setPickCount(picks.count { it })
                // Each group lists every option of its kind with its checked flag, unchecked ones
                // included, in the order the options were added.
                val groups = listOf("source_currencys", "target_currencys", "status").map { group ->
                    CommonFilterGroup(group, keys.indices.filter { keys[it].first == group }
                        .map { FilterItem(keys[it].second, picks[it]) })
                }
                // Runs only on OK; the list is mutable so the receiver may change it.
                chooseCallback?.invoke(groups.toMutableList())
            }
            .show()
    }
}
