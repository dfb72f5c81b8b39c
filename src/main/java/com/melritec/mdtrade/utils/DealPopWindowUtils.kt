package com.melritec.mdtrade.utils

import android.app.DatePickerDialog
import android.view.View
import android.widget.PopupMenu
import androidx.fragment.app.FragmentManager
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import java.util.Calendar
import java.util.Locale

/**
 * The order page's pickers that drop down from a row: the order's validity and its trading session.
 */
object DealPopWindowUtils {

    /**
     * Lists [options] (DealCalcHelper.TIME_IN_FORCE_*), the current one checked. A dated validity
     * asks for its date first; [callback] gets the choice and its expiry date (yyyy-MM-dd) or null.
     */
    fun showTimeInForcePop(
        anchor: View, fragmentManager: FragmentManager?, counterId: String?, options: List<Int>,
        current: Int, expireTime: String?, callback: (Int, String?) -> Unit,
    ) {
        val popup = PopupMenu(anchor.context, anchor)
        options.forEachIndexed { index, option ->
            popup.menu.add(0, index, index, SessionUtils.getTimeInForceText(option, counterId, expireTime))
                .setCheckable(true).isChecked = option == current
        }
        popup.setOnMenuItemClickListener { item ->
            val option = options[item.itemId]
            if (option == DealCalcHelper.TIME_IN_FORCE_GTD) {
                val today = Calendar.getInstance()
                DatePickerDialog(anchor.context, { _, year, month, day ->
                    callback(option, String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day))
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show()
            } else {
                callback(option, null)
            }
            true
        }
        popup.show()
    }

    /** Lists the [sessions] (CommonConst.SESSION_*) by name; [callback] gets the force_only_rth value chosen. */
    fun showSessionPop(anchor: View, sessions: List<String>, currentRth: String?, callback: (String?) -> Unit) {
        val popup = PopupMenu(anchor.context, anchor)
        val values = sessions.map { SessionUtils.getRthBySessions(SessionUtils.getSessionType(it)) }
        values.forEachIndexed { index, rth ->
            popup.menu.add(0, index, index, SessionUtils.getRthDisplayText(rth)).setCheckable(true).isChecked = rth == currentRth
        }
        popup.setOnMenuItemClickListener { item ->
            callback(values[item.itemId])
            true
        }
        popup.show()
    }
}
