package com.melritec.common.mvvm

/**
 * Why a list request failed: the server's code and message, carried by the request's Fail state.
 */
class NetworkCall(val code: Int, override val message: String?) : Exception(message)
