package com.melritec.market.mvp.ui.widget.warrant

import com.melritec.common.global.entity.WarrantConfigBean
import com.melritec.common.global.entity.WarrantConfigHead
import listener.StockDetailDataListener
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The warrant list's settings once loaded (columns, filters and the chosen ones), kept for the app's
 * run, and the lists told when the chosen filters change.
 */
class NumberUtils2 private constructor() {
    var config: WarrantConfigBean? = null
    private val listeners = CopyOnWriteArraySet<StockDetailDataListener>()

    /** The chosen values of each filter group, comma separated, by the group's key. */
    val filterMap: Map<String, String>
        get() = config?.filters.orEmpty().mapNotNull { filter ->
            val chosen = filter.options.orEmpty().filter { it.selected }.joinToString(",") { it.value }
            if (chosen.isEmpty()) null else filter.key to chosen
        }.toMap()

    /** The switches turned on. */
    val selectedFilters: List<String>
        get() = config?.selects.orEmpty().filter { it.selected }.map { it.value }

    /** The column the list is sorted by until the user picks one. */
    val defaultSortIndex: String
        get() = config?.default_sort ?: ""

    fun getConfigHeads(): List<WarrantConfigHead?>? = config?.heads

    /** The same columns, filter groups, values and switches in both. */
    fun isCompatible(config: WarrantConfigBean, other: WarrantConfigBean): Boolean = shape(config) == shape(other)

    private fun shape(c: WarrantConfigBean): List<Any?> = listOf(
        c.heads.orEmpty().map { it.key to it.sort },
        c.filters.orEmpty().map { f -> f.key to f.options.orEmpty().map { it.value } },
        c.selects.orEmpty().map { it.value }
    )

    fun addListener(listener: StockDetailDataListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: StockDetailDataListener) {
        listeners.remove(listener)
    }

    /** The chosen filters changed: each list loads again. */
    fun notifyFilterChange() {
        listeners.forEach { it.onFilterChange() }
    }

    companion object {
        private val instance = NumberUtils2()

        @JvmStatic
        fun getInstance(): NumberUtils2 = instance
    }
}
