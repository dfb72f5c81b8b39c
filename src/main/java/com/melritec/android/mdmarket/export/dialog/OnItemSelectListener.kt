package com.melritec.android.mdmarket.export.dialog

/** A row of a picker list chosen: its position in the list. */
interface OnItemSelectListener {
    fun onSelect(position: Int)
}
