/*
 * Routed activity that shows an external url in a web view with a back button, a progress bar and
 * an error view. initParams reads the url from the intent. initViews wires up the chrome client,
 * the web client and the error-view retry, then calls loadPage. loadPage checks connectivity and
 * url validity before loading. The back key steps through the web view's history before it
 * finishes the activity.
 */
package com.melritec.common.webview

import android.net.Uri
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import appcontext.AppContextHolder
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.R
import com.melritec.common.base.FBaseActivity
import com.melritec.common.databinding.ActivityReadWebviewBinding
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.utils.ErrorCodeHelper
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.NetworkUtils
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import unnamed.setViewVisible

@Suppress("PLUGIN_WARNING")
@Route(path = "/common/out_webview")
class OutLinkWebViewActivity : FBaseActivity<BasePresenter<*>?>() {
    lateinit var mBinding: ActivityReadWebviewBinding

    @Autowired(name = ARG_URL, required = true)
    lateinit var url: String

    companion object {
        const val ARG_URL = "url"
        /**
         * The progress bar's starting value; page progress is scaled into the range above it.
         */
        const val DEFAULT_PROGRESS = 20
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_read_webview
    }

    override fun initContentView() {
        mBinding = ActivityReadWebviewBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
    }

    override fun initParams() {
        // Overwrites url with the intent extra, or with an empty string when the extra is missing.
        url = intent?.getStringExtra(ARG_URL) ?: ""
    }

    override fun initViews() {
        setViewVisible(mBinding.rightAction, false)

        mBinding.btnBack.setOnClickListener {
            finish()
        }
        mBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The bar is hidden only at exactly 100.
                if (newProgress == 100) {
                    mBinding.progressBar.visibility = View.GONE
                } else {
                    mBinding.progressBar.visibility = View.VISIBLE
                    // Maps 0–99 onto 20–99. For example, newProgress 50 gives 20 + 0.5 × 80 = 60,
                    // and 99 gives 99.2, which truncates to 99.
                    mBinding.progressBar.progress =
                        (DEFAULT_PROGRESS + newProgress * 1F / 100 * (100 - DEFAULT_PROGRESS)).toInt()
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Returning true tells the web view that the chooser is being handled, with the
                // result going through filePathCallback.
                LBWebChromeClient.openFileChooser(webView, filePathCallback)
                return true
            }
        }
        mBinding.webView.webViewClient = OutLinkWebViewClient()
        // Tapping the error view runs the full loadPage checks again.
        mBinding.errorView.setOnErrorClickListener {
            loadPage()
        }
        loadPage()
    }

    private fun loadPage() {
        when {
            // Being offline shows the error view with its action, so the user can retry. An
            // invalid url shows the url error title without the action.
            !NetworkUtils.isNetworkAvailable(AppContextHolder.getContext()) -> {
                showNetError(true)
            }
            !WebViewUtils.isValidUrl(url) -> {
                showNetError(false, ErrorCodeHelper.getUrlErrorTitle(url))
            }
            else -> {
                // Resets the bar to its starting value before each load, including retries.
                mBinding.progressBar.progress = DEFAULT_PROGRESS
                JSHookAop.loadUrl(mBinding.webView, url)
                mBinding.webView.loadUrl(url)
            }
        }
    }

    private fun showNetError(showAction: Boolean, msg: String? = null) {
        // Wrapped in runOnUiThread so the method can be called from any thread. A null or blank
        // msg falls back to the news_load_error string.
        ThreadUtils.runOnUiThread {
            mBinding.progressBar.visibility = View.GONE
            mBinding.errorView.show(
                false, null,
                if (msg == null || msg.isBlank()) getString(R.string.news_load_error) else msg,
                showAction
            )
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is always consumed. It goes back in the web history when possible and
        // otherwise closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBinding.webView.canGoBack()) {
                mBinding.webView.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
