/*
 * Holds the views of a news detail page shown in a plain WebView: a title bar with back, close and
 * share views, a progress bar and an error view, each looked up once by id in a root that is
 * already inflated.
 */
package com.melritec.libnews.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.uiLib.DataErrorView;
import com.melritec.libnews.R;

/**
 * Binding for news_activity_news_detail_risk.xml.
 */
public class NewsActivityNewsDetailRiskBinding extends ViewDataBinding {
    /**
     * The title bar and its three buttons are typed as plain View, so callers can set clicks and
     * visibility but must cast for anything more specific.
     */
    @NonNull
    public final View titleBar;
    @NonNull
    public final View btnBack;
    @NonNull
    public final View btnClose;
    @NonNull
    public final View btnShare;
    @NonNull
    public final ProgressBar progressBar;
    /**
     * A platform WebView, not the LBWebView the course bindings use, so that class's extras are
     * not available through this field.
     */
    @NonNull
    public final WebView webView;
    @NonNull
    public final DataErrorView errorView;

    /**
     * All seven lookups run once here on the given root.
     */
    protected NewsActivityNewsDetailRiskBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        btnBack = root.findViewById(R.id.btn_back);
        btnClose = root.findViewById(R.id.btn_close);
        btnShare = root.findViewById(R.id.btn_share);
        progressBar = root.findViewById(R.id.progress_bar);
        webView = root.findViewById(R.id.web_view);
        errorView = root.findViewById(R.id.error_view);
    }

    @NonNull
    public static NewsActivityNewsDetailRiskBinding bind(@NonNull View root) {
        return new NewsActivityNewsDetailRiskBinding(root);
    }
}
