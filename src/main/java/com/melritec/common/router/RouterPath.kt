package com.melritec.common.router

/**
 * App links for routes: `/fortune/record` is reached as `lb://page/fortune/record`.
 */
object RouterPath {
    private const val APP_LINK = "lb://page"

    @JvmStatic
    fun toUrl(path: String): String = APP_LINK + path
}
