package com.melritec.common.utils.webview;

import android.view.ViewGroup;

import com.melritec.common.base.FBaseActivity;

/**
 * The full-screen view (a video) of the web pages and their reading mode.
 */
public class ReadModeController extends WebViewFullscreenHelper implements WebViewController {

    public ReadModeController(FBaseActivity<?> activity, ViewGroup content) {
        super(activity, content);
    }
}
