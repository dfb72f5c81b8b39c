package com.melritec.wealth.service

import androidx.recyclerview.widget.RecyclerView
import com.melritec.wealth.mvp.ui.adapter.RecordsAdapter

/**
 * Shared steps of the record lists: filter values on the wire and jumping to a given record.
 */
class ExchangeRecordHelper {
    companion object {
        /**
         * Filter values as one comma-separated parameter; null or empty gives null, so the
         * parameter is left out and nothing is filtered.
         */
        @JvmStatic
        fun joinValues(values: List<*>?): String? {
            if (values.isNullOrEmpty()) return null
            return values.joinToString(",")
        }

        /**
         * Scrolls the list to the first record shown at [detailTime]; a blank time or one that no
         * record has leaves the list where it is.
         */
        @JvmStatic
        fun scrollToDetailTime(detailTime: String?, adapter: RecordsAdapter<*>, recyclerView: RecyclerView) {
            if (detailTime.isNullOrBlank()) return
            val index = adapter.indexOfTime(detailTime)
            if (index >= 0) {
                recyclerView.scrollToPosition(index)
            }
        }
    }
}
