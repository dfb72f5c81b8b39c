package com.melritec.common.webview

/** Told which custom text-selection action was picked, with the selected text. */
fun interface ActionSelectListener {
    fun onActionSelected(title: String?, value: String?)
}
