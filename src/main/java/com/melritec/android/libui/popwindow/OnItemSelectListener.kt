package com.melritec.android.libui.popwindow

/** SelectPopupWindow's answers: a row picked (its position), and the window closed. */
interface OnItemSelectListener {
    fun onItemSelected(pos: Int)

    fun onDismiss()
}
