package com.melritec.homewidget.ui.market

import android.os.Handler
import android.os.Looper
import com.melritec.common.kotlin.extends_.toSafeInt
import com.melritec.homewidget.utils.SettingType
import com.melritec.homewidget.utils.ThemeManager

/**
 * Refreshes the country-market widget: loads its model now and again at the interval of the
 * widgets' refresh setting while a widget is placed, and hands each load's end to the widget to redraw.
 */
class RefreshScheduler private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private var tick: Runnable? = null

    /** Starts over (a manual refresh restarts the schedule). */
    fun start(onRefreshed: () -> Unit) {
        stop()
        val next = object : Runnable {
            override fun run() {
                CountryMarketAppWidget.marketModel.fetch(onRefreshed)
                handler.postDelayed(this, intervalMs())
            }
        }
        tick = next
        handler.post(next)
    }

    fun stop() {
        tick?.let { handler.removeCallbacks(it) }
        tick = null
    }

    private fun intervalMs(): Long {
        val minutes = SettingType.REFRESH_MINUTES.getOrElse(ThemeManager.getValue(SettingType.TYPE_SETTING_REFRESH).toSafeInt()) { 1 }
        return minutes * 60_000L
    }

    companion object {
        @JvmStatic
        val instance = RefreshScheduler()
    }
}
