/*
 * Keeps the unread count and daily-paper flag from the server's last reply, and tells registered
 * listeners after each refresh whether the count is above zero.
 */
package com.melritec.account.utils

import api.AccountApi
import callback.RequestCallback
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The member's unread message count as the server last reported it; listeners hear whether any
 * message is unread after each refresh.
 */
object UnReadMessageManager {

    fun interface UnReadListener {
        fun onUnReadChanged(hasUnRead: Boolean)
    }

    /**
     * A copy-on-write set lets listeners register or unregister during a notification, and calls
     * one listener registered twice only once.
     */
    private val listeners = CopyOnWriteArraySet<UnReadListener>()
    private var count = 0
    private var dailyPaper = false

    fun register(listener: UnReadListener) {
        listeners.add(listener)
    }

    fun unRegister(listener: UnReadListener) {
        listeners.remove(listener)
    }

    fun getUnReadMessageCount(): Int = count

    fun hasUnreadCount(): Boolean = count > 0

    fun hasUnreadDailyPaper(): Boolean = dailyPaper

    fun refreshUnReadMessage() {
        AccountApi.INSTANCE.getUnreadMessage().enqueue(object : RequestCallback<String>() {
            override fun onReqSuccess(result: String?) {
                // A null or empty reply reads as zero unread and no daily paper.
                val json = if (result.isNullOrEmpty()) JSONObject() else JSONObject(result)
                count = json.optInt("count")
                dailyPaper = json.optBoolean("daily_paper")
                // Listeners hear only the count, not the daily-paper flag.
                listeners.forEach { it.onUnReadChanged(hasUnreadCount()) }
            }
        })
    }
}
