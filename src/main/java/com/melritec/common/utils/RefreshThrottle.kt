/*
 * Runs callback at most once per intervalSeconds unless needForceRefresh is set, and invokeIfDue
 * returns whether it ran.
 */
package com.melritec.common.utils

import appcontext.AppContextHolder
import com.melritec.core.uitls.NetworkUtils

/**
 * 定时刷新节流器：满足时间间隔或网络不可用时执行回调，否则跳过
 */
class RefreshThrottle<T>(
    private val needForceRefresh: Boolean,
    private val intervalSeconds: Int = 60,
    val callback: ((data: T?) -> Unit)
) {
    private var lastRefreshTime = 0L

    fun invokeIfDue(data: T? = null): Boolean {
        val now = System.currentTimeMillis()
        // Skips only when online and within the interval, so offline calls always run, and the
        // initial lastRefreshTime of 0 lets the first call through.
        if (!needForceRefresh && now - lastRefreshTime < intervalSeconds * 1000 && NetworkUtils.isConnected(
                AppContextHolder.getContext()
            )
        ) return false
        lastRefreshTime = System.currentTimeMillis()
        callback.invoke(data)
        return true
    }
}
