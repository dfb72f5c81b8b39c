/*
 * Uses one LBWebView as the fragment's whole view and loads the URL stored under KEY_URL when the
 * view is created. The web view is destroyed together with the fragment's view. share builds share
 * data from the page's current title and that same URL.
 */
package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melritec.common.dialog.ThirdShareDialog
import com.melritec.common.utils.ShareUtils
import com.melritec.common.webview.LBWebView
import com.melritec.common.webview.LBWebViewClient

/** A web page as a tab of a stock's or a chain's page (the chain's graph and its introduction). */
class StockDetailWebViewFragment : Fragment() {
    private var webView: LBWebView? = null

    val url: String?
        get() = arguments?.getString(KEY_URL)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val web = LBWebView(inflater.context)
        web.webViewClient = LBWebViewClient()
        // With no URL in the arguments, the view stays blank.
        url?.let { web.loadUrl(it) }
        webView = web
        return web
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    /** The page's own share: its link under its title. */
    fun share() {
        val data = ShareUtils.createShareData()
        // Before onCreateView or after onDestroyView, webView is null, so the shared title is
        // null.
        data.title = webView?.title
        data.setTargetUrl(url)
        ThirdShareDialog.newInstance(data).show(childFragmentManager)
    }

    companion object {
        private const val KEY_URL = "url"

        fun newInstance(url: String?) = StockDetailWebViewFragment().apply {
            arguments = Bundle().apply { putString(KEY_URL, url) }
        }
    }
}
