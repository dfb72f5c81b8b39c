package com.melritec.android.mdmarket.export.util

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.melritec.common.tracker.LbTrackerManager

/** Debug prints of the analytics events. */
object SensorDebugUtils {

    /** Shows the recorded analytics events, latest first, in a dialog titled [title]. */
    @JvmStatic
    fun launch(activity: Activity, title: String) {
        val lines = synchronized(LbTrackerManager.recent) {
            LbTrackerManager.recent.reversed().map { "${it.page} ${it.module} ${it.value ?: ""} ${it.params ?: ""}" }
        }
        AlertDialog.Builder(activity).setTitle(title).setMessage(lines.joinToString("\n")).setPositiveButton(android.R.string.ok, null).show()
    }
}
