/*
 * Renders the bottom action row of an article item in an Epoxy list, with like, comment and share
 * counts and a more button, and routes taps on them to liking, replying, sharing and a
 * more-options dialog. Epoxy sets the props and then calls setDataUI, which applies padding, fills
 * the counts, binds the click handlers and repaints the icons. Nothing is rebound when data is
 * null. Most handlers read the props at tap time, so a recycled view acts on its latest article.
 * While attached, a skin observer redraws the icon tints on theme changes, and a single event bus
 * subscription lets other code open the more menu for a matching article.
 */
package com.melritec.libcomment.ui.view.topic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import callback.LikeToggleCallback
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper
import com.melritec.android.mdcomment.export.service.CommentService
import com.melritec.common.global.entity.Stock
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.tint
import com.melritec.common.router.ServiceRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.LBLikeLottieView
import com.melritec.common.uiLib.epoxy.base.BaseEpoxyModel
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.FastClickUtils
import com.melritec.common.utils.track.ArticleTrackDataFactory
import com.melritec.libcomment.R
import com.melritec.libcomment.entity.TopicActivityFeaturedRecommendStock
import com.melritec.libcomment.util.CommentDialogHelper
import com.melritec.libcomment.util.TopicShareHelper
import com.melritec.libcomment.util.TopicReplyHelper
import global.longbridge.libpierui.widget.SupportDrawableSizeTextView
import skin.SkinObserver
import skin.support.SkinCompatManager
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout
import unnamed.throttleClick

@SuppressLint("NonConstantResourceId")
@ModelView(defaultLayout = R.layout.comment_item_topic_action_view, baseModelClass = BaseEpoxyModel::class)
class TopicItemActionBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {

    /**
     * These views are bound by id from the default layout, comment_item_topic_action_view.
     */
    private val likeIcon: LBLikeLottieView by bindView(R.id.tv_icon_like)
    private val commentIcon: SupportDrawableSizeTextView by bindView(R.id.tv_icon_comment)
    private val shareIcon: SupportDrawableSizeTextView by bindView(R.id.tv_icon_share)
    private val flMoreFrame: View by bindView(R.id.fl_more)
    private val ivMoreIcon: ImageView by bindView(R.id.iv_more)

    /**
     * This listener is only forwarded to CommentDialogHelper.alertTopicMoreDialog from clickMore.
     */
    @set:CallbackProp
    var onUninterestedListener: CommentDialogHelper.UninterestedListener? = null

    /**
     * After a successful like, pageName selects which tracking event is sent; any other value
     * sends none.
     */
    @set:ModelProp
    var pageName: String? = null


    /**
     * This is the start padding in pixels, and zero or a negative value falls back to 56dp.
     */
    @set:ModelProp
    var paddingStartValue: Int = 0

    /**
     * Only null versus non-null matters here: it picks the button position label used when
     * sharing.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var shareStock: Stock? = null


    /**
     * When this is null, setDataUI returns early and the previous bind's UI stays as it was.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var data: Article? = null

    /**
     * These stocks are passed unchanged to clickMoreListener.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var recommendStocks: List<TopicActivityFeaturedRecommendStock>? = null

    @set:CallbackProp
    var itemClickListener: OnClickListener? = null


    /**
     * A non-null listener replaces the default dialog, because invoke then yields Unit and the
     * `?:` fallback to clickMore is skipped.
     */
    @set:CallbackProp
    var clickMoreListener: ((Article?, List<TopicActivityFeaturedRecommendStock>?) -> Unit)? = null


    /**
     * This flag decides whether the more button shows, and it is also passed to the more dialog.
     */
    @set:ModelProp
    var inFeeds = true

    @set:ModelProp
    var inDetailType: String = ""

    @set:ModelProp
    var showAddToCollection = false

    /**
     * The observer is kept in a field so the same instance can be removed in onDetachedFromWindow.
     */
    private val skinObserver = SkinObserver { _, _ -> onSkinChanged() }

    /**
     * setupMoreButton runs on every bind, so this flag keeps the event bus subscription to one per
     * view instance.
     */
    private var moreEventObserved = false

