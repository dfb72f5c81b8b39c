package com.melritec.android.mdmarket.export.util

import android.widget.TextView
import appcontext.AppContextHolder
import com.lzf.easyfloat.EasyFloat
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.market.R
import prefs.AppPreferences

/**
 * The debug float window: the latest analytics events, of the kinds whose switch is open, over the
 * page on top. Each switch is stored under its spKey (FloatWindowLogActivity).
 */
object FloatWindowSettings {

    enum class Setting(val cnName: String, val spKey: String) {
        TRACK_EVENT("埋点事件", "float_window_track_event"),
        PERFORMANCE("性能埋点", "float_window_performance");

        /** The stored switch (FloatWindowLogActivity keeps it under spKey). */
        fun readSwitch(): Boolean = AppPreferences.getBoolean(spKey)

        fun accepts(event: LbTrackerManager.Event) = (event.page == "performance") == (this == PERFORMANCE)
    }

    private const val TAG = "float_window_log"
    private const val LINES = 12

    /** The open switches of the running window, from the stored ones at first. */
    private val open by lazy { Setting.values().filter { it.readSwitch() }.toMutableSet() }

    /** Opens or closes one kind in the running window: redrawn over the top page, removed once none is open. */
    @JvmStatic
    fun updateSetting(setting: Setting?, isOpen: Boolean) {
        setting ?: return
        if (isOpen) open.add(setting) else open.remove(setting)
        val activity = AppContextHolder.getTopActivity() ?: return
        if (open.isEmpty()) {
            EasyFloat.dismiss(activity, TAG)
            return
        }
        val events = synchronized(LbTrackerManager.recent) {
            LbTrackerManager.recent.filter { e -> open.any { it.accepts(e) } }.takeLast(LINES)
        }
        EasyFloat.dismiss(activity, TAG)
        EasyFloat.with(activity).setTag(TAG).setLayout(R.layout.float_window_log) {
            (it as TextView).text = events.joinToString("\n") { e -> "${e.page} ${e.module} ${e.value ?: ""}" }
        }.show()
    }
}
