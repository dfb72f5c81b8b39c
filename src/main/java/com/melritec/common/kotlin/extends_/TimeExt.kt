package com.melritec.common.kotlin.extends_

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

private val DATE_TIME_FORMATS = arrayOf("yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

/**
 * This time in unix seconds: a number of seconds as it stands, or a date ("yyyy-MM-dd", with a time
 * "HH:mm:ss" after a space or a "T" with its zone); 0 when it is neither.
 */
fun String?.toTimestamp(): Long {
    val text = this?.trim().orEmpty()
    if (text.isEmpty()) return 0
    text.toLongOrNull()?.let { return it }
    for (pattern in DATE_TIME_FORMATS) {
        try {
            return SimpleDateFormat(pattern, Locale.US).parse(text)!!.time / 1000
        } catch (e: ParseException) {
            // not this form; try the next
        }
    }
    return 0
}

/** This time ([toTimestamp]: unix seconds or a date) as a Date. */
fun String?.toDate(): java.util.Date = java.util.Date(toTimestamp() * 1000)
