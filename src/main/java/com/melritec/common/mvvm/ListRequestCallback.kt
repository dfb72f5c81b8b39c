/*
 * Callbacks across a paged request's lifecycle; only success and failure must be implemented, and
 * isRefresh defaults to true.
 */
package com.melritec.common.mvvm

/**
 * 分页数据请求回调
 */
interface ListRequestCallback {
    fun requestStart(isRefresh: Boolean = true) {}
    fun requestSuccess(isRefresh: Boolean = true, result: Any? = null)
    fun requestFailure(isRefresh: Boolean = true, code: Int? = -1, message: String? = null)
    fun requestCancel(isRefresh: Boolean = true, message: String? = null) {}
}
