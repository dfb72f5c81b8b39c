package com.melritec.android.mdcomment.export.inter

/** The host of an article list: its action, and what the empty list's "write the first post" does. */
interface DataActionListener {
    fun onAction()

    fun onCreateClick() = onAction()
}
