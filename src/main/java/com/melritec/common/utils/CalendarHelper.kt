/*
 * Works as a builder: each setter returns the helper so calls chain, and start() then acts once on
 * what they set. Adding writes one event into the first calendar the provider lists, in the
 * device's time zone; removing deletes every event whose title matches exactly. The callback gets
 * whether it worked and which action was asked.
 */
package com.melritec.common.utils

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import java.util.TimeZone

/**
 * Adds an event to the device calendar, or removes the one with the same title. Without calendar
 * access it asks for it and reports a failure; the caller tells the member.
 */
class CalendarHelper(private val activity: FragmentActivity, private val showTip: Boolean) {

    private var title: String = ""
    private var start = 0L
    private var end = 0L
    private var add = true
    private var callback: ((success: Boolean, added: Boolean) -> Unit)? = null

    fun setTitle(title: String) = apply { this.title = title }

    fun setTime(startMs: Long, endMs: Long) = apply { start = startMs; end = endMs }

    fun setAdd(add: Boolean) = apply { this.add = add }

    fun setCallback(callback: (success: Boolean, added: Boolean) -> Unit) = apply { this.callback = callback }

    fun start() {
        // The permission answer arrives later and is not awaited, so the callback reports failure
        // now and start() must run again once access is granted.
        if (!granted(activity)) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 0)
            callback?.invoke(false, add)
            return
        }
        val resolver = activity.contentResolver
        if (add) {
            // Only the first row of the calendars query is used; no row, or a null cursor, leaves
            // nowhere to add and the call fails.
            val calendarId = resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)
                ?.use { if (it.moveToFirst()) it.getLong(0) else null }
            if (calendarId == null) {
                callback?.invoke(false, add)
                return
            }
            val values = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, title)
                // Start and end are epoch milliseconds; both stay 0 if setTime was never called.
                put(CalendarContract.Events.DTSTART, start)
                put(CalendarContract.Events.DTEND, end)
                put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            }
            callback?.invoke(resolver.insert(CalendarContract.Events.CONTENT_URI, values) != null, add)
        } else {
            // Removal reports success even when no event matched, since the deleted-row count is
            // not checked.
            resolver.delete(CalendarContract.Events.CONTENT_URI, "${CalendarContract.Events.TITLE} = ?", arrayOf(title))
            callback?.invoke(true, add)
        }
    }

    companion object {
        private val PERMISSIONS = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

        private fun granted(context: Context) = PERMISSIONS.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

        /** Whether the calendar holds an event with [title] (false without calendar access). */
        @JvmStatic
        fun isEventAdded(context: Context, title: String): Boolean {
            if (!granted(context)) return false
            // Events marked deleted but not yet synced away still sit in the provider with DELETED
            // = 1, so they are excluded.
            return context.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events._ID),
                "${CalendarContract.Events.TITLE} = ? AND ${CalendarContract.Events.DELETED} = 0", arrayOf(title), null)
                ?.use { it.count > 0 } ?: false
        }
    }
}
