package com.melritec.common.router.service

import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Stand-in for the remote log and crash-report service (a hosted APM the app can't reach here):
 * writes every line and report to the device log.
 */
@Route(path = "/common/volcengine/service")
class VolcengineServiceImpl : IVolcengineService {

    override fun init(context: Context?) {}

    override fun log(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    override fun logEvent(event: String, message: String) {
        Log.i(event, message)
    }

    override fun reportCustomErr(message: String?, origin: String, error: Throwable?, params: Map<String, String>?) {
        Log.e(origin, "${message.orEmpty()} ${params.orEmpty()}", error)
    }
}
