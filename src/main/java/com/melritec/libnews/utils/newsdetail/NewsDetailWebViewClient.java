package com.melritec.libnews.utils.newsdetail;

import android.app.Activity;

import com.melritec.common.webview.LBWebViewClient;

/** The news detail page's web client: the app's web client of that activity. */
public class NewsDetailWebViewClient extends LBWebViewClient {
    public NewsDetailWebViewClient(Activity activity) {
        super(activity);
    }
}
