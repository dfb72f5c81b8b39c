/*
 * Turns shared community links into router navigation to a post, a profile, a hashtag page or a
 * web page, and opens posts and hashtag pages directly by the route paths kept in the companion.
 * It also renders HTML to trimmed plain text, reports tracking events and screens, shows a badge's
 * detail dialog, stores a stock's hot time in app preferences and toggles blocking a member,
 * publishing the server's answer on a live event channel. The remaining queries give fixed answers
 * and the remaining calls have empty bodies. No fields are held, so calls may come in any order.
 */
package com.melritec.libcomment.service

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.GuessShareInfo
import com.melritec.android.mdcomment.export.entity.NewsShareEntity
import com.melritec.android.mdcomment.export.service.CommentService
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.BadgeItem
import com.melritec.common.global.entity.HashTag
import com.melritec.common.global.entity.SocialUrlParseResult
import com.melritec.common.global.entity.Stock
import com.melritec.common.global.entity.StockListInfo
import com.melritec.common.global.entity.User
import com.melritec.common.global.entity.js.JsBridgeShowShareHashTag
import com.melritec.common.router.ServiceRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.listener.ShareDialogListener
import com.melritec.libcomment.dialog.BadgeDialogMode
import com.melritec.libcomment.dialog.ProfileBadgeDialog
import comment.CommentCallback
import comment.RequestCallback
import comment.ShareInfoCallback
import comment.ShareListener
import org.json.JSONObject
import share.ShareData
import java.util.Queue
import prefs.AppPreferences
import api.CommunityApi
import com.melritec.android.mdcomment.export.entity.BlockToggleResultWrapper
import com.jeremyliao.liveeventbus.LiveEventBus

/** The community module's CommentService, found by other modules through ApiComponentHolder. */
@Route(path = "/community/comment_service")
class CommentServiceImpl : CommentService {

    /**
     * The service holds no fields, so there is nothing to set up.
     */
    override fun init(context: Context?) {}

    /** Opens the community page a shared link names: a post, a member's profile or a hashtag; other links open as web pages. */
    override fun openPageWithData(context: Context, obj: Any?) {
        // Anything but a SocialUrlParseResult with a url opens nothing.
        val url = (obj as? SocialUrlParseResult)?.url ?: return
        // A link whose path is /topics/123 gives the segments ["topics", "123"]: the last one is
        // the id and the one before it picks the page.
        val segments = Uri.parse(url).pathSegments
        val id = segments.getOrNull(segments.size - 1)
        // A path of one segment has no kind (getOrNull(-1) is null) and opens as a web page, as
        // does an empty path; each page gets the id under its own key: id, memberId or hashtag_id.
        val postcard = when (segments.getOrNull(segments.size - 2)) {
            "topics" -> ServiceRouter.build(TOPIC_DETAIL).withString("id", id)
            "profiles" -> ServiceRouter.build(PROFILE).withString("memberId", id)
            "hashtags" -> ServiceRouter.build(HASHTAG).withString("hashtag_id", id)
            else -> ServiceRouter.webPage(url)
        }
        // The context passed in starts the navigation.
        postcard.navigation(context)
    }

    override fun openArticle(context: Context, article: Article) {
        // Every article opens as a post detail by its id, whatever its type.
        ServiceRouter.build(TOPIC_DETAIL).withString("id", article.id).navigation(context)
    }

    override fun openTopicPage(context: Context, tag: String?) {
        // The tag goes under "hashtag", while openPageWithData sends a link's id under
        // "hashtag_id" to the same route.
        ServiceRouter.build(HASHTAG).withString("hashtag", tag).navigation(context)
    }

    /** A post's or comment's HTML as the plain text that lists and bubbles show. */
    override fun formatCommentText(c: String?): String =
        if (c.isNullOrEmpty()) "" else Html.fromHtml(c, Html.FROM_HTML_MODE_COMPACT).toString().trim()

    override fun recordTrackEvent(cls: String?, event: String?) {
        // cls passes through unchanged and event goes into the properties under "type", both filed
        // under the community page and MODULE_VIEW.
        LbTrackerManager.trackEvent(PAGE, MODULE_VIEW, cls, mapOf("type" to event))
    }

