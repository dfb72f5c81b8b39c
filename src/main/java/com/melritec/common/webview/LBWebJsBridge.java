package com.melritec.common.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.jeremyliao.liveeventbus.LiveEventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native methods of the app's editor pages.
 */
public class LBWebJsBridge extends JsApiBase {

    public LBWebJsBridge(LBWebView webView, Activity activity) {
        super(webView, activity);
    }

    /** The page's word count ({"count", "origin_count"}), posted as "comment_edit_word_count". */
    @JavascriptInterface
    public void editWordCount(Object msg) {
        JSONObject json = null;
        if (msg instanceof JSONObject) {
            json = (JSONObject) msg;
        } else if (msg != null) {
            try {
                json = new JSONObject(msg.toString());
            } catch (JSONException ignored) {
            }
        }
        if (json != null) {
            LiveEventBus.get("comment_edit_word_count", JSONObject.class).post(json);
        }
    }
}
