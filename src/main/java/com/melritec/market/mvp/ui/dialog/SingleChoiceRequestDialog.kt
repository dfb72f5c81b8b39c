package com.melritec.market.mvp.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.widget.ArrayAdapter
import callback.RequestCallback
import com.melritec.common.global.entity.FPageResult
import com.melritec.core.network.NetworkRequest

/**
 * The screener's choosers: a single-choice list of what [request] answers (each shown by [name], the first one
 * [isChecked] checked); a pick closes the list and is told to [onPick].
 */
internal fun <T> singleChoiceRequestDialog(
    context: Context, title: Int, request: NetworkRequest<FPageResult<T>>, name: (T) -> String?,
    isChecked: (T) -> Boolean, onPick: (T) -> Unit
): AlertDialog {
    val items = ArrayList<T>()
    val names = ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice)
    val dialog = AlertDialog.Builder(context).setTitle(title)
        .setSingleChoiceItems(names, -1) { d, which ->
            d.dismiss()
            onPick(items[which])
        }.create()
    request.enqueue(object : RequestCallback<FPageResult<T>>() {
        override fun onReqSuccess(result: FPageResult<T>?) {
            items.addAll(result?.list.orEmpty())
            names.addAll(items.map(name))
            val checked = items.indexOfFirst(isChecked)
            if (checked >= 0) dialog.listView?.setItemChecked(checked, true)
        }
    })
    return dialog
}
