package com.melritec.common.router.service

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The app's log and error-report service: diagnostic lines by tag, named events, and caught
 * errors with their origin and context.
 */
interface IVolcengineService : IProvider {

    fun log(tag: String, message: String)

    fun e(tag: String, message: String)

    fun logEvent(event: String, message: String)

    fun reportCustomErr(message: String?, origin: String, error: Throwable?, params: Map<String, String>? = null)
}
