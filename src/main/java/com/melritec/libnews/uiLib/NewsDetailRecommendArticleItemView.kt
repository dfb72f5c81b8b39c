/*
 * Renders one recommended article row in an Epoxy list and reports clicks and exposures for it.
 * After Epoxy sets the `article`, `position` and `pageName` props, `setData` fills the title and
 * the source/time line, colors the title by read state and binds the row click. A click opens the
 * article through both services and then sends click tracking. Visibility callbacks add or remove
 * a deferred exposure in the view's own `ExposureTracker`, and that callback sends the exposure
 * event. `applySkin` rebuilds the title when the skin changes.
 */
package com.melritec.libnews.uiLib

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnVisibilityStateChanged
import com.airbnb.epoxy.VisibilityState
import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.service.CommentBuildService
import com.melritec.android.mdcomment.export.util.ArticleTrackUtil
import com.melritec.android.mdnews.export.service.MdNewsService
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.track.ArticleTracker
import com.melritec.common.utils.track.DeferredTrack
import com.melritec.common.utils.track.ExposureTracker
import com.melritec.libnews.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources
import ui.ViewHelper

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class NewsDetailRecommendArticleItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These lookups resolve on first access, which comes after `init` has inflated the layout; the
     * `!!` throws if the layout lacks the id.
     */
    private val tvTitle by lazy { findViewById<TextView>(R.id.news_tv_post_title)!! }
    private val tvPostSourceTime by lazy { findViewById<TextView>(R.id.news_tv_post_source_time)!! }
    /**
     * Both services are fetched on first use rather than at construction.
     */
    private val commentBuildService: CommentBuildService by lazy { ApiComponentHolder.commentBuildService() }
    private val mdNewsService: MdNewsService by lazy { ServiceRouter.service(MdNewsService::class.java) }
    /**
     * Each view holds its own tracker, and its entries are keyed per article id, so visibility
     * changes of one row only touch that row's entry.
     */
    private val visibilityTracker = ExposureTracker()

    /**
     * The `IgnoreRequireHashCode` option lets Epoxy accept `Article` as a prop without requiring
     * it to implement `hashCode`.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var article: Article? = null

    @set:ModelProp
    var position = 0

    @set:ModelProp
    var pageName = "资讯详情"

    private var postType: String = "新闻"

    /**
     * The layout must be inflated here, before any lazy `findViewById` above runs.
     */
    init {
        View.inflate(context, R.layout.news_item_related_post, this)
    }

    /**
     * The title is recolored after the open calls, so `isNewsRead` is queried again right after
     * the article is opened.
     */
    private fun onItemClick(article: Article) {
        mdNewsService.openNewsDetail(article.id)
        commentBuildService.openArticleDetail(article.type, article.id, "0", false, article.content_via, article.source_url)
        updateTitleColor()
        ArticleTracker.trackContentClick(article.id, article.title, "推荐阅读")
        ArticleTrackUtil.trackClick(article, "推荐阅读", "推荐阅读", position, article.algo_id)
    }

    private fun onArticleVisible() {
        trackExposure(article)
    }

    /**
     * A null article sends no exposure.
     */
    private fun trackExposure(article: Article?) {
        if (article == null) {
            return
        }
        article.id
        ArticleTrackUtil.trackExposure(article, "推荐阅读", "推荐阅读", position, article.algo_id)
    }

    /**
     * Read articles get a fixed grey color; unread ones get the skin-aware level-1 color. The
     * current `article` id is used, so a null article passes a null id to `isNewsRead`.
     */
    private fun updateTitleColor() {
        val color = if (mdNewsService.isNewsRead(article?.id)) {
            ContextCompat.getColor(context, R.color.color_828B93)
        } else {
            SkinCompatResources.getColor(context, R.color.common_color_level_1)
        }
        tvTitle.setTextColor(color)
    }

    /**
     * Re-runs `buildArticleTitle` with the current article and text size whenever a skin is
     * applied.
     */
    override fun applySkin() {
        super.applySkin()
        tvTitle.text = commentBuildService.buildArticleTitle(context, article, tvTitle.textSize)
    }

    /**
     * Example: id "42" gives the key "42_NewsDetailRecommendArticleItemView". The same key is
     * built for VISIBLE and INVISIBLE, so the removal matches the earlier add. Other states are
     * ignored, and a null article or id does nothing.
     */
    @OnVisibilityStateChanged
    fun onVisibilityStateChanged(visibilityState: Int) {
        article?.let { article ->
            article.id?.let { id ->
                val key = id + "_NewsDetailRecommendArticleItemView"
                when (visibilityState) {
                    VisibilityState.VISIBLE -> {
                        visibilityTracker.add(DeferredTrack(key) { onArticleVisible() })
                    }
                    VisibilityState.INVISIBLE -> {
                        visibilityTracker.remove(key)
                    }
                }
            }
        }
    }

    /**
     * Epoxy calls this once all props for a bind have been set.
     */
    @AfterPropsSet
    fun setData() {
        article?.let { article ->
            ViewHelper.setMediumTypeface(tvTitle)
            tvTitle.text = commentBuildService.buildArticleTitle(context, article, tvTitle.textSize)
            updateTitleColor()

            val postTimeFromAndType = commentBuildService.buildPostTimeFromAndType(context, article)
            // A null or empty result hides the line with GONE, so it takes up no space.
            if (!TextUtils.isEmpty(postTimeFromAndType)) {
                tvPostSourceTime.visibility = View.VISIBLE
                tvPostSourceTime.text = postTimeFromAndType
            } else {
                tvPostSourceTime.visibility = View.GONE
                tvPostSourceTime.text = postTimeFromAndType
            }
            // The first matching flag wins, and an article with none of them falls back to "新闻".
            postType = when {
                article.isPostNews -> {
                    "新闻"
                }
                article.isPostFlashNews -> {
                    "快讯"
                }
                article.isPostEvent -> {
                    "事件"
                }
                article.isTopicPost -> {
                    "长文"
                }
                article.isTopicTweet -> {
                    "短评"
                }
                else -> {
                    "新闻"
                }
            }
            // The listener is rebound on every bind so that it captures the article of the current
            // bind.
            setOnClickListener {
                onItemClick(article)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }
}
