package com.melritec.common.utils

/** Shows this string resource as a success toast. */
fun Int.showSuccessToast() = ToastUtils.showSuccessToast(this)

/** Shows this string resource as a failure toast. */
fun Int.showFailureToast() = ToastUtils.showErrorToast(this)
