package com.melritec.common.utils

import android.content.Context
import com.melritec.common.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The month filter's choices: the last 12 months, then each of them, newest first. */
class LatestMonthsHelper {

    /** [latest12Months] the words shown, [latest12MonthsTime] each month as "yyyy-MM" ("" for the first, all of them). */
    class LatestMonths(val latest12Months: Array<String?>, val latest12MonthsTime: Array<String?>)

    fun getLatestMonths(context: Context): LatestMonths {
        val months = arrayOfNulls<String>(13)
        val times = arrayOfNulls<String>(13)
        months[0] = context.getString(R.string.common_latest_12_months)
        times[0] = ""
        val month = Calendar.getInstance()
        val label = SimpleDateFormat("MMM yyyy", Locale.getDefault())
        val time = SimpleDateFormat("yyyy-MM", Locale.US)
        for (i in 1..12) {
            months[i] = label.format(month.time)
            times[i] = time.format(month.time)
            month.add(Calendar.MONTH, -1)
        }
        return LatestMonths(months, times)
    }
}
