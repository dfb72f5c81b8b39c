/*
 * Shows a web page for one counter inside a stock-detail module and sizes the module to the page's
 * height. Only the two-argument constructor, which is the one used when inflating from XML,
 * inflates the layout and configures the web view's settings, user agent, client and JS bridge.
 * The other two constructors only call super. loadData reads the counter id from the host
 * interface, builds the page URL with an optional flag, and loads it with the shared headers. An
 * EventBus handler later resizes the web view to the height carried by a WebHeightModel.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.WebHeightModel;
import com.melritec.common.uiLib.StockDetailWebView;
import com.melritec.common.utils.UrlBuilder;
import com.melritec.common.webview.LBJsApi;
import com.melritec.common.webview.LBWebView;
import com.melritec.common.webview.LBWebViewClient;
import com.melritec.common.webview.WebHeaderManager;
import com.melritec.common.webview.WebViewUtils;
import com.melritec.market.R;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import prefs.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 配股
 */
public class StockDetailPlacementShares extends BaseStockDetailView {

    /**
     * Bound by ButterKnife in the two-argument constructor. It is non-null only after that bind,
     * and setData uses it as an LBWebView.
     */
    @BindView(R.id.web_view)
    StockDetailWebView mWebView;

    public StockDetailPlacementShares(Context context) {
        super(context);
    }

    public StockDetailPlacementShares(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Android requires this call before any WebView is created, so it must stay ahead of the
        // inflate that builds the web view.
        WebView.enableSlowWholeDocumentDraw();
        LayoutInflater.from(context).inflate(R.layout.market_view_stock_placement_shares, this, true);
        setOrientation(VERTICAL);
        // Binding must follow the inflate; otherwise mWebView is still null when the settings
        // below touch it.
        unbinder = ButterKnife.bind(this, this);
        WebViewUtils.initSettings(mWebView);
        // Appends the text-size level to the default agent. With level 2 this gives "<default
        // agent> lbTextSize/2".
        String userAgent = String.format("%s %s%d", mWebView.getSettings().getUserAgentString(), "lbTextSize/", AppPreferences.getTextSizeLevel(0));
        mWebView.getSettings().setUserAgentString(userAgent);
        mWebView.setWebViewClient(new LBWebViewClient());
        // Registering the JS API needs an Activity. If the context is anything else, the page
        // loads without the bridge.
        if (getContext() instanceof Activity) {
            WebViewUtils.registerJsApi((Activity) getContext(), mWebView, LBJsApi.class);
        }
    }

    public StockDetailPlacementShares(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Deliberately empty, so the page is only (re)loaded through loadData.
     */
    @Override
    public void refreshData() {

    }

    /**
     * The counterId argument is ignored and the interface's counter id is used instead. Nothing
     * loads until the host interface has been set.
     */
    @Override
    public void loadData(String counterId) {
        if (iStockDetailInterface == null) {
            return;
        }
        setData(iStockDetailInterface.getCounterId());
    }

    public void setData(String counterId) {
        LBWebView webView = mWebView;
        String url = buildUrl(counterId);
        Map<String, String> headers = WebHeaderManager.instance.getHeader("");
        // The same URL and headers go to the analytics SDK hook first, and then the web view
        // performs the real load.
        JSHookAop.loadUrl(webView, url, headers);
        webView.loadUrl(url, headers);
    }

    /**
     * The interface must be non-null here: loadData checks it, but a direct setData call does not.
     * Example: counter id X with flag F gives the base URL plus counter_id=X and flag=F. A null or
     * empty flag is left out.
     */
    private String buildUrl(String counterId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("counter_id", counterId);
        if (!TextUtils.isEmpty(iStockDetailInterface.getFlag())) {
            params.put("flag", iStockDetailInterface.getFlag());
        }
        return UrlBuilder.appendParams(CommonConst.CommonUrls.PLACEMENT_SHARES_URL, params);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        WebViewUtils.applySkin(mWebView);
    }

    /**
     * The destroyed web view must not be loaded again; a later loadData would call into it.
     */
    @Override
    public void onViewDestroy() {
        super.onViewDestroy();

        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    /**
     * Runs on the main thread so the layout params can be changed directly. The float height is
     * truncated, so 812.7 becomes a height of 812 px and the width is forced to match the parent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getHeight(WebHeightModel model) {
        if (null != model && null != mWebView) {
            ViewGroup.LayoutParams params = mWebView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) model.getHeight();
            mWebView.setLayoutParams(params);
        }
    }
}
