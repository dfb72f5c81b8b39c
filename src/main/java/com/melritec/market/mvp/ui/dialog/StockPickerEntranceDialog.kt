package com.melritec.market.mvp.ui.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.melritec.common.router.UrlRouter
import com.melritec.market.mvvm.entity.GroupEntranceTip

/**
 * The "more" list of a stock's group entrance: titled with the place's name (locationName), one row
 * per entry; a row opens the entry's link. No entries: nothing shows.
 */
class StockPickerEntranceDialog {

    private var title: String? = null
    private var entries: List<GroupEntranceTip> = emptyList()

    fun withData(counterId: String?, locationName: String?, entries: List<GroupEntranceTip>?): StockPickerEntranceDialog {
        title = locationName
        this.entries = entries.orEmpty().filter { !it.router.isNullOrEmpty() }
        return this
    }

    fun show(context: Context) {
        if (entries.isEmpty()) return
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(entries.map { it.text ?: "" }.toTypedArray()) { _, which -> UrlRouter.open(context, entries[which].router) }
            .show()
    }
}
