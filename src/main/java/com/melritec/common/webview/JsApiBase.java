package com.melritec.common.webview;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * A set of native methods a page calls through the JavaScript bridge: it knows the web view it
 * serves, the screen that shows it and that screen's lifecycle.
 */
public class JsApiBase {

    protected final LBWebView webView;
    protected final Activity activity;
    protected final Lifecycle lifecycle;

    public JsApiBase(LBWebView webView, Activity activity, Lifecycle lifecycle) {
        this.webView = webView;
        this.activity = activity;
        this.lifecycle = lifecycle;
    }

    public JsApiBase(LBWebView webView, Activity activity) {
        this(webView, activity, null);
    }

    public LBWebView getWebView() {
        return webView;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Answers the page's call with {"code":0,"message":"","data":data}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handlerObjectSuccess(CompletionHandler handler, Object data) {
        if (handler != null) {
            handler.complete(answer(0, "", data));
        }
    }

    /** Answers the page's call with {"code":code,"message":msg}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handlerFail(CompletionHandler handler, String msg, int code) {
        if (handler != null) {
            handler.complete(answer(code, msg, null));
        }
    }

    private static JSONObject answer(int code, String message, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("message", message);
            if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** The icons a page gives its menu rows: an image address. */
    public static class IconConfigHelper {

        public static boolean isIconEmpty(String iconConfig) {
            return android.text.TextUtils.isEmpty(iconConfig);
        }

        /** Shows the icon (from its address) beside the row's text; [placeholder] while it loads (0: none). */
        public static void applyIcon(android.widget.ImageView icon, android.widget.TextView name, String iconConfig, int placeholder) {
            icon.setVisibility(android.view.View.VISIBLE);
            com.melritec.core.image.ImageLoader.load(icon, iconConfig, placeholder);
        }
    }
}
