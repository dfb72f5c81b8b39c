/*
 * Shows one URL, passed in through an intent extra, inside a WebView that is built in code and
 * placed in a layout container, with a title bar, a progress bar and an error view around it.
 * initParams reads the URL and asks the screen to finish when it is empty. initViews then builds
 * and configures the WebView, attaches the two client objects and makes the first load. Every load
 * goes through loadPage: the first load, the WebView's own reload and the error view's retry. An
 * invalid URL is shown as a 403 access-denied error and no request is made. Once the first page
 * has finished, each later navigation that reaches shouldOverrideUrlLoading opens the guest main
 * screen instead.
 */
package global.melritec.android.compliance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.melritec.common.base.FBaseActivity;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.common.utils.DebugUtils;
import com.melritec.common.utils.ErrorCodeHelper;
import com.melritec.common.webview.CommonWebViewClient;
import com.melritec.common.webview.ProgressWebChromeClient;
import com.melritec.common.webview.WebViewUtils;
import com.melritec.core.uitls.NetworkUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import global.melritec.android.R;


import skin.support.content.res.SkinCompatResources;

import appcontext.AppContextHolder;

public class GuestWebViewActivity extends FBaseActivity<BasePresenter<?>> {
    /**
     * Extra key written by startIntent and read back by initParams.
     */
    private static final String EXTRA_URL = "url";
    @BindView(R.id.data_error)
    DataErrorView dataErrorView;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.titleBar)
    CustomTitleBar customTitleBar;
    @BindView(R.id.web_view_layout)
    FrameLayout webViewLayout;
    /**
     * Read once in initParams; loadPage, showNetError and error reporting all use this value.
     */
    public String mUrl;
    private WebView webView;
    /**
     * Lets the first page and its redirects load normally, then sends every later navigation to
     * the guest main screen.
     */
    private CommonWebViewClient webViewClient = new CommonWebViewClient() {

        // Set by the first onPageFinished and never cleared, so it stays true after a reload.
        private boolean pageFinished = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageFinished = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (pageFinished) {//点击链接跳转主页面
                GuestMainActivity.Companion.start(GuestWebViewActivity.this);
                // Returning true cancels the navigation inside the WebView, because the main
                // screen is opened instead.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    };
    /**
     * Copies load progress to the progress bar: at 100 the bar is hidden, and any other value
     * shows it with that value.
     */
    private WebChromeClient webChromeClient = new ProgressWebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bound bar can be null here, and the callback then does nothing.
            if (progressBar == null) return;
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    };

    /**
     * Uses the 403 branch of showNetError, so URLs that loadPage rejects get the access-denied
     * message.
     */
    private void showForbiddenError() {
        showNetError(403);
    }

    /**
     * The URL must be non-empty, or initParams finishes the activity.
     */
    public static void startIntent(Context context, String url) {
        Intent intent = new Intent(context, GuestWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guest_web;
    }

    @Override
    protected void initParams() {
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        // A null or empty extra leaves nothing to load, so finish is requested.
        if(TextUtils.isEmpty(mUrl)){
            finish();
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Overriding reload sends reloads through loadPage, so the URL check runs again each time.
        webView = new WebView(this) {
            @Override
            public void reload() {
                GuestWebViewActivity.this.loadPage();
            }
        };

        ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewLayout.addView(webView, localLayoutParams);
        configureWebView(webView);
        webView.setBackgroundColor(SkinCompatResources.getColor(this, R.color.front_bg_color_1));
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        // Retry from the error view goes to onNetWorkRefresh.
        dataErrorView.setOnErrorClickListener(this::onNetWorkRefresh);
        loadPage();
        initCloseButton();
    }


    private void loadPage() {
        if (!WebViewUtils.isValidUrl(mUrl)) {//判断是否是可加载的url
            // Posted to the WebView's queue, so the error is shown after the current call returns,
            // not during view setup.
            webView.post(this::showForbiddenError);
            return;
        }
        JSHookAop.loadUrl(webView, mUrl);
        webView.loadUrl(mUrl);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) webView.destroy();
        super.onDestroy();
    }


    /**
     * Hides the error view first. If the device reports a connection the page is loaded again;
     * otherwise code 0 shows the generic error with the last show argument true.
     */
    public void onNetWorkRefresh() {
        dataErrorView.setVisibility(View.GONE);
        if (NetworkUtils.isConnected(AppContextHolder.getContext())) {
            loadPage();

        } else {
            showNetError(0);
        }
    }

    /**
     * Cache mode is fixed once, at setup. Online uses normal caching; offline prefers cached
     * content even when it is stale. File access is on, but file URLs may not reach other origins,
     * and text zoom is pinned at 100 so the system font size does not scale pages.
     */
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        if (NetworkUtils.isConnected(AppContextHolder.getContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setTextZoom(100);
        webView.setVerticalScrollBarEnabled(false);
        //chrome://inspect
        WebView.setWebContentsDebuggingEnabled(DebugUtils.isDebug());
    }

    /**
     * Picks the error text and the last show argument by code. 403 shows the access-denied text
     * and 404 the message from getErrorMessage, both with false. Every other code, 0 included,
     * passes true. In each case the title bar is made visible and the error is reported with the
     * same message.
     */
    public void showNetError(int errorCode) {
        String errorString = ErrorCodeHelper.getErrorMessage(mUrl, errorCode);
        if (errorCode == 403) {
            dataErrorView.show(false, null, ErrorCodeHelper.getAccessDeniedMessage(mUrl), false);
        } else if (errorCode == 404) {
            dataErrorView.show(false, null, errorString, false);
        } else {
            dataErrorView.show(false, null, errorString, true);
        }
        customTitleBar.setVisibility(View.VISIBLE);
        WebViewUtils.reportError(mUrl, errorCode, errorString);
    }

    /**
     * Makes the title bar's left text menu a close control: a blank label with the close icon on
     * its right. It finishes the screen directly, while the left button goes back.
     */
    private void initCloseButton(){
        TextView leftMenu = customTitleBar.getLeftIconMenu();
        leftMenu.setVisibility(View.VISIBLE);
        leftMenu.setText(" ");
        leftMenu.setCompoundDrawablePadding(10);
        leftMenu.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinCompatResources.getDrawable(this, R.drawable.app_window_close), null);
        leftMenu.setOnClickListener(this::onCloseClick);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
