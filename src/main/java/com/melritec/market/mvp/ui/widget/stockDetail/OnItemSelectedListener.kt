package com.melritec.market.mvp.ui.widget.stockDetail

/** Told which segment (by id) the chart or the table selected; null for none. */
interface OnItemSelectedListener {
    fun onItemSelected(t: String?)
}
