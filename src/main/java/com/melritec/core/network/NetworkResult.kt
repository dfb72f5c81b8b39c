package com.melritec.core.network

import callback.RequestCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The outcome of a request awaited in a coroutine: the server's code (0 on success), its message
 * and, on success, the data.
 */
data class NetworkResult<T>(val code: Int, val message: String?, val data: T?) {
    val isSuccess: Boolean get() = code == 0
}

/** Sends the request and suspends until it is answered; cancelling the coroutine cancels it. */
suspend fun <T> NetworkRequest<T>.await(): NetworkResult<T> = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    enqueue(object : RequestCallback<T>() {
        override fun onReqSuccess(result: T) {
            if (cont.isActive) cont.resume(NetworkResult(0, null, result))
        }

        override fun onReqFailed(code: Int, message: String?) {
            if (cont.isActive) cont.resume(NetworkResult(code, message, null))
        }
    })
}
