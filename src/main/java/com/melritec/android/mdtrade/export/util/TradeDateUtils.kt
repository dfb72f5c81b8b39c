package com.melritec.android.mdtrade.export.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates of the trade pages. */
object TradeDateUtils {
    /** [millis] as the day it falls on ("yyyy.MM.dd", the order pages' form). */
    @JvmStatic
    fun formatDate(millis: Long): String = SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(Date(millis))
}
