package com.melritec.common.rust

import android.content.Context
import appcontext.AppContextHolder

/** The engine's own stored keys (all but the tokens), kept on the device. */
object RustKeyValueStore {

    private fun file() = AppContextHolder.getContext().getSharedPreferences("rust_key_value", Context.MODE_PRIVATE)

    fun get(key: String): String? = file().getString(key, null)

    fun set(key: String, value: String) {
        file().edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        file().edit().remove(key).apply()
    }
}
