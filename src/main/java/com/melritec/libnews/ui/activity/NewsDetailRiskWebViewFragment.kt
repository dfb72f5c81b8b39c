/*
 * Shows a news page in a WebView under an optional title bar, with a progress bar, an error view
 * and a share button. newInstance stores the news id, source URL and title bar flag in the
 * arguments. initParams reads them back into fields, and initViews wires the clients and buttons
 * before the first load. loadUrl checks connectivity and URL validity and sends failures to
 * showNetError, whose retry action calls loadUrl again. shareArticle fetches the article by newsId
 * to build the shared title and text, while the shared link is always sourceUrl.
 */
package com.melritec.libnews.ui.activity

import android.os.Bundle
import android.widget.Toast
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import com.alibaba.fastjson.JSONObject
import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.service.CommentService
import com.melritec.common.base.MBaseFragment
import com.melritec.common.global.constant.EnvType
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.LongPortService
import com.melritec.common.utils.ErrorCodeHelper
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.NetworkUtils
import com.melritec.libnews.R
import com.melritec.libnews.databinding.NewsActivityNewsDetailRiskBinding
import share.ShareData
import sharedispatch.ShareDispatcher
import appcontext.AppContextHolder
import unnamed.visibleOrGone
import callback.RequestCallback2
import java.util.Locale

open class NewsDetailRiskWebViewFragment : MBaseFragment<NewsActivityNewsDetailRiskBinding>() {

    /**
     * Filled from the arguments in initParams; empty when absent or null.
     */
    var newsId: String = ""

    var sourceUrl: String = ""

    var showTitleBar: Boolean = true

    companion object {
        const val NEWS_ID_KEY = "newsId"
        private const val SHOW_TITLE_BAR_KEY = "showTitleBar"
        const val INITIAL_PROGRESS = 20

        fun newInstance(
            newsId: String?,
            sourceUrl: String?,
            showTitleBar: Boolean = true
        ): NewsDetailRiskWebViewFragment {
            val fragment = NewsDetailRiskWebViewFragment()
            val bundle = Bundle()
            bundle.putString(NEWS_ID_KEY, newsId)
            // Stored under source_url, the key initParams reads back.
            bundle.putString("source_url", sourceUrl)
            bundle.putBoolean(SHOW_TITLE_BAR_KEY, showTitleBar)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.news_activity_news_detail_risk
    }

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }


    override fun initParams(bundle: Bundle?) {
        newsId = bundle?.getString(NEWS_ID_KEY, "") ?: ""
        sourceUrl = bundle?.getString("source_url", "") ?: ""
        // Reads false when arguments exist but lack the key, and true only when there are no
        // arguments at all.
        showTitleBar = bundle?.getBoolean(SHOW_TITLE_BAR_KEY) ?: true
    }

    override fun initViews() {
        mBinding.titleBar.visibleOrGone(showTitleBar)
        mBinding.btnBack.setOnClickListener { activity?.finish() }
        mBinding.btnClose.setOnClickListener { activity?.finish() }
        mBinding.btnShare.setOnClickListener { shareArticle() }

        val webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    mBinding.progressBar.isVisible = false
                } else {
                    mBinding.progressBar.isVisible = true
                    // Maps WebView progress 0 to 99 into 20 to 99, so the bar never starts empty.
                    // For example, 50 gives 20 + 0.5 × 80 = 60, and 99 gives 99.2, truncated to
                    // 99.
                    mBinding.progressBar.progress = (INITIAL_PROGRESS + ((1.0f * newProgress) / 100).times(
                        (100 - INITIAL_PROGRESS)
                    )).toInt()
                }
            }
        }

        mBinding.webView.webChromeClient = webChromeClient
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to another app.
        mBinding.webView.webViewClient = RiskWebViewClient()

        mBinding.errorView.setOnErrorClickListener {
            loadUrl()
        }

        loadUrl()
    }


    private class RiskWebViewClient : WebViewClient()

    private fun loadUrl() {
        /**
         * Offline shows the error with its retry action. An invalid URL shows it without the
         * action, titled from the URL.
         */
        if (NetworkUtils.isConnected(AppContextHolder.getContext()) == false) {
            showNetError(true)
        } else if (!WebViewUtils.isValidUrl(sourceUrl)) {
            showNetError(false, ErrorCodeHelper.getUrlErrorTitle(sourceUrl))
        } else {
            // The bar is reset to the floor value before loading, so a reload starts from 20, not
            // from the last page's value.
            mBinding.progressBar.progress = INITIAL_PROGRESS
            mBinding.webView.loadUrl(sourceUrl)
        }
    }

    private fun showNetError(
        showAction: Boolean,
        msg: String? = null
    ) {
        // Posted to the UI thread because it touches views. The message falls back to the generic
        // load error when msg is null or blank.
        ThreadUtils.runOnUiThread {
            mBinding.progressBar.isVisible = false
            mBinding.errorView.show(
                false, null, when {
                    !msg.isNullOrBlank() -> msg
                    else -> getString(R.string.news_load_error)
                }, showAction
            )
        }
    }

    private fun shareArticle() {
        ApiRequestHelper.request(
            4,
            CommentApi.ShareTaskRequests.getArticleDetail("Post", newsId, 1, 1, ""),
            object : RequestCallback2<JSONObject>() {
                override fun onReqSuccess(isCache: Boolean, response: JSONObject) {
                    // The article is parsed from the response's article field.
                    val article =
                        JsonUtils.fromJson(
                            response.getString("article"), Article::class.java
                        )
                    val commentService =
                        ApiComponentHolder.commentService()
                    val longPortService = ServiceRouter.longPortService()
                    val appLanguage = longPortService.getVendorId().lowercase(Locale.getDefault())
                    // All four share config strings are required: each is unwrapped with !!, so a
                    // missing one throws inside this callback.
                    val shareUrlParameter =
                        ConfigManager2.getInstance().getString("share_url_domain_parameter")
                    val defaultShareDomain = ConfigManager2.getInstance().getString("share_url_domain")
                    val shareCnDomain = ConfigManager2.getInstance().getString("share_url_domain_cn")
                    val shareEnDomain = ConfigManager2.getInstance().getString("share_url_domain_en")
                    val shareData = ShareData.create(
                        EnvType.current(),
                        appLanguage,
                        defaultShareDomain!!,
                        shareCnDomain!!,
                        shareEnDomain!!,
                        shareUrlParameter!!
                    ).apply {
                        val formatCommentText =
                            commentService.formatCommentText(article.description_html)
                        // A null or empty title falls back to the formatted description text, and
                        // then to an empty string.
                        this.title = if (article.title.isNullOrEmpty()) {
                            formatCommentText ?: ""
                        } else {
                            article.title
                        }
                        this.text = formatCommentText ?: ""
                        this.drawableResUrl = article.cover
                        // The shared link is this fragment's sourceUrl, not a URL taken from the
                        // article.
                        this.setTargetUrl(this@NewsDetailRiskWebViewFragment.sourceUrl)
                    }

                    ShareDispatcher.shareWeb(
                        310, shareData, null
                    )
                }

                // On failure a short message is shown so the share tap has a visible effect.
                override fun onReqFailed(errorCode: Int, reason: String?) {
                    ThreadUtils.runOnUiThread {
                        val context = AppContextHolder.getContext()
                        // A non-blank reason from the request is shown as is; otherwise the
                        // generic load error string is used.
                        if (!reason.isNullOrBlank()) {
                            Toast.makeText(context, reason, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.news_load_error, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        )

    }
}
