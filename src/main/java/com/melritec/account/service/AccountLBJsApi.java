/*
 * Answers a web page that asks for the current member. It copies the stored profile JSON into a
 * map, adds the login flag and the stored token, and sends the map to the page as a JSON object
 * through the bridge's success handler. If building the JSON fails, the page gets the error's
 * message with code -1.
 */
package com.melritec.account.service;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.melritec.account.AccountManager;
import com.melritec.common.webview.JsApiBase;
import com.melritec.common.webview.LBWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import prefs.PasswordStore;
import wendu.dsbridge.CompletionHandler;

/**
 * The account's part of the web pages' JS bridge: who is logged in.
 */
public class AccountLBJsApi extends JsApiBase {

    public AccountLBJsApi() {
        this(null, null);
    }

    public AccountLBJsApi(Activity activity) {
        this(null, activity);
    }

    public AccountLBJsApi(LBWebView webView, Activity activity) {
        super(webView, activity);
    }

    /** The member's profile with the login state and the session token ("" when logged out). */
    public HashMap<String, Object> getUserInfoMap() throws JSONException {
        JSONObject info = AccountManager.getUserInfoJson();
        HashMap<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Keys are copied one at a time, and is_login and token are put after them, so these
            // two replace any profile keys of the same name.
            map.put(key, info.get(key));
        }
        map.put("is_login", AccountManager.isLoggedIn());
        map.put("token", PasswordStore.getToken());
        return map;
    }

    @JavascriptInterface
    public void lbGetUserInfo(Object msg, CompletionHandler handler) {
        try {
            handlerObjectSuccess(handler, new JSONObject(getUserInfoMap()));
        } catch (JSONException e) {
            handlerFail(handler, e.getMessage(), -1);
        }
    }
}
