package com.melritec.common.kotlin.extends_

import org.json.JSONObject

/** The child object under key, or an empty object when there is none. */
fun JSONObject.getObject(key: String?): JSONObject = optJSONObject(key ?: "") ?: JSONObject()

/** The value under name, or "" when there is none. */
fun JSONObject.value(name: String): Any = opt(name) ?: ""

fun JSONObject.putValue(name: String, value: Any?): JSONObject = put(name, value)
