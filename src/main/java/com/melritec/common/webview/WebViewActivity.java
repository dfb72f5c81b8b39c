/*
 * Hosts an in-app browser screen. Launch extras (URL, title, share data, fund counter id and
 * flags) are read, the URL is normalized, and request headers are built. An LBWebView is then
 * created with custom chrome and view clients, the JS API class is registered on it, and the page
 * is loaded, after a cookie sync when WebHeaderManager asks for one. Page callbacks set pageLoaded
 * and httpErrorReceived, which drive back handling and error views. Results of activities started
 * for JS calls return through onActivityResult to listener fields or per-request-code listeners.
 * EventBus events let other screens close it, reload it or change trade state. initViews relies on
 * mUrl, fitsStatusBar, useCookieSync and requestHeaders, which initParams sets.
 */
package com.melritec.common.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.fastjson.JSONObject;
import com.melritec.common.R;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.dialog.ThirdShareDialog;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.BaseStock;
import com.melritec.common.global.entity.SkinLoadComplete;
import com.melritec.common.global.entity.js.JsBridgeNativeBar;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.manager.ThemeFollowManager;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.FollowAgentService;
import com.melritec.common.router.service.FollowService;
import com.melritec.common.router.service.IVolcengineService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.router.service.WealthService;
import com.melritec.common.router.UrlRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.common.uiLib.dialog.MediaPickerDialog;
import com.melritec.common.uiLib.indicate.SwitchIndicator;
import com.melritec.common.utils.ErrorCodeHelper;
import com.melritec.common.utils.UrlBuilder;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.utils.AppUtils;
import com.melritec.common.utils.track.NewsTrackReporter;
import com.melritec.common.utils.webview.ReadModeController;
import com.melritec.common.webview.helper.WebViewStatusHelper;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.UrlParamUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.NetworkUtils;
import com.melritec.core.uitls.DeviceUtils;
import com.melritec.core.uitls.ValidationUtils;
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper;
import com.melritec.core.uitls.systemui.SystemUiUtils;
import com.melritec.qiyu.QiyuController;
import com.melritec.qiyu.QiyuSDK;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appcontext.AppContextHolder;
import listeners.BooleanCallback;
import event.AuthenticatorEvent;
import events.H5NotifyEvent;
import loginevents.GuestRegisterEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import route.RouteUrlHelper;
import share.ShareData;
import prefs.PasswordStore;
import webevent.CloseNotTopWebEvent;
import webevent.CloseWebEvent;
import webevent.CloseWebUrlEvent;
import app.webview.WebLoadCallback;
import weburl.UrlWhitelist;
import weburl.WebConstants;

/**
 * Reachable through the router path /common/webview or through startIntent. As a WebLoadCallback
 * it receives load start, finish and error reports from the web view.
 */
@Route(path = "/common/webview")
@SuppressLint("NonConstantResourceId")
public class WebViewActivity extends FBaseActivity<BasePresenter<?>> implements WebLoadCallback , ThemeFollowManager.ThemeFollowListener {

    /**
     * Title bar modes for setTitleBarStyle. NO_BAR and COMMON_BAR are public for callers, while
     * SHARE_BAR and FOLLOW_BAR are only chosen inside setTitleBarStyle from shareInfo and
     * fundCounterId.
     */
    public static final int NO_BAR = 1;
    public static final int COMMON_BAR = 3;
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_ID = "id";
    private static final String KEY_IS_QIYU_CLIENT = "is_qiyu_client";
    private static final int SHARE_BAR = 2;
    private static final int FOLLOW_BAR = 4;
    @BindView(7029)
    CustomTitleBar customTitleBar;
    @BindView(6802)
    SmartRefreshLayout webViewLayout;
    @BindView(7650)
    ProgressBar pg1;
    @BindView(7027)
    SwitchIndicator switchIndicator;
    @BindView(7410)
    ViewGroup llRoot;
    @BindView(8185)
    DataErrorView dataErrorView;
    /**
     * Passed to setTitleBarStyle during view setup and on every reload. This class never assigns
     * it, so it stays 0 and matches no case unless a subclass sets it or shareInfo or
     * fundCounterId forces a style.
     */
    protected int barStyle;
    private IVolcengineService volcengineService = ServiceRouter.INSTANCE.volcengineService();
    /**
     * Holds one pending listener per request code, keyed by the code's decimal string, e.g. 34
     * becomes "34". A second listener for the same code replaces the first, and a result removes
     * the entry, so each listener fires at most once.
     */
    private HashMap<String, LBJsApi.ActivityResultListener> activityResultCallbacks = new HashMap<>();
    private final AccountService accountService;
    private final FollowService followService;
    @Autowired(name = "share_info")
    public ShareData shareInfo;
    @Autowired(name = "is_qiyu_client")
    public boolean isQiyuClient;
    @Autowired(name = "forceControlRightBar")
    public boolean forceControlBar;
    @Autowired(name = "extra_params_json")
    public String extraParamsJson;
    /**
     * A non-empty value, from the extra or parsed from a fund detail URL, forces FOLLOW_BAR ahead
     * of SHARE_BAR and makes interceptRightBarConfig return true.
     */
    @Autowired(name = "fundCounterId")
    public String fundCounterId;
    /**
     * checkCloseButton also turns this on for URLs that WebViewUtils.isOwnUrl rejects.
     */
    @Autowired(name = "isShowCloseBtn")
    protected boolean isShowCloseBtn;
    @Autowired(name = "from")
    public String mFrom;
    @Autowired(name = "id")
    public String mId;
    /**
     * In SHARE_BAR mode, true hides the share button.
     */
    @Autowired(name = "sensitive")
    public boolean mSensitive;
    @Autowired(name = "url")
    public String mUrl;
    @Autowired(name = "title")
    public String title;
    private LBJsApi.ScanResultListener onScanResultListener;
    @Deprecated(since = "LBJsApi 已改为 ActivityResultHelper")
    private LBJsApi.GetImagesResultListener onGetImagesResultListener;
    @Deprecated(since = "LBJsApi 已改为 ActivityResultHelper")
    private LBJsApi.GetFileResultListener onGetFileResultListener;
    private LBJsApi.ChooseStockListener onChooseStockListener;
    private LBJsApi.GetPageResultListener onGetPageResultListener;
    private LBJsApi.JsRequestListener onJsRequestListener;
    /**
     * Pending WebView file-chooser callback. Every path that answers it resets it to null, so the
     * page gets exactly one answer per chooser request.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private HashMap<String, Object> extraParams;
    /**
     * Sent with every loadUrl. For own URLs the headers come from WebHeaderManager for this
     * session, otherwise the map is empty, and loadUrl fetches them again after a cookie sync.
     */
    private Map<String, String> requestHeaders;
    /**
     * Device id followed by the launch time in milliseconds. It keys the header set and tags
     * load-time tracking.
     */
    private String sessionId;
    @Autowired(name = "refresh")
    public boolean refresh;
    @Autowired(name = "api")
    public Class mJsApi;
    private TradeService.TradeVerifyListener checkTradeTokenListener;
    private LBJsApi.ProgressListener onPassportScanResultListener;
    private boolean fitsStatusBar;
    /**
     * Set only by onLoadFinished and never cleared. Until it is set, back closes the screen, and
     * Qiyu link handling in shouldOverrideUrlLoading stays off.
     */
    private boolean pageLoaded;
    /**
     * True after a 500 response for the main URL. The next finished load clears it.
     */
    private boolean httpErrorReceived;
    /**
     * Becomes true once the page fails to answer the lbClickBack probe in time. From then on, back
     * presses skip the probe and use native history.
     */
    private boolean jsBackHandled;
    private String pageTitle;
    private LBWebChromeClient webChromeClient;
    private LBWebViewClient webViewClient;
    private long loadStartTime;
    /**
     * Read only when initViews builds the chrome client, so setNeedHideWebView must be called
     * before that to have any effect.
     */
    private boolean needHideWebView;
    private LBWebView webView;
    private boolean useCookieSync = false;
    /**
     * Enables the extra load and finish tracking for risk-assessment pages.
     */
    private boolean riskAssessEnabled = false;

