package com.melritec.core.rust

/**
 * Calls into the quote/trade engine answer through a RustCallback.
 */
object RustApi {

    /** The API host the engine calls (IpCheckUtil.applyRegionSettings). */
    @JvmStatic
    var baseUrl: String? = null
        private set

    /** The engine, when this build has one. */
    @JvmStatic
    fun instance(): RustApi? = this

    fun setBaseUrl(url: String) {
        baseUrl = url
    }

    /** The answer to one engine call. */
    interface RustCallback {
        fun onSuccess()

        fun onError(code: Long, message: String)
    }

    /** For calls whose answer nobody waits for: an error is only logged. */
    open class EmptyCallback : RustCallback {
        override fun onSuccess() {
        }

        override fun onError(code: Long, message: String) {
            com.melritec.core.uitls.LogUtils.warn("RustApi", "engine call failed", code, message)
        }
    }
}
