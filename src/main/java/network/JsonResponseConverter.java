/*
 * Turns a raw JSON string into an instance of the configured Type. convert parses with fastjson2
 * when JsonConfig enables it, otherwise with fastjson; if fastjson fails, Gson is tried. Any
 * exception in convert is reported with the request path and the fastjson path is run again, so a
 * fastjson2 failure gets a second attempt. Parse failures are logged and reported to
 * JsonErrorReporter before the fastjson exception is rethrown.
 */
package network;

import android.text.TextUtils;

import appcontext.AppContextHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.google.gson.Gson;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.json.JsonConfig;
import com.melritec.core.uitls.json.JsonErrorReporter;

import java.lang.reflect.Type;

/**
 * @desc：JSON转换器
 */
public class JsonResponseConverter<T> implements ResponseConverter<String, T> {
    /**
     * Static, so setGsonFallback changes Gson retry for every converter instance at once.
     */
    private static boolean gsonFallbackEnabled;

    private final Type type;
    private final boolean allowGsonFallback;

    public JsonResponseConverter(Type type, boolean allowGsonFallback) {
        this.type = type;
        this.allowGsonFallback = allowGsonFallback;
    }

    /**
     * Only JSONException is caught here; when every fallback also fails, the fastjson exception is
     * what escapes, so callers see fastjson's message rather than Gson's.
     */
    private T parseWithFallback(String json) {
        try {
            return JSON.parseObject(json, type);
        } catch (JSONException fastJsonEx) {
            JsonErrorReporter.INSTANCE.reportParseError("responseType :" + type + "，fastjson parse error : " + fastJsonEx.getMessage());
            LogUtils.i("RespConverter-fastjson", type + " - " + fastJsonEx.getMessage());
            // A String target skips Gson: text fastjson cannot parse is returned unchanged as the
            // result.
            if (type.equals(String.class)) {
                return (T) json;
            }
            // Gson is tried only when allowed by this instance, by the global setting or in a debug
            // build; otherwise the fastjson error is thrown.
            if (!allowGsonFallback && !gsonFallbackEnabled && !AppContextHolder.isDebug()) {
                throw fastJsonEx;
            }
            try {
                return new Gson().fromJson(json, type);
            } catch (Exception gsonEx) {
                LogUtils.i("RespConverter-Gson", type + " - " + gsonEx.getMessage());
                JsonErrorReporter.INSTANCE.reportParseError("responseType :" + type + "，gson parse error : " + gsonEx.getMessage());
                // Gson's own exception is only logged and reported; the earlier fastjson error is
                // the one propagated.
                throw fastJsonEx;
            }
        }
    }

    public static void setGsonFallback(boolean enabled) {
        gsonFallbackEnabled = enabled;
    }

    @Override
    public T convert(String raw, String requestPath) {
        try {
            if (TextUtils.isEmpty(requestPath)) {
            }
            // A fastjson2 result is returned directly; its exceptions fall to the catch below,
            // which retries through the fastjson and Gson path.
            if (JsonConfig.INSTANCE.useFastjson2()) {
                return com.alibaba.fastjson2.JSON.parseObject(raw, this.type);
            }
            return parseWithFallback(raw);
        } catch (Exception e) {
            JsonErrorReporter.INSTANCE.reportConvertError(requestPath, e.getMessage());
            // This runs parseWithFallback again even when the first call was that same path, so a
            // fastjson failure there is parsed, logged and reported twice before the exception
            // leaves convert.
            return parseWithFallback(raw);
        }
    }
}
