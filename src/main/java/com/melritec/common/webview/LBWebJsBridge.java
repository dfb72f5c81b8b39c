/*
 * Rebroadcasts two calls from editor pages as app events: the word count goes out on LiveEventBus
 * under "comment_edit_word_count", and the formats at the cursor go on the default EventBus as a
 * KeyBoardRefreshEvent. Each call accepts a JSONObject or any object whose text parses as JSON;
 * other input is dropped without an answer or error.
 */
package com.melritec.common.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.jeremyliao.liveeventbus.LiveEventBus;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import richevent.KeyBoardRefreshEvent;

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
        JSONObject json = toJson(msg);
        if (json != null) {
            LiveEventBus.get("comment_edit_word_count", JSONObject.class).post(json);
        }
    }

    /** The formats at the page's cursor ({"keyList": [...], "extraKeyList": [...]}), posted as a KeyBoardRefreshEvent. */
    @JavascriptInterface
    public void keyBoardRefresh(Object msg) {
        JSONObject json = toJson(msg);
        if (json != null) {
            EventBus.getDefault().post(new KeyBoardRefreshEvent(toList(json.optJSONArray("keyList")), toList(json.optJSONArray("extraKeyList"))));
        }
    }

    /**
     * Yields null for null or unparsable input, so neither method posts anything; for example
     * "abc" throws JSONException here and returns null.
     */
    private static JSONObject toJson(Object msg) {
        if (msg instanceof JSONObject) {
            return (JSONObject) msg;
        }
        try {
            return msg == null ? null : new JSONObject(msg.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A missing array gives an empty list, never null, and each entry is taken as text, so [1,
     * "b"] becomes ["1", "b"].
     */
    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
