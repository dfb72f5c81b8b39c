/*
 * Lets other modules drive the news feature through an ARouter provider: turning the feed on and
 * off, refreshing it, requesting items, picking the source and tab, opening a detail and building
 * a news JavaScript API. Listeners hear about title and tab changes, and each request reports
 * through NewsActionCallback.
 */
package com.melritec.common.router.service;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.webview.LBWebView;
import com.melritec.common.webview.JsApiBase;

import java.util.ArrayList;

import org.json.JSONArray;

public interface NewsService extends IProvider {

    /**
     * Pass remove the same NewsEventListener instance that was given to add.
     */
    void removeNewsEventListener(NewsEventListener listener);
    void addNewsEventListener(NewsEventListener listener);
    void setNewsEnabled(boolean enabled) ;

    boolean isNewsVisible();

    void refreshNews();

    /**
     * The callback's three methods report the request's start, failure and success; showErrorMsg
     * and isRefresh travel with the parameter.
     */
    void requestNews(String parameter, boolean showErrorMsg, boolean isRefresh, NewsActionCallback callback);

    void setNewsSource(String source);

    void setNewsTab(String source);

    boolean isNewsLoaded();

    void openNewsDetail(FragmentActivity mContext, String type, long time, boolean showTabRefreshAction);

    JSONArray toJsonArray(ArrayList<String> jsonArray);
    JsApiBase createNewsJsApi(LBWebView webView, Activity activity);

    /**
     * titleRes is a String in onTitleChanged but an int in the three tab callbacks.
     */
    public static interface NewsEventListener {

        void onTitleChanged(String titleRes);
        void onTabSelected(int titleRes);
        void onTabReselected(int titleRes);
        void onTabUnselected(int titleRes);

    }

    public static interface NewsActionCallback {

        void onStart();
        void onFail();
        void onSuccess();

    }

}
