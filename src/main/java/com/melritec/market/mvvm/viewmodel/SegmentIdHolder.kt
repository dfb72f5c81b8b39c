package com.melritec.market.mvvm.viewmodel

/** The ids of the segments a chart shows, in its order: a segment's place is its colour's, in the chart and the table. */
class SegmentIdHolder {
    private val ids = ArrayList<String>()

    fun setIds(ids: List<String>?) {
        this.ids.clear()
        ids?.let { this.ids.addAll(it) }
    }

    /** The segment's place in the chart, -1 when the chart does not show it. */
    fun indexOf(id: String?): Int = ids.indexOf(id)
}
