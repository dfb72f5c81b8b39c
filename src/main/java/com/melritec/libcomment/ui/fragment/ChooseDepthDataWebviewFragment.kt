/*
 * Shows a web page for one counter inside a fragment, with a JavaScript bridge and app skin
 * colours. newInstance stores the url and counterId in the arguments, initParams reads them back,
 * and initViews builds the web view, loads the page and registers the bridge. One request header,
 * made once per initViews call, is used for both the first load and every reload. applySkin and
 * onDestroy act on the web view only if initViews created it.
 */
package com.melritec.libcomment.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.melritec.common.base.MBaseFragment
import com.melritec.common.utils.UrlBuilder
import com.melritec.common.webview.LBJsApi
import com.melritec.common.webview.LBWebView
import com.melritec.common.webview.WebHeaderManager
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.uitls.AppInfoHelper
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.FragmentChooseDepthDataWebviewBinding
import skin.support.content.res.SkinCompatResources

class ChooseDepthDataWebviewFragment : MBaseFragment<FragmentChooseDepthDataWebviewBinding>() {
    /**
     * Stays null when counterId is empty, because initViews returns before creating it.
     */
    private var webView: LBWebView? = null
    private var jsApi: LBJsApi? = null
    private var url: String? = null

    private var counterId: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_depth_data_webview
    }

    override fun initDataBinding() {

    }

    override fun initParams(bundle: Bundle?) {
        bundle?.let {
            counterId = it.getString("counterId", "")
            url = it.getString("url")
        }
    }

    override fun applySkin() {
        super.applySkin()

        if (webView != null) {
            WebViewUtils.updateSkin(webView)
            webView?.setBackgroundColor(SkinCompatResources.getColor(context, R.color.bg_color))
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews() {
        // With no counterId no web view is built, so the container keeps its layout content.
        if (counterId.isEmpty()) return

        // The header key is the client id followed by the current time in milliseconds, so each
        // call to initViews asks for a header under a new key.
        val webHeader = WebHeaderManager.instance
            .getHeader(AppInfoHelper.getClientId() + System.currentTimeMillis())


        webView = object : LBWebView(activity) {
            // Reload the current page with the same request headers
            override fun reload() {
                webView!!.loadUrl(webView!!.url!!, webHeader)
            }
        }

        WebViewUtils.initWebView(webView)


        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView?.layoutParams = params
        // Clears the container first so that running initViews again replaces the old web view
        // instead of adding a second one.
        mBinding.container.removeAllViews()

        webView?.overScrollMode = View.OVER_SCROLL_NEVER
        mBinding.container.addView(webView)
        webView?.setBackgroundColor(SkinCompatResources.getColor(context, R.color.bg_color))
        regJsApi(webView)

        val urlParams = HashMap<String, String>()
        urlParams["list"] = "true"
        urlParams["isedit"] = "true"

        // The page is asked for with list=true and isedit=true added to the url from the
        // arguments.
        val loadUrl = UrlBuilder.appendParams(url, urlParams)

        webView?.loadUrl(loadUrl, webHeader)

        // Passes the container so the web view can handle touch conflicts against it inside a
        // pager.
        webView?.setFixInViewpagerTouchConflict(true, mBinding.container)


    }


    private fun regJsApi(webView: LBWebView?) {
        jsApi = LBJsApi(webView, activity as Activity?, lifecycle)
        // Registers the bridge object under an empty name.
        webView?.addJavascriptObject(jsApi, "")
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the web view after the base class has finished its own teardown.
        webView?.destroy()
    }


    companion object {
        /**
         * The bundle keys must match the ones read in initParams.
         */
        fun newInstance(counterId: String, url: String): ChooseDepthDataWebviewFragment {
            val fragment = ChooseDepthDataWebviewFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("counterId", counterId)
            fragment.arguments = bundle
            return fragment

        }

    }
}
