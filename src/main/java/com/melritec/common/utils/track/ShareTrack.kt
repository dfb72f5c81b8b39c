package com.melritec.common.utils.track

/**
 * Where a share started (button place), what was shared (type) and its id; handed to the share
 * panel, which reports the share with it.
 */
data class ShareTrack(val from: String, val type: String, val id: String?) {
    companion object {
        @JvmStatic
        fun create(from: String, type: String, id: String?): ShareTrack = ShareTrack(from, type, id)
    }
}
