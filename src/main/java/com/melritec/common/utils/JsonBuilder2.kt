/*
 * Builds and reads JSON through one shared JSONObject held by a singleton, so each chained call
 * acts on whatever reset, loadJson, enterObject or selectArrayItem last set. The navigation
 * methods replace that object with a child, and the parent can no longer be reached through the
 * builder. Separate uses of the builder overwrite each other's state.
 */
package com.melritec.common.utils

import android.text.TextUtils
import com.melritec.common.kotlin.extends_.getObject as jsonObject
import com.melritec.common.kotlin.extends_.value as jsonValue
import com.melritec.common.kotlin.extends_.putValue as putJson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Json数据处理类
 */
object JsonBuilder2 {

    /**
     * Must be set by reset or loadJson first; methods without an isInitialized check throw
     * UninitializedPropertyAccessException otherwise.
     */
    private lateinit var json: JSONObject

    fun reset(): JsonBuilder2 {
        json = JSONObject()
        return this
    }

    fun loadJson(value: String?): JsonBuilder2 {
        // Null or empty text yields an empty object, and malformed text throws JSONException.
        json = if (TextUtils.isEmpty(value)) JSONObject() else JSONObject(value)
        return this
    }

    fun getValue(name: String): Any? {
        if (::json.isInitialized) {
            return json.jsonValue(name)
        }
        return null
    }
    @Throws(JSONException::class)
    fun getValueFromString(data: String?, name: String): Any? {
        // Parses the text fresh on each call and never touches the shared object.
        return (if (TextUtils.isEmpty(data)) JSONObject() else JSONObject(data)).jsonValue(name)
    }
    fun getValueFromObject(data: JSONObject?, name: String): Any? {
        data?.apply {
            return jsonValue(name)
        }
        return null
    }

    fun enterObject(key: String?): JsonBuilder2? {
        // Replaces the shared object with the child, so later puts go into the child.
        json = json.jsonObject(key)
        return this
    }

    fun getObject(key: String?): JSONObject {
        return json.jsonObject(key)
    }

    fun getJson(): JSONObject? {
        if (::json.isInitialized) {
            return json
        }
        return null
    }

    @Throws(JSONException::class)
    fun selectArrayItem(name: String, index: Int): JsonBuilder2 {
        // The element at index in the named array becomes the new shared object, converted through
        // its string form.
        json = JSONObject(JSONArray(json[name].toString()).get(index).toString())
        return this
    }

    /**
     * 转换为Map对象集合
     *
     * @param name 要转换的json对象，默认为顶层对象
     */
    fun toMap(name: String = ""): HashMap<String, Any> {
        if (!::json.isInitialized) {
            return HashMap()
        }
        val map = HashMap<String, Any>()
        val targetJson = if (TextUtils.isEmpty(name)) json else json.getJSONObject(name)
        val iterator = targetJson.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            map[key] = targetJson.jsonValue(key)
        }
        return map
    }

    fun toMapForKeys(names: Array<String>): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        names.forEach {
            // A null from jsonValue is stored as an empty string.
            map[it] = if (json.jsonValue(it) == null)  {
                ""
            } else {
                json.jsonValue(it)
            }
        }
        return map
    }

    fun put(name: String, value: Any?): JsonBuilder2 {
        // Null values are skipped, and Booleans stay booleans. Any other value is stored as its
        // string, so 5 becomes "5".
        value?.let {
            if (value is Boolean) {
                json.putJson(name, value)
            } else {
                json.putJson(name, value.toString())
            }
        }
        return this
    }

    @Throws(JSONException::class)
    fun putAll(map: HashMap<String, Any>): JsonBuilder2 {
        for (entry in map) {
            // Unlike put, this stringifies every value, Booleans included.
            json.put(entry.key, entry.value.toString())
        }
        return this
    }

    fun putArray(name: String, count: Int, builder: (index: Int, jsonObject: JSONObject) -> JSONObject): JsonBuilder2 {
        val array = JSONArray()
        if (count >= 0) {
            // The range is inclusive, so count 2 builds three items with indices 0, 1 and 2; a
            // negative count stores an empty array.
            for (i in 0..count) {
                val item = JSONObject()
                array.put(builder(i, item))
            }
        }
        json.putJson(name, array)
        return this
    }

    fun putObjectArray(name: String, builder: (builder2: JsonBuilder2, internal: JSONObject) -> JSONObject): JsonBuilder2 {
        val object2 = JSONObject()
        val array = JSONArray()
        // The object returned by builder is the only element in the array.
        array.put(builder(this, object2))
        json.putJson(name, array)
        return this
    }

}
