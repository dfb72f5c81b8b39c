/*
 * Wraps a mutable org.json JSONObject, held in json, in a chainable builder. Every put method
 * changes json and returns this, so calls can be chained and the result read from json at the end.
 * Nested objects and arrays are built by callbacks that each get a fresh JsonBuilder, whose json
 * is then embedded in the parent. The read helpers go through the value and getObject extensions.
 */
package com.melritec.common.utils

import android.text.TextUtils
import com.melritec.common.kotlin.extends_.getObject
import com.melritec.common.kotlin.extends_.putValue
import com.melritec.common.kotlin.extends_.value
import org.json.JSONArray
import org.json.JSONObject

class JsonBuilder(var json: JSONObject = JSONObject()) {

    /** 从 JSON 字符串安全取字段（空串用空 JSONObject） */
    fun optField(data: String?, name: String): Any? =
        (if (data.isNullOrEmpty()) JSONObject() else JSONObject(data)).value(name)

    /** 从 JSONObject 安全取字段，data 为空时返回 null */
    fun getField(data: JSONObject?, name: String): Any? =
        data?.value(name)

    /** 从 JSONObject 取子对象 */
    fun getChild(key: String?): JSONObject =
        json.getObject(key)

    /** 将当前 JSON 替换为字段 name 数组中的第 index 项，返回自身 */
    fun selectArrayItem(name: String, index: Int): JsonBuilder {
        // Replaces json with a copy of the item at index, parsed back from its string form.
        // org.json throws JSONException when name is missing, when index is out of range or when
        // the item is not an object, and json is then left unchanged.
        json = JSONObject(JSONArray(json.get(name).toString()).get(index).toString())
        return this
    }

    /** 转为 HashMap；可指定从嵌套子对象 name 转出，默认整对象 */
    fun toMap(name: String = ""): HashMap<String, Any?> =
        HashMap<String, Any?>().apply {
            // An empty name converts the whole object; otherwise getJSONObject throws
            // JSONException if name is missing or is not an object.
            val jsonObject = if (TextUtils.isEmpty(name)) json else json.getJSONObject(name)

            jsonObject.keys().forEach { key ->
                this[key] = jsonObject.value(key)
            }
        }

    /** 转为 Map，字段值为空字符串时用默认值填充 */
    fun toMapWithDefaults(names: Array<String>, defaultValue: Any? = null): HashMap<String, Any?> =
        HashMap<String, Any?>().apply {
            names.forEach {
                // Each name gets an entry. Only an exact empty-string value is replaced: with
                // defaultValue 0, a field holding "" maps to 0, and with a null defaultValue it
                // maps to "" again.
                this[it] =
                    if (json.value(it) == "") {
                        defaultValue ?: ""
                    } else {
                        json.value(it)
                    }
            }
        }

    /** 写入字段：null 忽略，Boolean 原样写入，其余用 toString 写入 */
    fun put(name: String, value: Any?): JsonBuilder {
        if (value == null) return this
        // Only Boolean keeps its type; numbers and other objects are stored as strings, so
        // put("n", 5) writes "5".
        when (value) {
            is Boolean -> json.putValue(name, value)
            else -> json.putValue(name, value.toString())
        }
        return this
    }

    /** 放入嵌套 JSONObject（value 由 callback 的 JsonBuilder 构建） */
    fun putObject(name: String, callback: (JsonBuilder) -> JsonBuilder): JsonBuilder {
        json.put(name, callback.invoke(JsonBuilder()).json)
        return this
    }

    /** 将 Map 合并进当前 JSON（value 用 toString 写入） */
    fun putAll(map: HashMap<String, Any?>): JsonBuilder {
        map.entries.forEach {
            // Every value is turned into a string, including null, which Kotlin's toString turns
            // into the text "null".
            json.put(it.key, it.value.toString())
        }
        return this
    }

    /** 放入数组：索引 idx + 每项 JsonBuilder 转 JSONObject，count 为空或不大于 0 时不写入 */
    fun putArray(name: String, count: Int?, callback: (idx: Int, jb: JsonBuilder) -> JsonBuilder): JsonBuilder {
        // With count 3 the callback runs for idx 0, 1 and 2, each with a new builder. A null, zero
        // or negative count writes nothing and leaves any existing field untouched.
        if (count != null && count > 0) {
            val array = JSONArray()
            for (i in 0 until count) {
                array.put(callback.invoke(i, JsonBuilder()).json)
            }
            json.putValue(name, array)
        }
        return this
    }

    /** 放入数组：key + value + 每项 JsonBuilder 转 JSONObject，map 为空时不写入 */
    fun <T> putMapArray(name: String, map: HashMap<String, T>?, callback: (key: String, value: T, jb: JsonBuilder) -> JsonBuilder): JsonBuilder {
        if (map != null && map.size != 0) {
            val array = JSONArray()
            // Element order follows HashMap iteration, which is not guaranteed to match insertion
            // order.
            for ((key, value) in map) {
                array.put(callback.invoke(key, value, JsonBuilder()).json)
            }
            json.putValue(name, array)
        }
        return this
    }

    /** 放入嵌套 JSONObject（callback 接收一个新的 JSONArray 与 JsonBuilder） */
    fun putArrayObject(name: String, callback: (array: JSONArray, jb: JsonBuilder) -> JsonBuilder): JsonBuilder {
        // This method does not store the JSONArray handed to the callback. Only the returned
        // builder's json is written under name, so the callback has to put the array into that
        // builder to keep it.
        val child = callback.invoke(JSONArray(), JsonBuilder()).json
        json.putValue(name, child)
        return this
    }
}