    override fun trackScreen(pageName: String?) {
        // Screens are filed under the same page, with MODULE_SCREEN in place of MODULE_VIEW.
        LbTrackerManager.track(PAGE, MODULE_SCREEN, pageName)
    }

    /**
     * Comments count as enabled for every caller.
     */
    override fun isCommentEnabled(): Boolean = true

    /**
     * Every permission name, null included, is refused.
     */
    override fun hasPermission(p1: String?): Boolean = false

    override fun getShareTitle(): String? = null

    /**
     * No count is kept, so this is always 0, whatever updateCommentCount was given.
     */
    override fun getCommentCount(): Int = 0

    /**
     * The text comes back without spans; position, name, size and colour have no effect, and null
     * becomes an empty string.
     */
    override fun buildHighlightSpannable(context: Context?, text: String?, position: Int, name: String?, textSize: Float, color: Int): Spannable = SpannableString(text ?: "")

    override fun buildClickableSpannable(context: Context?, text: String?): Spannable = SpannableString(text ?: "")

    override fun showBadgeDetail(badge: BadgeItem?, profile: com.melritec.common.global.entity.MemberSocialProfile?) {
        // A FragmentActivity on top is needed to host the dialog; with none, or with no badge,
        // nothing is shown.
        val activity = appcontext.AppContextHolder.getTopActivity() as? androidx.fragment.app.FragmentActivity ?: return
        badge ?: return
        // A null profile counts as someone else's, so the dialog then opens as not the member's
        // own.
        ProfileBadgeDialog.newInstance(badge, BadgeDialogMode.NORMAL, profile?.isSelf == true).show(activity.supportFragmentManager)
    }

    /**
     * Every badge is reported as not owned, whatever the user.
     */
    override fun isBadgeOwnedBy(badgeItem: BadgeItem?, user: User?): Boolean = false

