package com.melritec.market.mvp.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context

/** The hot list page's list of ranking kinds ([tabs], [current] checked); picking one tells onTabSelected and closes. */
class MarketRankTabDialog(private val context: Context, private val current: Int, private val tabs: List<String>) {
    private var onTabSelected: ((Int) -> Unit)? = null

    fun setOnTabSelected(listener: (Int) -> Unit): MarketRankTabDialog = apply { onTabSelected = listener }

    fun Build(): Dialog = AlertDialog.Builder(context)
        .setSingleChoiceItems(tabs.toTypedArray(), current) { dialog, which ->
            dialog.dismiss()
            onTabSelected?.invoke(which)
        }
        .create()
}
