package com.melritec.core.uitls;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;

/**
 * JSON to and from objects (Gson), and to org.json objects and maps. Bad input gives null (an
 * empty object or map for parseObject and the map readers) rather than an exception.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    private static String text(Object json) {
        if (json == null) {
            return null;
        }
        return json instanceof String ? (String) json : GSON.toJson(json);
    }

    public static <T> T fromJson(Object json, Class<T> type) {
        return fromJson(json, (Type) type);
    }

    /** A JSON array of [type] items (null when [json] is not one). */
    public static <T> java.util.List<T> fromJsonList(Object json, Class<T> type) {
        return fromJson(json, TypeToken.getParameterized(java.util.List.class, type).getType());
    }

    public static <T> T fromJson(Object json, Type type) {
        String text = text(json);
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(text, type);
        } catch (JsonParseException e) {
            LogUtils.warn("JsonUtils", "cannot read", type, e.getMessage());
            return null;
        }
    }

    public static JSONObject parseObject(String json) {
        if (json == null || json.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The fields of a JSON text, an org.json object or any object, by name. */
    public static HashMap<String, Object> toMap(Object value) {
        HashMap<String, Object> map = new HashMap<>();
        if (value == null) {
            return map;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.opt(key));
            }
            return map;
        }
        HashMap<String, Object> read = fromJson(text(value), new TypeToken<HashMap<String, Object>>() {
        }.getType());
        return read == null ? map : read;
    }

    /** A JSON object's entries (empty for anything else). */
    public static HashMap<String, Object> parseMap(String json) {
        HashMap<String, Object> read = fromJson(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        return read == null ? new HashMap<>() : read;
    }

    /** A JSON object's entries as text: a nested object or array as its JSON (empty for anything else). */
    public static HashMap<String, String> toStringMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            com.google.gson.JsonElement read = json == null ? null : com.google.gson.JsonParser.parseString(json);
            if (read != null && read.isJsonObject()) {
                for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : read.getAsJsonObject().entrySet()) {
                    com.google.gson.JsonElement v = e.getValue();
                    map.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } catch (JsonParseException e) {
            LogUtils.warn("JsonUtils", "cannot read", "map", e.getMessage());
        }
        return map;
    }

    /** A JSON array's text as an org.json array (empty for anything else). */
    public static org.json.JSONArray parseArray(String json) {
        try {
            return json == null ? new org.json.JSONArray() : new org.json.JSONArray(json);
        } catch (JSONException e) {
            return new org.json.JSONArray();
        }
    }

    /** The array's entries, as jsonArrayToArrayList: objects become fastjson JSONObjects (their text is JSON). */
    public static java.util.List<Object> toList(org.json.JSONArray array) {
        return jsonArrayToArrayList(array);
    }

    /** The array's entries as a list; objects become fastjson JSONObjects. */
    public static java.util.ArrayList<Object> jsonArrayToArrayList(org.json.JSONArray array) {
        return array == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(com.alibaba.fastjson.JSON.parseArray(array.toString()));
    }

    /** The type a callback object gives its generic interface (Callback<Foo> -> Foo), or Object. */
    public static Type typeArgument(Object callback, Class<?> genericInterface) {
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == genericInterface) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
