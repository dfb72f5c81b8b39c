/*
 * Collects static helpers for serialization and formatting. The main one is reflection-based
 * conversion of an object's public fields into a JSONObject: toJson drives putFieldToJson for each
 * field and skips names in EXCLUDED_FIELD_NAMES. Map values become nested JSON objects and
 * ArrayList values become JSON arrays. The other helpers format camera sizes and float arrays, do
 * URL-safe Base64 encoding, extract part of a file name and look up the app version.
 */
package com.drabelio.zeta.bio.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Base64;

import com.drabelio.zeta.platform.util.Logger2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReflectionJsonUtils {

    /**
     * Field names left out of toJson output. The list from Arrays.asList is fixed-size, so change
     * it by replacing the list rather than calling add.
     */
    public static List<String> EXCLUDED_FIELD_NAMES = Arrays.asList("license");

    private ReflectionJsonUtils() {
    }

    /**
     * Convert json object to map
     *
     * @return Map<String, Object>
     * @throws Exception
     */
    private static Map<String, Object> jsonToMap(JSONObject jsonObject)
            throws Exception {
        // Copies each top-level key as it is. Nested JSONObject and JSONArray values stay as
        // objects and are not converted. A null input gives an empty map.
        Map<String, Object> data = new HashMap<String, Object>();
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                data.put(key, value);
            }
        }
        return data;
    }

    public static String sizesToString(List<Camera.Size> sizes) {
        StringBuilder result = new StringBuilder();
        // The list must not be null. Each size is written as width*height followed by a semicolon,
        // so 640x480 and 1280x720 give "640*480;1280*720;".
        for (Camera.Size size : sizes) {
            result.append(size.width).append("*").append(size.height);
            result.append(";");
        }
        return result.toString();
    }

    public static String base64Encode(byte[] src) {
        // URL_SAFE uses '-' and '_' instead of '+' and '/', and NO_WRAP keeps the output on a
        // single line.
        final int base64Url = Base64.URL_SAFE | Base64.NO_WRAP;
        return Base64.encodeToString(src, base64Url);
    }

    public static String floatsToString(float[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        // Every value is followed by a comma, so {1.5f, 2f} gives "1.5,2.0,".
        for (float f : data){
            result.append(f);
            result.append(",");
        }
        return result.toString();
    }

    /**
     * For example, "img_front.jpg" gives "front". With no underscore the start index is 0. A
     * missing dot, or a dot before the first underscore, makes substring throw.
     */
    public static String extractBetweenUnderscoreAndDot(String fileName) {
        // 找到下划线和点号的索引位置
        int underscoreIndex = fileName.indexOf("_");
        int dotIndex = fileName.indexOf(".");

        // 提取第一个下划线之后、第一个点号之前的字符串
        return fileName.substring(underscoreIndex + 1, dotIndex);
    }

    /**
     * 获取当前版本名
     *
     * @return 当前版本名
     */
    public static String getVersionName(Context context) {
        try {
            // Returns the versionName of the installed package, or an empty string if the package
            // lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.printException(e);
            return "";
        }
    }

    private static void putFieldToJson(Object object, JSONObject json, Field field) {
        try {
            // Map values become a nested JSONObject of their entries. Only an ArrayList, not other
            // List types, becomes a JSONArray, with its elements read as strings. Any other value
            // is put directly. A JSON or access error is printed and the key is left out.
            if (field.get(object) instanceof Map) {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) field.get(object)).entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                json.put(field.getName(), jsonObject);
            } else if (field.get(object) instanceof ArrayList) {
                JSONArray jsonArray = new JSONArray();
                for (String entry : (List<String>) field.get(object)) {
                    jsonArray.put(entry);
                }
                json.put(field.getName(), jsonArray);
            } else {
                json.put(field.getName(), field.get(object));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject toJson(final Object object) {
        JSONObject json = new JSONObject();
        if (object != null) {
            // getFields lists only public fields, inherited ones included, so non-public state
            // never appears in the JSON.
            Field[] fields = object.getClass().getFields();
            if (fields == null || fields.length == 0) {
                fields = object.getClass().getFields();
            }
            int len = fields.length;
            for (int k = 0; k < len; ++k) {
                Field field = fields[k];
                field.setAccessible(true);
                if(EXCLUDED_FIELD_NAMES.contains(field.getName()))
                    continue;
                putFieldToJson(object, json, field);
            }
        }
        return json;
    }

    /**
     * Convert an object to map contains all the fields including private.
     *
     * @return Map<String, Object>
     * @throws Exception
     */
    private static Map<String, Object> toFieldMap(Object object)
            throws Exception {
        // Unlike toJson, this reads the fields declared on the class itself, private ones included
        // but not inherited. It falls back to public fields only when none are declared. A null
        // input gives null.
        if (object == null) {
            return null;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        Field[] fields = object.getClass().getDeclaredFields();
        if (fields == null || fields.length == 0) {
            fields = object.getClass().getFields();
        }
        int len = fields.length;
        for (int k = 0; k < len; ++k) {
            Field field = fields[k];
            field.setAccessible(true);
            data.put(field.getName(), field.get(object));
        }
        return data;
    }

}
