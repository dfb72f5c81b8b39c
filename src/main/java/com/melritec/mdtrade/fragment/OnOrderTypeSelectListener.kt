package com.melritec.mdtrade.fragment

import com.melritec.android.mdmarket.export.entity.PopupListItemBean2

/** The order-type picker tells which row was tapped. */
interface OnOrderTypeSelectListener {
    fun onSelect(item: PopupListItemBean2?)
}
