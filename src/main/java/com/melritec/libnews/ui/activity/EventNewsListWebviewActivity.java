/*
 * Shows a routed event-news page in a themed WebView, with a bottom bar for back, close and share.
 * initParams reads the url extra and adds an https scheme when it lacks an http prefix. initViews
 * then builds the WebView, writes the theme into its user agent, attaches the clients and calls
 * loadPage. Own-site pages load only after the session cookie is synchronised, and they send the
 * header map from WebHeaderManager; other pages load plainly. A load error or a failed sync shows
 * the error view, and tapping it calls onNetWorkRefresh to reset the client and load again.
 */
package com.melritec.libnews.ui.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import app.news.NewsActionListener;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.dialog.ThirdShareDialog;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.common.uiLib.listener.ShareDialogListener;
import com.melritec.common.utils.ShareUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.common.webview.LBWebView;
import com.melritec.common.webview.ContentFetcher;
import com.melritec.common.webview.LBWebViewClient;
import com.melritec.common.webview.WebHeaderManager;
import com.melritec.common.webview.WebViewUtils;
import com.melritec.common.webview.LBWebChromeClient;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.NetworkUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.libnews.R;
import com.melritec.libnews.R2;
import com.melritec.libnews.manager.NewsPageStackManager;
import com.melritec.libnews.uiLib.BottomNavigationBar;

import java.util.HashMap;

import app.webview.WebLoadCallback;

import share.ShareData;

import appcontext.AppContextHolder;

import skin.support.SkinCompatManager;

/**
 * Page time is tracked under page id 20014 from onResume to onPause; bar clicks use the same id
 * with sub ids 1 (back), 2 (close) and 3 (each share target).
 */
@SuppressLint("NonConstantResourceId")
@Route(path = "/news/event_list")
public class EventNewsListWebviewActivity extends FBaseActivity<BasePresenter<?>> implements WebLoadCallback, NewsActionListener {

    @BindView(R2.id.progress_bar)
    ProgressBar  progressBar;
    @BindView(R2.id.web_view_layout)
    LinearLayout webViewLayout;
    @BindView(R2.id.dev_data_error_view)
    DataErrorView dataErrorView;
    @BindView(R2.id.bottom_navigation_bar)
    BottomNavigationBar bottomNavigationBar;
    /**
     * Its background is switched with the skin in applyWebTheme, together with the WebView's.
     */
    @BindView(R2.id.ll_container)
    LinearLayout llContainer;


    /**
     * Intent extra key for the page address; initParams reads it itself, so mUrl ends up holding
     * the extra with its scheme fixed.
     */
    private static final String URL_KEY = "url";
    @Autowired(name = URL_KEY, required = true)
    public  String    mUrl;
    /**
     * Created in initViews and added to webViewLayout; it is detached and destroyed in onPause
     * once the activity is finishing.
     */
    private LBWebView webView;


    /**
     * Kept as a field so reloadPage can reset it before a new load; it reports load events back
     * through the WebLoadCallback methods.
     */
    private LBWebViewClient webViewClient;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        LogUtils.i("webview", mUrl);
        webView = new LBWebView(this);
        WebViewUtils.initSettings(webView);

        // Runs before loadPage so the user agent already carries the lbtheme token when the first
        // request is sent.
        applyWebTheme();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // addView throws if the child already has a parent, so any earlier parent is cleared
        // first.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webViewLayout.addView(webView);
        webViewClient = new LBWebViewClient();
        webViewClient.setWebLoadCallback(this);
        webView.setWebViewClient(webViewClient);

