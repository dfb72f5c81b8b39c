package com.melritec.market.mvp.ui.fragment.market.adapter

import androidx.lifecycle.LifecycleOwner
import chartdata.KlinePointValue
import com.ll.chart.adapter.CnConnectionAdapter
import com.melritec.market.mvp.ui.fragment.market.viewmodel.MarketCNHKViewModel
import com.melritec.market.mvvm.entity.SecurityData

/**
 * The points of the Stock Connect capital chart's counters, by counter (oldest first), and the
 * counters the user hid; loads them through the page's [viewModel], which keeps the indexes' closes.
 */
class MarketDataAdapter(private val viewModel: MarketCNHKViewModel) : CnConnectionAdapter.DataSource {
    private val hiddenCodes = HashSet<String>()
    private val points = HashMap<String, MutableList<KlinePointValue>>()
    private val preCloses = HashMap<String, Float>()

    override fun getHiddenCodes(): MutableSet<String> = hiddenCodes

    override fun getData(code: String): List<KlinePointValue> = points[code] ?: emptyList()

    fun getValueAt(code: String, index: Int): Float? = points[code]?.getOrNull(index)?.value

    fun getTimestampAt(code: String, index: Int): Long? = points[code]?.getOrNull(index)?.timestamp

    /** The close before the point at [index]: the point before it, or the close before the first. */
    fun getPreCloseAt(code: String, index: Int): Float? =
        if (index > 0) points[code]?.getOrNull(index - 1)?.value else preCloses[code]

    /** The first point's time (seconds); 0 with none. */
    fun getFirstTimestamp(code: String): Long = points[code]?.firstOrNull()?.timestamp ?: 0L

    /** Loads the counters' latest points in place of those held; [onLoaded] runs once they are in. */
    fun loadData(owner: LifecycleOwner, codes: List<String>, lineType: Int, timestamp: Long, count: Int, type: Int, direction: String,
                 onLoaded: () -> Unit) {
        viewModel.loadSecurityData(owner, codes, lineType, timestamp, count, type, direction) { data ->
            points.clear()
            preCloses.clear()
            data.security_data.forEach { item ->
                points[item.counter_id] = item.value.map { KlinePointValue(it.value, it.timestamp) }.toMutableList()
                item.pre_close?.let { preCloses[item.counter_id] = it }
            }
            onLoaded()
        }
    }

    /** Loads the points before [timestamp] and puts them before those held; [callback] gets the answer. */
    fun loadDataWithCallback(owner: LifecycleOwner, codes: List<String>, lineType: Int, timestamp: Long, count: Int, type: Int,
                             direction: String, callback: (SecurityData) -> Unit) {
        viewModel.loadSecurityData(owner, codes, lineType, timestamp, count, type, direction) { data ->
            data.security_data.forEach { item ->
                points.getOrPut(item.counter_id) { ArrayList() }.addAll(0, item.value.map { KlinePointValue(it.value, it.timestamp) })
                item.pre_close?.let { preCloses[item.counter_id] = it }
            }
            callback(data)
        }
    }
}