    public WebViewActivity() {
        ServiceRouter router = ServiceRouter.INSTANCE;
        accountService = router.accountService();
        followService = router.followService();
    }

    /**
     * Starts the screen with only the url and title extras, so share, follow and the other flags
     * keep their defaults.
     */
    public static void startIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    public void setOnGetPageResultListener(LBJsApi.GetPageResultListener listener) {
        this.onGetPageResultListener = listener;
    }

    @Deprecated(since = "LBJsApi 已改为 ActivityResultHelper")
    public void setOnGetFileResultListener(LBJsApi.GetFileResultListener listener) {
        this.onGetFileResultListener = listener;
    }

    @Deprecated(since = "LBJsApi 已改为 ActivityResultHelper")
    public void setOnGetImagesResultListener(LBJsApi.GetImagesResultListener listener) {
        this.onGetImagesResultListener = listener;
    }

    public void setOnJsRequestListener(LBJsApi.JsRequestListener listener) {
        this.onJsRequestListener = listener;
    }

    public void setOnScanResultListener(LBJsApi.ScanResultListener onScanResultListener) {
        this.onScanResultListener = onScanResultListener;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_webview;
    }

    @Override
    protected void initParams() {
        // Rereads the url extra through the overridable parseUrl, replacing any value injected
        // into mUrl.
        this.mUrl = parseUrl();
        this.pageTitle = getIntent().getStringExtra(KEY_TITLE);
        this.isQiyuClient = getIntent().getBooleanExtra(KEY_IS_QIYU_CLIENT, false);
        // extraParams must be parsed before initFitsStatusBar runs below, because a
        // lbFitsStatusBar key in it overrides the URL.
        if (!TextUtils.isEmpty(this.extraParamsJson)) {
            this.extraParams = JsonUtils.toMap(JsonUtils.parseObject(this.extraParamsJson));
        }
        if (getIntent().hasExtra("id")) {
            this.mId = getIntent().getStringExtra("id");
        }
        // With no "api" extra, the default LBJsApi class is the one registered on the web view.
        if (this.mJsApi == null) {
            this.mJsApi = LBJsApi.class;
        }
        // Normalizing first means isOwnUrl, the risk-assess check and parseFundCounterId all see
        // the final URL, including any https prefix and appended parameters.
        normalizeUrl();
        LogUtils.i("orginal_url", this.mUrl);
        initFitsStatusBar();
        this.sessionId = DeviceUtils.getDeviceId() + System.currentTimeMillis();
        // Only own URLs get WebHeaderManager headers and cookie sync in initWebView. Other sites
        // start with an empty header map.
        this.useCookieSync = WebViewUtils.isOwnUrl(this.mUrl);
        if (useCookieSync) {
            requestHeaders = WebHeaderManager.instance.getHeader(sessionId);
        } else {
            requestHeaders = new HashMap<>();
        }
        // Runs only when no fundCounterId extra was given.
        parseFundCounterId();
        riskAssessEnabled = mUrl != null && mUrl.contains("risk-assess-hk");
    }

