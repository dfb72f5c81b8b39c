package com.melritec.common.kotlin.extends_

import androidx.lifecycle.MutableLiveData

/** Sets the value (from any thread). */
fun <T> MutableLiveData<T>.update(value: T) = postValue(value)

/** Sets the current value again so the observers run. */
fun <T> MutableLiveData<T>.refresh() = postValue(this.value)

/** Sets the value at once on the main thread, posts it from any other thread. */
fun <T> MutableLiveData<T>.safeSetValue(value: T) {
    if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) setValue(value) else postValue(value)
}
