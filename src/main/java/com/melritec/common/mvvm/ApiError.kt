package com.melritec.common.mvvm

/** A failed request as a Mavericks Fail holds it: the server's code and message. */
class ApiError(val code: Int, override val message: String = "") : Exception(message)
