package com.melritec.common.dialog

import com.melritec.common.uiLib.dialog.BottomConfirmDialog

/** A notice: a title, a text and one button that closes it. */
class ConfirmDialog : BottomConfirmDialog() {

    companion object {
        @JvmStatic
        fun newInstance(title: String?, content: String?, button: String?): ConfirmDialog? = ConfirmDialog().apply {
            setTitle(title)
            setContent(content)
            setConfirmButton(button) { dismiss() }
        }
    }
}