    /**
     * Turns on edge-to-edge layout when the query parameter lbFitsStatusBar is "1", or when the
     * text "lbFitsStatusBar=1" appears anywhere in the URL. A lbFitsStatusBar key in
     * extra_params_json then overrides both in either direction. For example,
     * {"lbFitsStatusBar":0} turns it off even when the URL carries =1.
     */
    private void initFitsStatusBar() {
        fitsStatusBar = "1".equals(UrlParamUtils.getQueryParameter(this.mUrl, "lbFitsStatusBar"));
        if (!fitsStatusBar) {
            if (mUrl != null && mUrl.contains("lbFitsStatusBar=1")) {
                fitsStatusBar = true;
            }
        }
        if (!CollectionUtils.isEmptyMap(extraParams) && extraParams.containsKey("lbFitsStatusBar")) {
            fitsStatusBar = "1".equals(String.valueOf(extraParams.get("lbFitsStatusBar")));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        // Must run before initCloseButton at the end of this method, because it can turn
        // isShowCloseBtn on for external URLs.
        checkCloseButton(mUrl);
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> onBackClickLambda(v));

        adjustTitleBarLayout();
        // The guard avoids EventBus's error on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!TextUtils.isEmpty(this.pageTitle)) {
            customTitleBar.getTitleBarTitle().setText(this.pageTitle);
        }
        // Reload re-requests the current URL through the same two calls as loadUrl, so reloads
        // carry requestHeaders again.
        webView = new LBWebView(this) {

            @Override
            public void reload() {
                JSHookAop.loadUrl(webView, webView.getUrl(), requestHeaders);
                webView.loadUrl(webView.getUrl(), requestHeaders);
            }
        };
        WebViewUtils.initWebView(webView, useCookieSync);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webViewLayout.addView(webView, layoutParams);
        webView.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(WebViewActivity.this, R.color.front_bg_color_1));
        setTitleBarStyle(barStyle);
        // File chooser requests go to handleFileChooser first. The default chrome handling runs
        // only when that method declines.
        webChromeClient = new LBWebChromeClient(pg1, needHideWebView) {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (handleFileChooser(filePathCallback, fileChooserParams)) {
                    return true;
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        };
        webChromeClient.setReadModeController(new ReadModeController(this, llRoot));
        webView.setWebChromeClient(webChromeClient);
        webViewClient = new LBWebViewClient(this) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView1, WebResourceRequest webResourceRequest) {
                String url = webResourceRequest.getUrl().toString();
                // Links containing the bind-phone keyword are intercepted only for users with no
                // phone number. Such users are sent to the H5 bind page if the config switch is
                // on, otherwise to native binding if the account allows it, otherwise to phone
                // verification. The navigation is consumed in all three cases.
                if (!TextUtils.isEmpty(url) && url.contains(CommonConst.CommonUrls.BIND_PHONE_KEYWORD)) {
                    if (TextUtils.isEmpty(accountService.getPhoneNumber())) {
                        if (ConfigManager.getInstance().isSwitchOn("user_binding_phone_h5_enable")) {
                            ServiceRouter.INSTANCE.bindPhoneWeb(CommonConst.CommonUrls.getBindPhoneUrl()).navigation();
                        } else if (accountService.isPhoneBindable()) {
                            ServiceRouter.INSTANCE.bindPhone(0).navigation();
                        } else {
                            ServiceRouter.INSTANCE.verifyPhone(0, accountService.getAccountInfoJson()).navigation();
                        }
                        return true;
                    }
                }
                // Returning true for a URL that UrlWhitelist rejects cancels the navigation
                // without opening anything.
                if (!UrlWhitelist.INSTANCE.isAllowed(url)) {
                    return true;
                }
                // On Qiyu pages that have finished loading, routable links go to the Qiyu
                // controller first. Only a true from onURLClicked consumes the link.
                if (isQiyuClient && pageLoaded && UrlRouter.canHandle(url)) {
                    QiyuController controller = QiyuSDK.getController();
                    if (controller != null)
                        if (controller.onURLClicked(WebViewActivity.this, url))
                            return true;
                }
                return super.shouldOverrideUrlLoading(webView1, webResourceRequest);
            }
        };
        webViewClient.setOnSslErrorListener((v, handler, error) -> onSslError(v, handler, error));
        // The client gets the close-button flag after checkCloseButton has already adjusted it.
        webViewClient.setShowCloseBtn(isShowCloseBtn);
        webViewClient.setActivity(this);
        webView.setWebViewClient(webViewClient);
        webView.setOnPageCallback(this);
        WebViewUtils.registerJsApi(this, webView, mJsApi);
        dataErrorView.setOnErrorClickListener(this::onNetWorkRefresh);
        loadUrl();
        //观察加载状态
        new WebViewStatusHelper(this, getWindow(), getRootView(), webView, webViewLayout, this::getPageLoaded);

        ThemeFollowManager.INSTANCE.register(this);
        initCloseButton();
        // An authenticator event cancels any pending trade-token check.
        AppUtils.observe(this, "authenticator_event", AuthenticatorEvent.class, this::onAuthenticatorEvent);
    }

    private Boolean getPageLoaded() {
        return pageLoaded;
    }

    private void onAuthenticatorEvent(AuthenticatorEvent event){
        cancelCheckTradeToken();
    }

    /**
     * 关注当前基金
     */
    private void followFundCounter() {
        if (TextUtils.isEmpty(fundCounterId)) {
            return;
        }
        NewsTrackReporter.INSTANCE.track("pub_detail_button", "like", fundCounterId, null);
        // When the agent service calls onResult, the follow is recorded in followService under the
        // URL's name parameter and the icon switches to followed. onEmpty changes nothing.
        ServiceRouter.INSTANCE.followAgentService().follow(getUrlName(), fundCounterId, new BooleanCallback() {

            @Override
            public void onEmpty() {

            }

            @Override
            public void onResult(boolean result) {
                followService.onFollowed(fundCounterId, getUrlName());
                customTitleBar.setRightButtonDrawable(R.mipmap.common_stock_item_follow);
            }
        });
    }

    /**
     * Returns the "name" query parameter of mUrl, which is null when absent.
     */
    private String getUrlName() {
        return UrlParamUtils.getQueryParameter(this.mUrl, "name");
    }

    /**
     * 取消关注某只基金
     */
    private void unfollowFundCounter() {
        if (TextUtils.isEmpty(fundCounterId)) {
            return;
        }
        // On onResult only the icon switches back to unfollowed.
        ServiceRouter.INSTANCE.followAgentService().unfollow(fundCounterId, new BooleanCallback() {

            @Override
            public void onEmpty() {

            }

            @Override
            public void onResult(boolean result) {
                customTitleBar.setRightButtonDrawable(R.mipmap.market_iv_stock_detail_unfollow);
            }
        });
    }

    /**
     * Returns true once it owns the callback, and false to let the default chrome handling run.
     * Only Qiyu pages in open or open-multiple mode with accept types qualify. Any image/ or
     * video/ type opens MediaPickerDialog limited to those kinds, otherwise the system chooser
     * opens. For example, ["image/png","application/pdf"] shows the dialog with images only, and
     * its select-file option falls back to the system chooser.
     */
    private boolean handleFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (!isQiyuClient || !(fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN
                || fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE)
                || acceptTypes == null || acceptTypes.length == 0) {
            return false;
        }
        boolean acceptImages = false;
        boolean acceptVideos = false;
        for (String acceptType : acceptTypes) {
            if (acceptType.startsWith("image/")) {
                acceptImages = true;
            } else if (acceptType.startsWith("video/")) {
                acceptVideos = true;
            }
        }
        if (acceptImages || acceptVideos) {
            MediaPickerDialog dialog = new MediaPickerDialog();
            dialog.setPickImage(acceptImages)
                    .setPickVideo(acceptVideos);
            dialog.setListener(new MediaPickerDialog.MediaPickerListener() {

                @Override
                public void onPicked(File file) {
                    // A picked file answers with a single URI and then frees the callback.
                    WebViewActivity.this.filePathCallback.onReceiveValue(new Uri[]{ValidationUtils.toUri(file)});
                    WebViewActivity.this.filePathCallback = null;
                }

                @Override
                public void onSelectFile() {
                    // Passes the original callback on, and startFileChooser stores it again before
                    // launching.
                    startFileChooser(filePathCallback, fileChooserParams);
                }

                @Override
                public void onCancel() {
                    WebViewActivity.this.filePathCallback.onReceiveValue(null);
                    WebViewActivity.this.filePathCallback = null;
                }

                @Override
                public void onFail() {
                    WebViewActivity.this.filePathCallback.onReceiveValue(null);
                    WebViewActivity.this.filePathCallback = null;
                }
            });
            // Stored before the dialog is shown, so its listener methods can answer the callback.
            this.filePathCallback = filePathCallback;
            dialog.show(getSupportFragmentManager(), "pick_file_dialog");
        } else {
            startFileChooser(filePathCallback, fileChooserParams);
        }
        return true;
    }

    /**
     * Launches the chooser Intent with request code 35, which handleActivityResultFile claims. If
     * the launch throws, the page is answered with null at once, so it is not left waiting.
     */
    private boolean startFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (filePathCallback != null && fileChooserParams != null) {
            Intent intent = fileChooserParams.createIntent();
            try {
                this.filePathCallback = filePathCallback;
                startActivityForResult(intent, 35);
                return true;
            } catch (Throwable e) {
                filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Shows the SSL failure through showSslError, which replaces the page with the error view.
     */
    private void onSslError(WebView view, SslErrorHandler handler, SslError error) {
        showSslError(error);
    }

    @SensorsDataInstrumented
    private void onShareClick(View view) {
        share();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void share() {
        ThirdShareDialog.newInstance(shareInfo).show(getSupportFragmentManager());
    }

    /**
     * Toggles based on followService's current state and tracks the click with the matching action
     * label.
     */
    @SensorsDataInstrumented
    private void onFollowClick(View view) {
        if (followService.isFollowed(fundCounterId)) {
            unfollowFundCounter();
            LbTrackerManager.trackClick("90000", 13, "取消");
        } else {
            followFundCounter();
            LbTrackerManager.trackClick("90000", 13, "关注");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 重新加载页面
     */
    private void reloadPage() {
        // Reapplies the bar style and resets the view client state before loading mUrl again, the
        // same way the first load does.
        setTitleBarStyle(barStyle);
        webViewClient.reset();
        loadUrl();
    }

    /**
     * Decides in onBackPressed whether the page is asked through lbClickBack before native back.
     */
    private boolean isInternalUrl() {
        return WebViewUtils.isWhiteListUrl(mUrl);
    }

    /**
     * Claims only request code 35 while a callback is pending. The field is cleared before
     * answering, so a repeated result cannot reach the same callback. A null Intent, for example
     * from a cancelled chooser, answers null immediately. Otherwise the files are copied on
     * EXECUTOR behind a progress indicator.
     */
    private boolean handleActivityResultFile(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 35 && filePathCallback != null) {
            final ValueCallback<Uri[]> vcb = filePathCallback;
            filePathCallback = null;
            if (data == null) {
                vcb.onReceiveValue(null);
            } else {
                showProgress();
                ThreadUtils.EXECUTOR.submit(() -> processChosenFiles(resultCode, data, vcb));
            }
            return true;
        }
        return false;
    }

    private void processChosenFiles(int resultCode, @Nullable Intent data, ValueCallback<Uri[]> vcb) {
        final Uri[] results = parseFileChooserResult(resultCode, data);
        // The WebView callback is delivered on the UI thread, while parsing and copying stay on
        // the worker thread.
        ThreadUtils.runOnUiThread(() -> vcb.onReceiveValue(results));
        dismissProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // File-chooser results are consumed here and skip super.onActivityResult.
        if (handleActivityResultFile(requestCode, resultCode, data)) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Codes 24 and 25 return "lbResult_key_name". Code 32 further down sends its
                // "data" extra to the same page listener.
                if (requestCode == 25 || requestCode == 24) {
                    if (onGetPageResultListener != null) {
                        onGetPageResultListener.onResult(data.getStringExtra("lbResult_key_name"));
                    }
                }
                if (requestCode == LBJsApi.REQUEST_CODE_CHOOSE_STOCK) {
                    BaseStock baseStock = data.getParcelableExtra("stock");
                    if (this.onChooseStockListener != null) {
                        this.onChooseStockListener.onChoose(baseStock);
                    }
                }
                switch (requestCode) {
                    case 18:
                        String path = data.getStringExtra("path");
                        if (onJsRequestListener != null) {
                            onJsRequestListener.onResult(path);
                        }
                        break;
                    case 19:
                        if (this.onScanResultListener != null) {
                            String result = data.getStringExtra("result");
                            this.onScanResultListener.onResult(result);
                        }
                        break;
                    case 22:
                        if (this.onPassportScanResultListener != null) {
                            String frontUrl = data.getStringExtra("url");
                            String type = data.getStringExtra("key");
                            String filePath = data.getStringExtra("filePath");
                            this.onPassportScanResultListener.onSuccess(frontUrl, type, filePath);
                        }
                        break;
                    case 32:
                        if (onGetPageResultListener != null) {
                            String mIdCardData = data.getStringExtra("data");
                            onGetPageResultListener.onResult(mIdCardData);
                        }
                        break;
                    // Codes 34, 36 and 200 go to the listener registered through
                    // addResultListener, which is removed once used.
                    case 34:
                    case 36:
                    case 200:
                        onActivityCallbackSuccess(requestCode, data);
                        break;
                    default:
                        break;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result reaches only the scan, passport and registered-listener codes.
            // Any other result code, and RESULT_OK with null data, notifies nobody.
            switch (requestCode) {
                case 19:
                    if (this.onScanResultListener != null) {
                        this.onScanResultListener.onUserCancel();
                    }
                    break;
                case 22:
                    if (this.onPassportScanResultListener != null) {
                        this.onPassportScanResultListener.onUserCancel();
                    }
                    break;
                case 34:
                case 36:
                case 200:
                    onActivityCallbackCancel(requestCode);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null listeners are ignored. A later call with the same code replaces the earlier listener.
     */
    public void addResultListener(int requestCode, LBJsApi.ActivityResultListener resultListener) {
        if (resultListener == null) {
            return;
        }
        activityResultCallbacks.put(requestCode + "", resultListener);
    }

    private void onActivityCallbackSuccess(int requestCode, Intent data) {
        LBJsApi.ActivityResultListener listener =
                activityResultCallbacks.remove(requestCode + "");
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    private void onActivityCallbackCancel(int requestCode) {
        LBJsApi.ActivityResultListener listener =
                activityResultCallbacks.remove(requestCode + "");
        if (listener != null) {
            listener.onUserCancel();
        }
    }

    /**
     * 在H5页面点返回时，通知H5执行后退操作
     */
    private void onClickBackResult(Boolean isHasMethod) {
        // If the page defines lbClickBack, it is called with an empty JSON object and the page
        // handles back itself. Otherwise native history back runs.
        if (isHasMethod) {
            JSONObject jsonObject = new JSONObject();
            webView.callHandler("lbClickBack", new Object[]{jsonObject}, s -> {
            });
        } else {
            goBack();
        }
    }

    /**
     * Called when the lbClickBack probe times out. It sets jsBackHandled so later presses no
     * longer wait for the probe.
     */
    private void onJsBackNotHandled() {
        jsBackHandled = true;
        goBack();
    }

    private void cancelCheckTradeToken() {
        if (checkTradeTokenListener != null) {
            // The field is cleared before onCancel runs, so a listener set from inside onCancel is
            // not wiped out.
            TradeService.TradeVerifyListener listener = checkTradeTokenListener;
            checkTradeTokenListener = null;
            listener.onCancel();
        }
    }

    /**
     * Tries the standard parseResult first and, if that yields nothing, falls back to the Intent's
     * ClipData. Each URI is then copied into a freshly cleared "choose_file" directory as
     * index_millis_displayName, e.g. "0_<millis>_a.pdf", and replaced by the copy's URI. A URI
     * with no display-name row, or whose copy fails, stays unchanged. If anything throws, the
     * array is returned as it was at that point.
     */
    private Uri[] parseFileChooserResult(int resultCode, @Nullable Intent data) {
        Uri[] uris = null;
        try {
            uris = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            if (uris == null) {
                if (data != null) {
                    if (data.getClipData() != null) {
                        if (data.getClipData().getItemCount() > 0) {
                            uris = new Uri[data.getClipData().getItemCount()];
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                uris[i] = data.getClipData().getItemAt(i).getUri();
                            }
                        }
                    }
                }
            }
            if (uris != null) {
                File root = ValidationUtils.getDir(activity(), "choose_file", true);
                // Clearing the directory first deletes copies from an earlier pick.
                ValidationUtils.clearDir(root, false);
                for (int i = 0; i < uris.length; i++) {
                    try (Cursor cursor = getContentResolver().query(
                            uris[i],
                            new String[]{OpenableColumns.DISPLAY_NAME},
                            null,
                            null,
                            null
                    )) {
                        if (cursor != null && cursor.moveToFirst()) {
                            String displayName = cursor.getString(
                                    cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                            );
                            // Taking getName keeps only the last path segment of the display name,
                            // so the copy lands directly in root.
                            String fileName = displayName == null ? null : new File(displayName).getName();
                            File dest = new File(root, i + "_" + System.currentTimeMillis() + "_" + fileName);
                            if (ValidationUtils.copyToFile(activity(), uris[i], dest.getPath())) {
                                uris[i] = ValidationUtils.toUri(dest);
                            }
                        }
                    }
                }
            }
            return uris;
        } catch (Throwable e) {
            return uris;
        }
    }

    /**
     * Runs only when the page reported that the callback exists. The tab's ext string is passed as
     * is, or an empty JSON object when ext is empty.
     */
    private void callNativeBarHandler(String ext, String callBack, Boolean isSuc) {
        if (isSuc) {
            Object[] param;
            if (!TextUtils.isEmpty(ext)) {
                param = new Object[1];
                param[0] = ext;
            } else {
                JSONObject jsonObject = new JSONObject();
                param = new Object[]{jsonObject};
            }
            webView.callHandler(callBack, param, o -> {
            });
        }
    }

    public void onNativeBarTabSelect(JsBridgeNativeBar.TabConfig config) {
        if (config == null) {
            return;
        }
        String callBack = config.getCallback();
        String ext = config.getExt();
        LogUtils.debug("showTitleBarTab--->" + "callBack:" + callBack + " ext：" + ext);
        // Asks the page whether the tab's callback exists before calling it.
        webView.hasJavascriptMethod(callBack, result -> callNativeBarHandler(ext, callBack, result));
    }

    private void setRefreshEnabled(boolean enabled) {
        webViewLayout.setEnableRefresh(enabled);
    }

    private void adjustTitleBarLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webViewLayout.getLayoutParams();
        // Edge-to-edge mode lets the web content sit under the title bar and pads the bar by the
        // status bar height. Otherwise the content stays below the bar and the bar's top padding
        // is 0.
        if (fitsStatusBar) {
            params.removeRule(RelativeLayout.BELOW);
            customTitleBar.setPaddingRelative(customTitleBar.getPaddingStart(),
                    QMUIStatusBarHelper.getStatusbarHeight(this),
                    customTitleBar.getPaddingEnd(),
                    customTitleBar.getPaddingBottom());
        } else {
            params.addRule(RelativeLayout.BELOW, R.id.custom_title_bar);
            customTitleBar.setPaddingRelative(
                    customTitleBar.getPaddingStart(),
                    0,
                    customTitleBar.getPaddingEnd(),
                    customTitleBar.getPaddingBottom());
        }
        webViewLayout.setLayoutParams(params);
    }

    private void initCloseButton() {
        if (!isShowCloseBtn) {
            return;
        }
        TextView closeView = customTitleBar.getLeftIconMenu();
        closeView.setVisibility(View.VISIBLE);
        // The single space gives the end drawable text to sit beside, with 10px of padding between
        // them.
        closeView.setText(" ");
        closeView.setCompoundDrawablePadding(10);
        closeView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                skin.support.content.res.SkinCompatResources.getDrawable(this, R.drawable.app_window_close),
                null);
        closeView.setOnClickListener(this::onCloseClick);
    }

    /**
     * May return null. onCreate finishes the screen when mUrl ends up empty.
     */
    protected @Nullable
    String parseUrl() {
        return getIntent().getStringExtra(KEY_URL);
    }

    private void showSslError(SslError error) {
        if (error == null) {
            return;
        }
        SslErrorHelper.showError(webView, dataErrorView, error, null);
        customTitleBar.setVisibility(View.VISIBLE);
    }

    private void normalizeUrl() {
        if (!TextUtils.isEmpty(this.mUrl)
                && !this.mUrl.startsWith("http")
                && !this.mUrl.startsWith("https")
                && !UrlBuilder.isLocalUrl(this.mUrl)) {
            this.mUrl = "https:" + this.mUrl;
        }
        this.mUrl = WebViewUtils.formatUrl(this.mUrl);
        if (WebViewUtils.isOwnUrl(this.mUrl)) {
            if (!TextUtils.isEmpty(this.mUrl) && this.mUrl.contains("lightning")) {
                this.mUrl = WebViewUtils.convertLightningUrl(this.mUrl);
            }
            this.mUrl = WebViewUtils.appendCommonParams(this.mUrl);
            this.mUrl = WebViewUtils.appendThemeParams(this.mUrl);

        }
    }

    /**
     * Only for URLs whose path contains /spa/funds/detail and when no id was given. The
     * fundCounterId query parameter wins, then counter_id, and the value is kept only if
     * QuoteUtils accepts it. Anything thrown, such as from a URI with no path, leaves the field
     * empty.
     */
    private void parseFundCounterId() {
        if (TextUtils.isEmpty(mUrl) || !TextUtils.isEmpty(fundCounterId)) {
            return;
        }
        try {
            Uri uri = Uri.parse(mUrl);
            String path = uri.getPath();
            if (!path.contains("/spa/funds/detail")) {
                return;
            }
            String counterId = uri.getQueryParameter("fundCounterId");
            if (TextUtils.isEmpty(counterId)) {
                counterId = uri.getQueryParameter("counter_id");
            }
            if (QuoteUtils.isValidCounterId(counterId)) {
                fundCounterId = counterId;
            }
        } catch (Throwable e) {
        }
    }

    private void checkCloseButton(String url) {
        if (isShowCloseBtn) {
            return;
        }
        // URLs that isOwnUrl rejects always get a close button.
        boolean isOwnUrl = WebViewUtils.isOwnUrl(url);
        if (!isOwnUrl) {
            isShowCloseBtn = true;
        }
    }
    private void loadUrl() {
        // Local URLs never sync cookies. When a sync is needed, loading waits for the sync
        // callback, which fetches the headers for this session again first. A sync error shows the
        // network error with code 0.
        boolean syncCookie = !UrlBuilder.isLocalUrl(mUrl) && WebHeaderManager.instance.isSynchonizeCookie(mUrl);
        if (riskAssessEnabled) {
            LbTrackerManager.trackEvent("10", "0", "loadUrl:" + syncCookie + "," + mUrl);
        }
        if (syncCookie) {
            WebHeaderManager.instance.synchonizeCookieAndLoadUrl(new WebHeaderManager.SessionTokenCallback() {
                @Override
                public void getToken(final String sessionToken) {
                    requestHeaders=WebHeaderManager.instance.getHeader(sessionId);
                    JSHookAop.loadUrl(webView,mUrl,requestHeaders);
                    webView.loadUrl(mUrl, requestHeaders);
                }

                @Override
                public void onError(int code, String error) {
                    showNetError(0);
                }
            }, mUrl);
        } else {
            JSHookAop.loadUrl(webView,mUrl,requestHeaders);
            webView.loadUrl(mUrl, requestHeaders);
        }
    }

    /**
     * True whenever fundCounterId is set.
     */
    public boolean interceptRightBarConfig() {
        return !TextUtils.isEmpty(fundCounterId);
    }

    public boolean getIsForceControlTitleBarRightBtn() {
        return forceControlBar;
    }

    /**
     * Precedence is fundCounterId over shareInfo over the argument. For example, NO_BAR with
     * shareInfo set becomes SHARE_BAR. The share and follow styles change only the right button
     * and refresh, not the bar's visibility.
     */
    public void setTitleBarStyle(int barStyle) {
        if (shareInfo != null) {
            barStyle = SHARE_BAR;
        }
        if (!TextUtils.isEmpty(fundCounterId)) {
            barStyle = FOLLOW_BAR;
        }
        switch (barStyle) {
            case NO_BAR:
                customTitleBar.setVisibility(View.GONE);
                pg1.setVisibility(View.GONE);
                setRefreshEnabled(false);
                break;
            case COMMON_BAR:
                customTitleBar.setVisibility(View.VISIBLE);
                setRefreshEnabled(true);
                break;
            case SHARE_BAR:
                customTitleBar.getTitleBarRightBtn().setVisibility(mSensitive ? View.GONE : View.VISIBLE);
                customTitleBar.getTitleBarRightBtn().setOnClickListener(this::onShareClick);
                setRefreshEnabled(true);
                break;
            case FOLLOW_BAR:
                customTitleBar.setRightButtonDrawable(followService.isFollowed(fundCounterId) ? R.mipmap.common_stock_item_follow : R.mipmap.market_iv_stock_detail_unfollow);
                customTitleBar.getTitleBarRightBtn().setVisibility(View.VISIBLE);
                customTitleBar.getTitleBarRightBtn().setOnClickListener(this::onFollowClick);
                setRefreshEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Risk-assessment pages log the URL together with the call stack that closed the screen.
        if (riskAssessEnabled) {
            LbTrackerManager.trackEvent("10", "1", mUrl + "," + Log.getStackTraceString(new Throwable("finish")));
        }
    }

    @Override
    public void onBackPressed() {
        // Closes at once when an error view is showing, on the blank page, before the first load
        // finishes, or after a 500 on the main URL. Otherwise a fullscreen custom view is hidden
        // first. Internal pages are then asked through lbClickBack with a 1500 ms timeout, and
        // everything else uses history back or finish.
        if (dataErrorView.getVisibility() == View.VISIBLE || WebConstants.BLANK_PAGE_URL.equals(webView.getUrl()) || !pageLoaded || httpErrorReceived) {
            finish();
            return;
        }
        if (webChromeClient != null && webChromeClient.isCustomViewShowing()) {
            webChromeClient.onHideCustomView();
            return;
        }
        if (isInternalUrl() && !jsBackHandled) {
            try {
                webView.hasJavascriptMethod("lbClickBack",
                        this::onClickBackResult,
                        1500L,
                        this::onJsBackNotHandled);
            } catch (Exception e) {
                finish();
            }
        } else {
            goBack();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A failure in the base onCreate is logged and reported with the current URL instead of
        // crashing.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            volcengineService.e("WebView", "onCreate error: " + e.getMessage());
            Map<String, String> params = new HashMap<>();
            params.put("url", this.mUrl);
            volcengineService.reportCustomErr(e.getMessage(),
                    "WebViewActivity",
                    e, params);
        }
        volcengineService.e("WebView", "open:" + mUrl);
        // Finishes when there is no URL to load.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
        }
        // Deletes the lb_pictures directory each time the screen opens.
        ValidationUtils.deleteFile(ValidationUtils.getDirPath(AppContextHolder.getContext(), "lb_pictures", false));
    }

    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the base cleanup, then event registrations and the
        // pending trade listener are dropped.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ThemeFollowManager.INSTANCE.unRegister(this);
        checkTradeTokenListener = null;
    }

    /**
     * 设置是否需要隐藏页面
     */
    public void setNeedHideWebView(boolean needHideWebView) {
        this.needHideWebView = needHideWebView;
    }

    public void setOnPassportScanResultListener(LBJsApi.ProgressListener onPassportScanResultListener) {
        this.onPassportScanResultListener = onPassportScanResultListener;
    }

    /**
     * Only one listener is held. An authenticator event cancels it, and destroy drops it without a
     * callback.
     */
    public void setCheckTradeTokenListener(TradeService.TradeVerifyListener checkTradeTokenListener) {
        this.checkTradeTokenListener = checkTradeTokenListener;
    }

    public void setOnChooseStockListener(LBJsApi.ChooseStockListener onChooseStockListener) {
        this.onChooseStockListener = onChooseStockListener;
    }

    public void log(String msg) {
    }

    private void appendLog(String msg) {
        TextView log = findViewById(R.id.tv_log);
        log.setVisibility(View.VISIBLE);
        log.setText(log.getText() + "\n" + msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuestRegister(GuestRegisterEvent event) {
        // Refreshes cookies for mUrl, then reloads through the overridden reload so requestHeaders
        // are sent.
        WebHeaderManager.instance.setCookie(mUrl);
        webView.reload();
    }

    /**
     * h5 控制当前webView 的关与开
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5NotifyEvent(H5NotifyEvent h5NotifyEvent) {
        // The flags are checked in order and only the first match acts. With a next URL, finish
        // waits for the route to arrive.
        if (h5NotifyEvent.isCloseWebView()) {
            if (h5NotifyEvent.hasNextUrl()) {
                ServiceRouter.INSTANCE.build(RouteUrlHelper.convert(h5NotifyEvent.getNextUrl())).navigation(activity(), new NavCallback() {

                    @Override
                    public void onArrival(Postcard postcard) {
                        finish();
                    }
                });
            } else {
                finish();
            }
        } else if (h5NotifyEvent.isFinishPage()) {
            finish();
        } else if (h5NotifyEvent.isRefreshAsset()) {
            // h5 更新总资产
            WealthService wealthService = ServiceRouter.INSTANCE.wealthService();
            wealthService.refreshWealth();
        } else if (h5NotifyEvent.isTradeUnlocked()) {
            // 更新交易状态
            PasswordStore.setTradePassword("");
            TradeService tradeService = ServiceRouter.INSTANCE.tradeService();
            tradeService.setTradeLocked(false);
            tradeService.setTradeToken(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(CloseWebEvent finishEvent) {
        // Every subscribed instance receives the event, so all open web screens close.
        if (finishEvent != null) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSkinChanged(SkinLoadComplete event) {
        // h5皮肤切换
        if (null != webView) {
            WebViewUtils.updateSkin(webView);
        }
    }

    @Override
    public void onErrorReceived(int code) {
        showNetError(code);
        LbTrackerManager.trackLoadResult("22",
                webView.getUrl(), "0");
    }

    @Override
    public void onReceivedHttpError(String url, int errorCode) {
        // Only a 500 on exactly mUrl blocks back navigation. Sub-resource errors and other codes
        // are only reported.
        if (errorCode == 500 && !TextUtils.isEmpty(this.mUrl) && this.mUrl.equals(url)) {
            httpErrorReceived = true;
        }
        WebViewUtils.reportError(url, errorCode, "onReceivedHttpError");
    }

    @Override
    public void onResourceForbidden(String url) {
        // Posted to the web view's UI thread before the error view is shown.
        webView.post(this::showForbiddenError);
    }

    private void showForbiddenError() {
        showNetError(403);
    }

    /**
     * 新闻話題的订阅取关兼容
     */
    @Override
    public void onNewsThemeFollowChanged(String topicCode, boolean followed) {
        webView.callHandler("updateTopicChange", null, null);
    }

    @Override
    protected void setFitsSystemWindows() {
        // In edge-to-edge mode, insets are applied to ll_root instead of the base class fitting.
        if (fitsStatusBar) {
            SystemUiUtils.applyWindowInsets(findViewById(R.id.ll_root), true);
        } else {
            super.setFitsSystemWindows();
        }
    }

    @Override
    public String getScreenUrl() {
        return getSensorPageName();
    }

    @Override
    public String getSensorPageName() {
        if (TextUtils.isEmpty(mUrl)) {
            return super.getSensorPageName();
        }
        // The page name drops query parameters when WebViewUtils says so, otherwise it is the full
        // URL.
        return WebViewUtils.shouldTrimPageName(mUrl) ? UrlBuilder.removeQuery(mUrl) : mUrl;//排除url中的参数
    }

    @Override
    public void onLoadStarted() {
        loadStartTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadFinished(String url) {
        pageLoaded = true;
        httpErrorReceived = false;
        // The duration is measured from the last onLoadStarted call.
        long duration = System.currentTimeMillis() - loadStartTime;
        LbTrackerManager.trackLoadTime("17", sessionId, webView.getUrl(), String.valueOf(duration), null);
        LbTrackerManager.trackLoadResult("22",
                webView.getUrl(), "1");
    }

    public ProgressBar getProgressBar() {
        return pg1;
    }

    public SmartRefreshLayout getWebViewLayout() {
        return webViewLayout;
    }

    public ViewGroup getLlRoot() {
        return llRoot;
    }

    public CustomTitleBar getTitleBar() {
        return customTitleBar;
    }

    /**
     * 显示网络异常
     */
    public void showNetError(int code) {
        String returnTitle = ErrorCodeHelper.getErrorMessage(mUrl, code);
        // Code 403 uses the forbidden message. 403 and 404 pass false as the last argument, while
        // every other code, including 0 for no connection or a failed cookie sync, passes true.
        if (code == 403) {
            dataErrorView.show(false, null, ErrorCodeHelper.getForbiddenMessage(mUrl), false);
        } else if (code == 404) {
            dataErrorView.show(false, null, returnTitle, false);
        } else {
            dataErrorView.show(false, null, returnTitle, true);
        }
        customTitleBar.setVisibility(View.VISIBLE);
        WebViewUtils.reportError(mUrl, code, returnTitle);
    }

    public void onNetWorkRefresh() {
        dataErrorView.setVisibility(View.GONE);
        // With no connection the error view returns with code 0, otherwise the page reloads.
        if (!NetworkUtils.isConnected(AppContextHolder.getContext())) {
            showNetError(0);
        } else {
            reloadPage();
        }
    }

    public void showTitleBarTab(List<JsBridgeNativeBar.TabConfig> tabs) {
        // An empty or null list restores the plain title. Otherwise tabs replace it and the title
        // is kept INVISIBLE so the layout does not shift.
        if (CollectionUtils.isEmpty(tabs)) {
            switchIndicator.setVisibility(View.GONE);
            customTitleBar.getTitleBarTitle().setVisibility(View.VISIBLE);
        } else {
            switchIndicator.setVisibility(View.VISIBLE);
            customTitleBar.getTitleBarTitle().setVisibility(View.INVISIBLE);
            String[] titles = new String[tabs.size()];
            int defaultIndex = 0;
            for (int i = 0; i < tabs.size(); i++) {
                JsBridgeNativeBar.TabConfig tabItemForMine = tabs.get(i);
                titles[i] = tabItemForMine.getTitle();
                // The last tab marked current is checked, or the first tab if none is marked.
                if (tabItemForMine.isCurrent()) {
                    defaultIndex = i;
                }
            }
            switchIndicator.initMenu(titles);
            switchIndicator.setCheckIndex(defaultIndex);
            AccountService accountService = ServiceRouter.INSTANCE.accountService();

            // Night mode uses text_color_3 instead of front_bg_color_1 for the second background.
            if (accountService != null && accountService.isNightMode()) {
                switchIndicator.initBg(DrawableUtils.INSTANCE.createBackground(R.color.front_bg_color,
                        DensityUtils.dp2px(13.0F),
                        0,
                        0.0F),
                        DrawableUtils.INSTANCE.createBackground(R.color.text_color_3,
                                DensityUtils.dp2px(13.0F),
                                R.color.line_color,
                                1.0F));
            } else {
                switchIndicator.initBg(DrawableUtils.INSTANCE.createBackground(R.color.front_bg_color,
                        DensityUtils.dp2px(13.0F),
                        0,
                        0.0F),
                        DrawableUtils.INSTANCE.createBackground(R.color.front_bg_color_1,
                                DensityUtils.dp2px(13.0F),
                                R.color.line_color,
                                1.0F));
            }
            switchIndicator.setItemCheckListener(position -> onTabSelected(tabs, position));
        }
    }

    private void onTabSelected(List<JsBridgeNativeBar.TabConfig> tabs, int index) {
        // Exceptions, for example from an index outside the list, are printed and ignored.
        try {
            onNativeBarTabSelect(tabs.get(index));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SensorsDataInstrumented
    private void onBackClickLambda(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseNotTopWebEvent(CloseNotTopWebEvent event) {
        if (event == null) {
            return;
        }
        // Closes every web screen except the one currently on top.
        if (AppContextHolder.getTopActivity() == this) {
            return;
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseWebUrlEvent(CloseWebUrlEvent event) {
        if (event == null) {
            return;
        }
        if (webView == null) {
            return;
        }
        String webUrl = webView.getUrl();
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        String[] urls = event.urls;
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            // Closes when any listed fragment occurs in the current URL, e.g. "/result" matches a
            // URL containing /result?x=1.
            if (webUrl.contains(url) || webUrl.endsWith(url)) {
                finish();
                break;
            }
        }
    }
}
