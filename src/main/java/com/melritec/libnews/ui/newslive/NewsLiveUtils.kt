package com.melritec.libnews.ui.newslive

import androidx.fragment.app.FragmentActivity
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.CalendarHelper

/** Booking a live from a card. */
object NewsLiveUtils {

    /** Only a signed-in member books a live. */
    @JvmStatic
    fun canBook(): Boolean = ServiceRouter.accountService().isLoggedIn()

    /** A booked live goes into the device calendar at its start ([startedAt] in seconds); a cancelled one comes out. */
    @JvmStatic
    fun onBookStateChanged(activity: FragmentActivity, title: String?, startedAt: Long, booked: Boolean) {
        CalendarHelper(activity, false).setTitle(title ?: "").setTime(startedAt * 1000, (startedAt + 60) * 1000).setAdd(booked).start()
    }
}