        // LBWebChromeClient drives progressBar; the overrides add geolocation for own-site origins
        // and a theme call when loading completes.
        webView.setWebChromeClient(new LBWebChromeClient(progressBar, false) {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Own-site origins get location access at once; the third argument false means the
                // grant is not retained. Other origins get the default handling.
                if (WebViewUtils.isOwnUrl(origin)) {
                    callback.invoke(origin, true, false);
                    return;
                }

                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 percent the page's changeTheme function is told the current skin: any
                // non-empty skin name gives "dark-theme", an empty one gives "light-theme".
                if (newProgress == 100) {
                    boolean isDark = !TextUtils.isEmpty(SkinCompatManager.getInstance().getCurSkinName());
                    String theme = isDark ? "dark-theme" : "light-theme";
                    String js = String.format("javascript:changeTheme(\"%s\")", theme);

                    // The script's result is not needed, so the callback ignores it.
                    webView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            //The callback is invoked when the script completes, passing a JSON-encoded value of the result of the last executed expression.
                        }
                    });
                }


            }


        });
        // Registers LBJsApi on the WebView so page scripts can call into the app.
        WebViewUtils.registerJsApi(this, webView, LBJsApi.class);
        dataErrorView.setOnErrorClickListener(this::onNetWorkRefresh);
        loadPage();
        // Close is shown only when NewsPageStackManager reports more than one news page; the next
        // three calls switch off the other bar options.
        bottomNavigationBar.setCloseVisiable(NewsPageStackManager.getInstance().hasMultiple());
        bottomNavigationBar.setConfigSetting(false);
        bottomNavigationBar.setTranslateVisiable(false);
        bottomNavigationBar.setPhraiseVisiable(false);
        bottomNavigationBar.setIBottomNavigationListener(this);
    }

    /**
     * Reads the extra directly rather than waiting for injection. initViews logs and loads mUrl,
     * so the value has to be in place before that.
     */
    @Override
    protected void initParams() {
        mUrl = getIntent().getStringExtra(URL_KEY);
        fixUrlScheme();
    }


    /**
     * Replaces the lbtheme token in the user agent and sets matching background colours. The token
     * runs from "lbtheme" to the next space or the end of the string. For example, the agent "A
     * lbtheme/light B" gives originTheme "lbtheme/light", which becomes "lbtheme/dark" while a
     * skin is active.
     */
    private void applyWebTheme(){


        WebSettings webSettings = webView.getSettings();

        String agent = webSettings.getUserAgentString();

        String key="lbtheme";
        boolean isDark=!TextUtils.isEmpty(SkinCompatManager.getInstance().getCurSkinName());

        int index= agent.indexOf(key);

        int end=agent.indexOf(" ",index);
        // indexOf gives -1 when no space follows, so the token then reaches the end of the agent
        // string.
        if(end<1) end=agent.length();
        String originTheme= agent.substring(index,end);
        String newAgent=agent;
        if(isDark)
        {
            newAgent=agent.replace(originTheme,"lbtheme/dark");
            webView.setBackgroundColor(ContextCompat.getColor(this,R.color.common_color_main_bg_night));
            llContainer.setBackgroundColor(ContextCompat.getColor(this,R.color.common_color_main_bg_night));

        }else
        {
            newAgent=agent.replace(originTheme,"lbtheme/light");
            webView.setBackgroundColor(ContextCompat.getColor(this,R.color.common_color_main_bg));
            llContainer.setBackgroundColor(ContextCompat.getColor(this,R.color.common_color_main_bg));
        }
        webSettings.setUserAgentString(newAgent);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    private void fixUrlScheme() {

        if (!TextUtils.isEmpty(mUrl) && !mUrl.startsWith("http") && !mUrl.startsWith("https")) {
            mUrl = "https:" + mUrl;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_news_webview;
    }


    /**
     * Decides two things: whether loadPage sends the cookie and header, and whether back presses
     * are offered to the page.
     */
    private boolean isInternalUrl() {
        return WebViewUtils.isOwnUrl(mUrl);
    }


    /**
     * For own-site pages the token passed to the callback is not used. Once the sync succeeds, the
     * page loads with WebHeaderManager's current header map; if the sync fails, the error view is
     * shown and nothing is loaded.
     */
    private void loadPage() {
        if (isInternalUrl()) {
            WebHeaderManager.instance.synchonizeCookieAndLoadUrl(new WebHeaderManager.SessionTokenCallback() {
                @Override
                public void getToken(String token) {
                    webView.loadUrl(mUrl, WebHeaderManager.instance.getHeader());
                }

                @Override
                public void onError(int code, String msg) {
                    showNetError();
                }
            });
        } else {
            webView.loadUrl(mUrl);
        }
    }

    /**
     * Returns false, so onNetWorkRefresh leaves ContentFetcher's cache setting alone and onPause
     * goes on to destroy the view.
     */
    private boolean needsCacheClear() {
        return false;
    }


    /**
     * While the error view is visible, back closes the screen at once. External pages step back
     * through WebView history and then finish. For own-site pages, the WebView is asked
     * asynchronously whether the page defines lbClickBack, and the answer goes to handleJsBack; if
     * that check throws, the activity finishes.
     */
    @Override
    public void onBackPressed() {

        if(dataErrorView.getVisibility()==View.VISIBLE)
        {
            finish();
            return;
        }

        if (!isInternalUrl()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return;
        }

        try {
            webView.hasJavascriptMethod("lbClickBack", (Boolean sss) -> {

                handleJsBack(sss);
            });
        } catch (Exception e) {
            finish();
            return;
        }
    }

    /**
     * When the page defines lbClickBack, the back action is handed to it with an empty JSON object
     * and its reply is ignored. Otherwise back falls back to history, then finish.
     */
    private void handleJsBack(Boolean sss) {
        if (sss) {
            JSONObject empty = new JSONObject();
            webView.callHandler("lbClickBack", new Object[]{empty}, value -> {
            });
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }


    @Override
    public void onLoadStarted() {

    }

    /**
     * Any error the client reports replaces the page with the error view.
     */
    @Override
    public void onErrorReceived(int errorCode) {
        showNetError();
    }


    private void reloadPage() {
        webViewClient.reset();
        loadPage();
    }

    /**
     * The error view is hidden first and shown again straight away when offline, so a retry
     * without a connection leaves the error in place; with a connection the page loads again.
     */
    public void onNetWorkRefresh() {
        dataErrorView.setVisibility(View.GONE);
        if (!NetworkUtils.isConnected(AppContextHolder.getContext())) {
            showNetError();
        } else {
            if (needsCacheClear()) {

                ContentFetcher.getInstance().setCacheEnabled(false);
            }

            reloadPage();
        }
    }


    public void showNetError() {
        dataErrorView.show(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LbTrackerManager.trackPageStart("20014");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LbTrackerManager.trackPageEnd("20014");

        // The WebView is kept across an ordinary pause and torn down only when the activity is
        // finishing.
        if (isFinishing()) {
            if (webView.getParent() != null) {

                needsCacheClear();
                if (webView != null && !needsCacheClear()) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                    webView.destroy();
                }
            }
        }
    }

    /**
     * Copies the page's values into the share data. Each target the user picks is tracked as click
     * 3 with the share url and the target name under share_way.
     */
    private void showShareDialog(String shareTitle, String shareDesc, String shareUrl, String shareImgUrl) {
        ShareData shareData = ShareUtils.createShareData();
        String targetUrl = shareUrl;
        shareData.title = shareTitle;
        shareData.text = shareDesc;
        shareData.setTargetUrl(shareUrl);
        shareData.drawableResUrl = shareImgUrl;

        ThirdShareDialog shareDialog = ThirdShareDialog.newInstance(shareData);
        shareDialog.setShareListener(new ShareDialogListener() {
            @Override
            public void share(String target) {
                HashMap<String, String> params = new HashMap<>();
                params.put("share_way", target);
                LbTrackerManager.trackClickWithParams("20014", 3, targetUrl, params);
            }

            @Override
            public void dismiss() {

            }
        });
        shareDialog.show(getSupportFragmentManager());
    }


    @Override
    public void clickBack() {
        // Finishes first and tracks afterwards; close instead shuts every news page through
        // NewsPageStackManager.
        finish();
        LbTrackerManager.trackClick("20014", 1);
    }

    @Override
    public void clickClose() {
        NewsPageStackManager.getInstance().closeAll();
        LbTrackerManager.trackClick("20014", 2);
    }

    @Override
    public void clickShare() {


        // Runs the page's getShareInfo function; WebView hands back the result as a JSON-encoded
        // string for shareFromPageInfo.
        webView.evaluateJavascript("javascript:getShareInfo()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                shareFromPageInfo(s);
            }
        });
    }

    private void shareFromPageInfo(String param) {

        // The dialog opens only if the parsed map has entries. Any of title, desc, url or imgUrl
        // that is missing is passed on as null.
        HashMap<String, String> shareMap = JsonUtils.toStringMap(param);

        if (!CollectionUtils.isEmpty(shareMap)) {
            String shareTitle = shareMap.get("title");
            String shareDesc = shareMap.get("desc");
            String shareUrl = shareMap.get("url");
            String shareImgUrl = shareMap.get("imgUrl");

            showShareDialog(shareTitle, shareDesc, shareUrl, shareImgUrl);
        }
    }
}
