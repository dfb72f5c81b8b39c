package com.melritec.common.manager

import android.content.Context
import appcontext.AppContextHolder
import com.melritec.common.global.constant.ApiConstant
import com.melritec.common.global.entity.AccessPoint
import com.melritec.common.global.entity.AccessPointsData
import com.melritec.core.network.DownloadManager
import com.melritec.core.uitls.JsonUtils
import prefs.AppPreferences

/**
 * Addresses on the API host the app uses now (the region switch changes it), and the access point
 * the member may pin instead.
 */
object ChangeDomainHelper {

    /** path on the current API host. */
    @JvmStatic
    fun buildUrl(path: String): String = DownloadManager.getInstance().baseUrl + path

    private val prefs
        get() = AppContextHolder.getContext().getSharedPreferences("access_point", Context.MODE_PRIVATE)

    /** The access points the server offers (config "access_points": the list of them), null when it offers none. */
    @JvmStatic
    fun getAccessPointsData(): AccessPointsData? =
        ConfigManager2.getInstance().getConfig("access_points")?.let { JsonUtils.fromJsonList(it, AccessPoint::class.java) }
            ?.let { AccessPointsData(it) }

    /** The pinned access point's id; "" lets the app use its region's host. */
    var assignAccessPointId: String
        get() = prefs.getString("assign_id", "") ?: ""
        set(value) = prefs.edit().putString("assign_id", value).apply()

    /** Points the API at the pinned access point's host, or at the region's host when none is pinned; [force]: even when it is the one in use. */
    @JvmStatic
    fun switchDomain(force: Boolean) {
        val pinned = getAccessPointsData()?.accessPointList?.firstOrNull { it.id == assignAccessPointId }
        val host = pinned?.host ?: if (AppPreferences.isCN()) ApiConstant.BASE_URL_CN else ApiConstant.BASE_URL_GLOBAL
        val manager = DownloadManager.getInstance()
        if (force || manager.baseUrl != host) {
            manager.setBaseUrl(host)
        }
    }
}