    @AfterPropsSet
    fun setDataUI() {
        val item = data ?: return
        applyPaddingStart()
        setLikeData(item)
        setCommentNum(item)
        setActionsClickListener(item)
        setShareNum(item)
        refreshIcons()
    }

    private fun applyPaddingStart() {
        val start = paddingStartValue
        // For example, 0 gives 56.dp() and 12 gives 12 px, while the other three sides keep their
        // current padding.
        if (start > 0) {
            setPadding(start, paddingTop, paddingRight, paddingBottom)
        } else {
            setPadding(56.dp(), paddingTop, paddingRight, paddingBottom)
        }
    }

    private fun setShareNum(item: Article) {
        shareIcon.text = formatCount(item.shares_count)
    }

    private fun setupMoreButton() {
        if (inFeeds) {
            flMoreFrame.visibility = View.VISIBLE
            // The handler reads data and recommendStocks when tapped, not when bound.
            flMoreFrame.throttleClick {
                clickMoreListener?.invoke(data, recommendStocks) ?: clickMore(data?.scopes?.isBookmarked)
                reportCommentClick(data)
            }
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift.
            flMoreFrame.visibility = View.INVISIBLE
        }

        // The bus observer is registered once per view and reads the current data when an event arrives
        if (moreEventObserved) return
        moreEventObserved = true
        // Opens the more menu when a "comment_click_more" event arrives for this article while the page is resumed
        LiveEventBus.get("comment_click_more", Article::class.java).observe(context as FragmentActivity, Observer {
            if ((context as FragmentActivity).lifecycle.currentState != Lifecycle.State.RESUMED) {
                return@Observer
            }
            if (it.id == data?.id && !FastClickUtils.isFastClick()) {
                // performClick goes through the same throttled handler as a tap, so the listener
                // or dialog and the tracking both run.
                flMoreFrame.performClick()
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun setActionsClickListener(item: Article) {
        // Replying is blocked when the permission check fails or the article is deleted, with no
        // feedback given.
        commentIcon.setOnClickListener {
            if (!CommentDialogHelper.checkCommentPermission() || item.isDeleted) {
                return@setOnClickListener
            }
            replyTopicView(item)
            reportCommentClick(item)
            itemClickListener?.onClick(commentIcon)
        }

        likeIcon.throttleClick {
            // The animation starts before the result arrives, and stop() on failure or a null
            // result resets it.
            likeIcon.play()
            CommentDialogHelper.likeOrUnlikeArticle(item, object : LikeToggleCallback {
                override fun onResult(success: Boolean, result: LikeToggleResultWrapper?) {
                    if (!success || result == null) {
                        likeIcon.stop()
                        return
                    }
                    when (pageName) {
                        "80000", "20012" -> {
                            LbTrackerManager.trackEvent(pageName, 61, if (item.isLiked) "点赞" else "取消点赞")
                        }
                        "20032" -> {
                            LbTrackerManager.trackEvent("20032", 4, if (item.isLiked) "点赞" else "取消点赞")
                        }
                    }
                    // The result is broadcast under "article_like" so other views can sync their
                    // like state.
                    AppUtils.postEvent("article_like", result)
                }

            })
            reportCommentClick(item)
        }

        shareIcon.setOnClickListener {
            // Whether shareStock is set decides the share button position label.
            val btnPosition = if (shareStock == null) "社区feed流底部" else "个股讨论区底部"
            val topicType = if (data?.topic_type == 1) "长文" else "短评"
            data?.let { TopicShareHelper.showShareDialog(context as Activity, it, false, null, btnPosition, null, null) }
            reportCommentClick(item)
        }

        setupMoreButton()
    }

    private fun setLikeData(item: Article) {
        likeIcon.stop(item.isLiked, formatCount(item.likes_count))
    }

    private fun setCommentNum(item: Article) {
        commentIcon.text = formatCount(item.comments_count)
    }

    /**
     * This maps the article type to a tracking category, with 1 as Post, 3 as Event and any other
     * value as Topic; a null item records nothing.
     */
    private fun reportCommentClick(item: Article?) {
        if (null != item) {
            val s: CommentService = ApiComponentHolder.commentService()
            var commentType = "Topic"
            when (item.type) {
                1 -> commentType = "Post"
                3 -> commentType = "Event"
            }
            s.recordTrackEvent(item.id, commentType)
        }
    }

    /**
     * For example, 0 or -5 gives "", so only the icon shows, 42 gives "42", and 1000 gives "999+".
     */
    private fun formatCount(number: Int): String {
        return if (number <= 0) {
            ""
        } else if (number > 999) {
            "999+"
        } else {
            "$number"
        }
    }

    /**
     * isBookmarked is null when data or its scopes are absent, and it is forwarded as is to the
     * dialog.
     */
    private fun clickMore(isBookmarked: Boolean? = null) {
        val article = data ?: return
        val topicType = if (article.topic_type == 1) "长文" else "短评"
        val trackData = ArticleTrackDataFactory.create("个股讨论区顶部", topicType, article.id)
        // The delete callback posts "topic_delete" with the article id, and the share callback
        // opens the same share dialog as the share icon.
        CommentDialogHelper.alertTopicMoreDialog(
            context, article,
            { deleted -> trackDeleteArticle(deleted) }, null, onUninterestedListener, null,
            inFeeds, showAddToCollection, isBookmarked, trackData, { shareFromBottom(topicType) }, inDetailType
        )
    }

    private fun trackDeleteArticle(article: Article?) {
        article?.let {
            AppUtils.postEvent("topic_delete", it.id)
        }
    }

    private fun shareFromBottom(shareType: String) {
        val btnPosition = if (shareStock == null) "社区feed流底部" else "个股讨论区底部"
        data?.let { TopicShareHelper.showShareDialog(context as Activity, it, false, null, btnPosition, null, null) }
    }

    private fun replyTopicView(item: Article) {
        // replyType is "0" when the article already has comments and "1" otherwise, and it goes to
        // both the helper and the router.
        val replyType = if (item.comments_count > 0) "0" else "1"
        val replyClickFromSource =
            TopicReplyHelper.replyTopic(item.type, item.id, replyType, true, item.content_via, item.source_url)
        // When the helper handles the reply itself and returns true, the topic detail page is not
        // opened.
        if (replyClickFromSource) {
            return
        }
        ServiceRouter.topicDetail(item.id, null, replyType, "-1").navigation(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Applying the skin on attach picks up theme changes that happened while the view was
        // detached.
        SkinCompatManager.getInstance().addObserver(skinObserver)
        applySkin()
    }

    override fun onDetachedFromWindow() {
        // Removing the observer here stops the skin manager from keeping a reference to the
        // detached view.
        SkinCompatManager.getInstance().deleteObserver(skinObserver)
        super.onDetachedFromWindow()
    }

    private fun onSkinChanged() {
        refreshIcons()
    }

    private fun refreshIcons() {
        // setCompoundDrawables uses the drawable's bounds as they are, so each icon is given
        // explicit 18dp square bounds after tinting.
        commentIcon.apply {
            val mCommentIcon =
                SkinCompatResources.getDrawable(context, R.mipmap.icon_comment).tint(R.color.text_color_1_supplement)
            mCommentIcon.setBounds(0, 0, 18.dp(), 18.dp())
            setCompoundDrawables(mCommentIcon, null, null, null)
        }
        shareIcon.apply {
            val shareIcon = SkinCompatResources.getDrawable(context, R.mipmap.common_icon_share)
                .tint(R.color.text_color_1_supplement)
            shareIcon.setBounds(0, 0, 18.dp(), 18.dp())
            setCompoundDrawables(shareIcon, null, null, null)
        }
        ivMoreIcon.apply {
            // Each icon is fetched through SkinCompatResources so that it follows the active skin
            // before it is tinted.
            val moreIcon = SkinCompatResources.getDrawable(context, R.mipmap.common_icon_more2)
                .tint(R.color.text_color_1_supplement)
            setImageDrawable(moreIcon)
        }
    }
}
