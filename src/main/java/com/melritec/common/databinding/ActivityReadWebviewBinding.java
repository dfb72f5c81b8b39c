/*
 * Holds typed references to the views of the activity_read_webview layout, each found once by id
 * under its LinearLayout root. inflate builds the layout and passes its root to bind, which casts
 * it and fills every field. A binding made from an existing view goes straight through bind.
 */
package com.melritec.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melritec.common.R;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.common.webview.LBWebView;

/**
 * Binding of activity_read_webview: the web page screens' bar, progress, web view and error view.
 */
public final class ActivityReadWebviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView btnBack;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final LinearLayout rightAction;
    @NonNull
    public final ImageView ivReadMode;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final LBWebView webView;
    @NonNull
    public final DataErrorView errorView;
    @NonNull
    public final LinearLayout llRoot;

    private ActivityReadWebviewBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // The root is also exposed as llRoot; both fields name the same LinearLayout.
        this.llRoot = rootView;
        // findViewById searches the whole tree below the root, so these views may sit at any
        // depth.
        this.btnBack = rootView.findViewById(R.id.btn_back);
        this.ivBack = rootView.findViewById(R.id.iv_back);
        this.rightAction = rootView.findViewById(R.id.right_action);
        this.ivReadMode = rootView.findViewById(R.id.iv_read_mode);
        this.progressBar = rootView.findViewById(R.id.progress_bar);
        this.webView = rootView.findViewById(R.id.web_view);
        this.errorView = rootView.findViewById(R.id.error_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityReadWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a parent and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReadWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against the parent but not attached, so the layout params come from it. With
        // attachToParent true the parent must be non-null, and the root is added afterwards.
        View root = inflater.inflate(R.layout.activity_read_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityReadWebviewBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        return new ActivityReadWebviewBinding((LinearLayout) rootView);
    }
}