    // No page in the build calls the members below yet.
    override fun showCommentDialog(context: Activity?, relativeId: String?, relativeKind: Int) {}
    override fun shareArticle(article: Article?) {}
    /**
     * Neither this call nor requestTranslation passes anything to its listener.
     */
    override fun requestCommentList(commentId: String?, listener: RequestCallback?) {}
    override fun requestTranslation(id: String?, lang: String?, listener: RequestCallback?) {}
    override fun updateCommentCount(id: String?, count: Long?) {}
    // Nothing in the build posts a CommentUpdateEvent, and this service keeps no comments to update.
    override fun handleCommentEvent(data: Any?) {}
    override fun reportCommentAction(relativeId: String?, commentId: String?, relativeKind: Int) {}
    override fun shareHashTag(activity: Activity?, url: String?, signature: String?, platform: String?, hashTag: HashTag?) {}
    override fun shareWithCallback(activity: FBaseActivity<*>?, shareData: ShareData?, text: String?) {}
    override fun showDialogWithCallback(activity: Activity?, title: String?, onOptionSelectedListener: CommentCallback?) {}
    override fun setFollowState(id: String?, succ: Boolean) {}
    override fun showBadgeQueue(activity: AppCompatActivity?, badgeQueue: Queue<BadgeItem>?, newUser: Boolean) {}
    override fun handleJsonResult(jsonObject: JSONObject?, onOptionSelectedListener: CommentCallback?) {}
    override fun sharePosterWithCallback(activity: FBaseActivity<*>?, string: String?, text: String?, text2: String?, contentId: ShareData?, showShare2MeMenu: Boolean, shareListener: ShareListener?) {}
    override fun sendCommentForStock(activity: FBaseActivity<*>?, text: String?, topicInfo: ShareData?, commentBody: String?, isTopicHidden: Boolean, playInteractionBean: ShareListener?) {}
    override fun shareHashTagFromJs(activity: FBaseActivity<*>?, jsBridgeShowShareHashTag: JsBridgeShowShareHashTag?, hashTag: String?, contentId: ShareData?, shareListener: ShareListener?) {}
    override fun handleJsonCallback(jsonObject: JSONObject?, onOptionSelectedListener: CommentCallback?) {}
    override fun shareImageToGroup(activity: FBaseActivity<*>?, contentId: ShareData?, file: String?) {}
    override fun showLoginDialog(activity: FBaseActivity<*>?, action: String?, simple: Boolean) {}
    /**
     * The callback receives nothing.
     */
    override fun requestShareInfo(text: String?, shareInfoUrl: String?, listener: ShareInfoCallback?) {}
    override fun shareGuessResult(activity: Activity?, guessShareInfo: GuessShareInfo?) {}
    override fun postCommentWithCallback(activity: FBaseActivity<*>?, text: String?, topicInfo: ShareData?, shareListener: ShareListener?) {}
    override fun sharePostWithCallback(activity: FBaseActivity<*>?, string: String?, text: String?, contentId: ShareData?, shareListener: ShareListener?) {}
    override fun setHashTagList(contentEntity: ArrayList<String>?) {}
    override fun shareArticleLink(context: Activity?, shareTitle: String?, shareInfo: String?, link: String?) {}
    override fun shareContentWithCallback(activity: FBaseActivity<*>?, text: String?, text2: String?, contentId: ShareData?, shareListener: ShareListener?) {}
    override fun shareNewsEntity(activity: FBaseActivity<*>?, contentEntity: NewsShareEntity?, topicInfo: ShareData?, articleInfo: String?, playInteractionBean: ShareListener?) {}
    override fun shareStockList(activity: FBaseActivity<*>?, stockListInfo: StockListInfo?, contentId: ShareData?, text: String?, shareListener: ShareListener?) {}
    /**
     * No observer is added to the lifecycle, and the listener receives nothing.
     */
    override fun observeLifecycle(lifecycle: Lifecycle?, whenResumedListener: CommentCallback?) {}
    override fun clearCommentCache() {}
    override fun shareStockPost(activity: Activity?, shareTitle: String?, images: String?, description: String?, userNickName: String?, operate: Boolean, stock: Stock?) {}
    /**
     * Neither saving nor either sharing call below passes anything to shareDialogListener.
     */
    override fun saveBitmapImage(bitmap: Bitmap?, isPrivate: Boolean, shareDialogListener: ShareDialogListener?) {}
    override fun shareBitmapImage(bitmap: Bitmap?, isPrivate: Boolean, firstLetter: Int, shareDialogListener: ShareDialogListener?) {}
    override fun shareUriImage(shortUri: Uri?, nanoid: String?, isPrivate: Boolean, firstLetter: Int, shareDialogListener: ShareDialogListener?) {}
    override fun shareStock(activity: Activity?, stockInfo: Stock?, shareTitle: String?, shareInfo: String?) {}
    override fun setupActionView(view: View?, text: String?, listener: View.OnClickListener?, source: String?, extra: String?) {}

    /**
     * The key joins a prefix and the counter id, so counter "X1" is stored under
     * "topic_hot_time_X1" and a null id under "topic_hot_time_null".
     */
    override fun saveTopicHotTime(counterId: String?, at: String?) = AppPreferences.putString("topic_hot_time_$counterId", at)

    override fun toggleBlock(memberId: String?) {
        // Only a successful answer is published; a failure posts nothing, so subscribers see no
        // change.
        CommunityApi.toggleBlock(memberId).enqueue(object : callback.RequestCallback<BlockToggleResultWrapper>() {
            override fun onReqSuccess(result: BlockToggleResultWrapper) {
                // Subscribers on the "user_block" channel get the server's answer, typed as
                // BlockToggleResultWrapper.
                LiveEventBus.get("user_block", BlockToggleResultWrapper::class.java).post(result)
            }
        })
    }

    /**
     * These route strings must match the paths the target pages register, or navigation finds no
     * page.
     */
    private companion object {
        const val TOPIC_DETAIL = "/community/topic_detail"
        const val PROFILE = "/profile/index"
        const val HASHTAG = "/community/comment_container_hashtag"
        /**
         * The page name and module numbers file every event of recordTrackEvent and trackScreen
         * under one page.
         */
        const val PAGE = "community"
        const val MODULE_VIEW = 1
        const val MODULE_SCREEN = 2
    }
}
