/*
 * Shows a list of top-news `Article`s as a looping image banner inside an Epoxy row.
 * `setBannerData` stores the list, configures the banner and builds one page per article from its
 * first link image. It then hides the row when there are no pages and starts auto-scrolling. Page
 * clicks and Epoxy visibility changes both read the stored `articles` field. A page position
 * therefore maps straight to an article index, and each visibility change is reported once per
 * article to the optional listener.
 */
package com.melritec.libcomment.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnVisibilityStateChanged
import com.airbnb.epoxy.VisibilityState
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.utils.track.ArticleTracker
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.util.ArticleClickHelper
import com.zhpan.bannerview.BannerViewPager
import listeners.VisibilityChangeListener
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatFrameLayout

@ModelView(
    defaultLayout = R.layout
        .view_post_feature_box_top_news
)
@SuppressLint("NonConstantResourceId")
class PostFeatureTopNewBoxView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SkinCompatFrameLayout(context, attrs, defStyleAttr) {

    private val bannerViewPager by lazy { requireViewById<BannerViewPager<String?, TopNewsBannerViewHolder>>(R.id.banner_view) }
    /**
     * Shared by the holder creator, the page click listener and the visibility callback; it is
     * replaced on each non-null bind.
     */
    private var articles: ArrayList<Article>? = null
    private var visibilityListener: VisibilityChangeListener<Any>? = null

    /**
     * Runs on every bind, re-registering the holder creator and click listener on the same banner.
     */
    private fun setupBanner() {
        // The lambda reads `articles` at the moment a holder is created, not when it is
        // registered.
        bannerViewPager.setHolderCreator {
            TopNewsBannerViewHolder(
                DensityUtils.dp2px(8f),
                SkinCompatResources.getTargetResId(context, R.mipmap.market_find_toutiao_banner),
                articles
            )
        }
        // Indicator size and margins are given in dp and converted to pixels.
        bannerViewPager
            .setIndicatorStyle(2)
            .setIndicatorHeight(DensityUtils.dp2px(3f))
            .setIndicatorWidth(DensityUtils.dp2px(6f))
            .setIndicatorMargin(
                DensityUtils.dp2px(2f),
                0,
                DensityUtils.dp2px(2f),
                DensityUtils.dp2px(4f)
            )
        bannerViewPager.setOnPageClickListener {
            // The images are mapped one-to-one from the article list, so page position i is
            // article i. `ArrayList.get` throws if the position were out of range.
            articles?.get(it)?.let { article ->
                ArticleClickHelper.handleClick(article.type, article.id, article.content_via, article.source_url)
                ArticleTracker.trackArticleClick(article.id, "新闻", ArticleTracker.currentPageName(), -1, null, article.sourceName, article.pin, article.pin_from, article.tracking_info)
            }
        }
    }

    @OnVisibilityStateChanged
    fun onVisibilityStateChanged(
        visibilityState: Int
    ) {
        // Reports every stored article with the same flag: true only for
        // `VisibilityState.VISIBLE`, false for any other state. Nothing is sent when no listener
        // is set.
        articles?.forEach {
            visibilityListener?.onVisibilityChanged(null, it, visibilityState == VisibilityState.VISIBLE)
        }
    }

    @ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    fun setBannerData(articleList: ArrayList<Article>?) {
        // A null list returns early and leaves the previous articles and pages in place.
        articleList ?: return
        articles = articleList
        setupBanner()
        // First link image of each article; null when it has none
        val images = articleList.map { info ->
            info.linkImages?.safeGet(0)?.url
        }
        // Hides the row only when the list is empty; a list whose entries are all null still shows
        // it.
        visibility = if (CollectionUtils.isEmpty(images)) View.GONE else View.VISIBLE
        bannerViewPager.create(images)
        bannerViewPager.startLoop()
    }

    @CallbackProp
    fun setVisibleListener(visibleListener: VisibilityChangeListener<Any>?) {
        // Passing null clears the listener, after which visibility changes are not reported.
        this.visibilityListener = visibleListener
    }

}
