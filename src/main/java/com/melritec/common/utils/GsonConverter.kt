/*
 * Copies an object by serializing it to JSON with Gson and parsing that text back as classType.
 */
package com.melritec.common.utils

import com.google.gson.Gson

/**
 * GsonConverter, 将类型的实现类转换为目标类型
 *
 */
object GsonConverter {

    /**
     * any & classType: 转换的两个对象需有相近属性
     */
    @JvmStatic
    fun <T> convert(any: T?, classType: Class<T>): T? {
        any ?: return null

        // Remains the input object if either step throws, because the catch is empty.
        var result: T? = any
        try {
            val gson = Gson()
            result = gson.fromJson(gson.toJson(any), classType)
        } catch (e: Exception) {

        }

        return  result
    }
}
