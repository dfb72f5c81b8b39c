package com.melritec.common.utils

/**
 * The app's own link prefixes: a scanned code starting with one opens in the app, the prefix
 * replaced by the router's "lb" (hkpanda://page/x -> lb://page/x, the scheme the first commit's
 * pandalib opens the app's pages with). Web hosts are EnvManager's prefixes; lb:// and lbsg://
 * codes are other apps'.
 */
object AppInfo {
    @JvmStatic
    val HOST_PREFIX_PRIMARY: String
        get() = "hkpanda"

    @JvmStatic
    val HOST_PREFIX_SECONDARY: String
        get() = "HKPANDA"

    /** This app's package (its page in the system's app settings). */
    @JvmStatic
    val packageName: String
        get() = appcontext.AppContextHolder.getContext().packageName
}
