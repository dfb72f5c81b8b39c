package com.melritec.common.manager

import com.melritec.core.network.DownloadManager

/**
 * Addresses on the API host the app uses now (the region switch changes it).
 */
object ChangeDomainHelper {

    /** path on the current API host. */
    @JvmStatic
    fun buildUrl(path: String): String = DownloadManager.getInstance().baseUrl + path
}
