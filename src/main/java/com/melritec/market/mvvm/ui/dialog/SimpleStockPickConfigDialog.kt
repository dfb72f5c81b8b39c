package com.melritec.market.mvvm.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melritec.market.R
import com.melritec.market.mvvm.entity.ScreenerCondition
import com.melritec.market.mvvm.entity.ScreenerTheme

/** A theme's conditions (SimpleStockPickerActivity shows it for the theme it opens on), one a line. */
class SimpleStockPickConfigDialog(private val theme: ScreenerTheme = ScreenerTheme()) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // What it was opened with isn't kept over a re-creation (rotation, restore), so a re-created one closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(theme.name)
            .setMessage(theme.conditions.orEmpty().joinToString("\n") { describe(it) })
            .setPositiveButton(R.string.common_ok, null)
            .create()

    private fun describe(condition: ScreenerCondition): String {
        val name = condition.name ?: ""
        return when {
            condition.min != null && condition.max != null -> "${condition.min} ≤ $name ≤ ${condition.max}"
            condition.min != null -> "$name ≥ ${condition.min}"
            condition.max != null -> "$name ≤ ${condition.max}"
            else -> name
        }
    }
}
