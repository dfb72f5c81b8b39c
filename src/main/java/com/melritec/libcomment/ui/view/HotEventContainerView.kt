/*
 * Shows hot-event articles as an Epoxy model view, using a nested Epoxy recycler that lists a
 * capped number of articles in one of two item styles, with dividers between them and an optional
 * "more" row. Epoxy sets the props first, and then setData runs the model build, reapplies the
 * skin and re-hooks visibility tracking. Click and exposure analytics go through ArticleTrackUtil.
 * Exposures are queued in an ExposureTracker keyed per article, and a skin observer repaints the
 * gradient background, but only while the view is attached.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnVisibilityStateChanged
import com.airbnb.epoxy.VisibilityState
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedTarget
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback
import com.melritec.android.mdcomment.export.util.ArticleTrackUtil
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.utils.track.DeferredTrack
import com.melritec.common.utils.track.ExposureTracker
import com.melritec.core.uitls.ColorUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.CommentViewHotEventContainerBinding
import com.melritec.libcomment.entity.TopicActivityFeaturedItem
import com.melritec.libcomment.util.addArticle
import com.melritec.libcomment.util.addDivider
import com.melritec.libcomment.util.addFeaturedItem
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.math.min
import skin.SkinObservable
import skin.SkinObserver
import skin.support.SkinCompatManager
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatFrameLayout
import listeners.VisibilityChangeListener

/**
 * Epoxy generates the model class from this view and wraps it in a match-width, wrap-height frame.
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class HotEventContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : SkinCompatFrameLayout(context, attrs, defStyle) {

    @set:ModelProp
    var newStyle: Boolean = false

    /**
     * IgnoreRequireHashCode lets Epoxy accept this type for diffing even if it does not override
     * hashCode.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var target: TopicActivityFeaturedTarget? = null

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var articles: List<Article>? = null

    /**
     * With the default of 0, no articles are drawn, and the "more" row appears whenever the list
     * is non-empty.
     */
    @set:ModelProp
    var showMaxCount: Int = 0

    @set:CallbackProp
    var moreClick: ((topicActivityTarget: TopicActivityFeaturedTarget) -> Unit)? = null

    @set:CallbackProp
    var visibleListener: VisibilityChangeListener<String>? = null

    /**
     * Holds pending exposure tracks keyed by id: an article becoming visible adds an entry, and
     * becoming hidden removes it.
     */
    private val exposureTracker = ExposureTracker()
    private val binding: CommentViewHotEventContainerBinding =
        CommentViewHotEventContainerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Kept as a field so that the same instance registered on attach can be deleted on detach.
     */
    private val skinObserver = SkinObserver { o, arg -> onSkinChanged(o, arg) }

    private val visibilityTracker: EpoxyVisibilityTracker by lazy { EpoxyVisibilityTracker() }

    init {
        // Property initializers run in declaration order, so binding is already inflated when
        // initView and applySkin use it.
        initView()
        applySkin()
    }

    private fun onSkinChanged(o: SkinObservable, arg: Any?) {
        applySkin()
    }

    private fun trackClickContent(article: Article?, indexPosition: Int = -1) {
        // A null article is ignored, so no click event is sent.
        article ?: return
        val moduleName = "推荐Feed"
        if (moduleName.isEmpty()) {
            return
        }
        ArticleTrackUtil.trackClick(article, moduleName, "热点事件", indexPosition)
    }

    private fun trackExposureContent(article: Article?, indexPosition: Int = -1) {
        article ?: return
        article.id
        val moduleName = "推荐Feed"
        if (moduleName.isEmpty()) {
            return
        }
        ArticleTrackUtil.trackExposure(article, moduleName, "热点事件", indexPosition)
    }

    private fun initView() {
        binding.ervHot.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        val visibilityCallback = object : ArticleVisibilityCallback {
            override fun onVisibilityChanged(position: Int?, article: Article, visible: Boolean) {
                // The key is the article id plus a fixed suffix, so remove(id) matches the entry
                // added for that same article.
                val id = article.id + "_HotEventContainerView"
                if (visible) {
                    exposureTracker.add(DeferredTrack(id) {
                        trackExposureContent(article, position ?: -1)
                    })
                } else {
                    exposureTracker.remove(id)
                }
            }
        }
        // The closure is stored, not run now; each requestModelBuild re-reads the current
        // articles, showMaxCount and newStyle.
        binding.ervHot.withModels {
            val itemList = articles
            if (itemList != null) {
                // With 5 articles and showMaxCount 3, three items are built and hasMore is true;
                // with 2 articles and showMaxCount 3, two items are built and there is no "more"
                // row.
                val itemMaxCountSize = min(itemList.size, showMaxCount)
                val hasMore = showMaxCount < itemList.size
                for (index in 0 until itemMaxCountSize) {
                    // The last item gets a bottom inset of 0 and no divider after it; the others
                    // get 0.5dp.
                    val isLast = index == itemMaxCountSize - 1
                    val item = itemList[index]
                    val onClick = OnClickListener {
                        trackClickContent(item, index)
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                    if (newStyle) {
                        val epoxyModel = TopicActivityFeaturedItem(
                            article = item,
                        )
                        addFeaturedItem(
                            epoxyModel,
                            childBottom = if (isLast) 0 else 0.5f.dp,
                            onArticleClick = onClick,
                            visibilityCallback = visibilityCallback,
                            showQuote = false
                        )
                    } else {
                        addArticle(
                            article = item,
                            onClick = onClick,
                            childBottom = if (isLast) 0 else 0.5f.dp,
                            visibilityCallback = visibilityCallback
                        )
                    }
                    if (!isLast) {
                        addDivider(index)
                    }
                }
                if (hasMore) {
                    // The fixed id keeps the "more" row stable across rebuilds; moreClick fires
                    // only when target is set, but the click is still tracked.
                    hotEventMore {
                        id("HotEventContainerView_more")
                        onClickListener { it: View? ->
                            target?.let {
                                moreClick?.invoke(it)
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    }
                }
            }
        }
    }

    override fun applySkin() {
        super.applySkin()
        // A new drawable is built on every call so that both colors are re-resolved from the
        // active skin: the brand color at 0.05 alpha at the bottom fades to transparent at the
        // top.
        binding.hotEventBackground.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.BOTTOM_TOP
            colors = intArrayOf(
                ColorUtils.withAlpha(SkinCompatResources.getColor(context, R.color.common_color_new_brand1), 0.05f),
                SkinCompatResources.getColor(context, R.color.transparent)
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pairs with deleteObserver in onDetachedFromWindow, so skin changes repaint only attached
        // views.
        SkinCompatManager.getInstance().addObserver(skinObserver)
    }

    override fun onDetachedFromWindow() {
        SkinCompatManager.getInstance().deleteObserver(skinObserver)
        super.onDetachedFromWindow()
    }

    @OnVisibilityStateChanged
    fun onVisibilityStateChanged(visibilityState: Int) {
        // Only VISIBLE counts as visible, and every other Epoxy state reports false; no position
        // is passed, and the key argument is an empty string.
        visibleListener?.onVisibilityChanged(null, "", visibilityState == VisibilityState.VISIBLE)
    }

    @AfterPropsSet
    fun setData() {
        // Rebuilds the inner models from the props Epoxy has just set.
        binding.ervHot.requestModelBuild()
        applySkin()
        // Detaching before attaching keeps the tracker from being bound twice when props are set
        // again on a reused view.
        visibilityTracker.detach(binding.ervHot)
        visibilityTracker.attach(binding.ervHot)
    }
}
