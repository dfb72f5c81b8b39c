/*
 * Serves other modules' requests for comment building: it opens the share dialog and the stock
 * recommendation dialog, navigates to an article's detail, renders an article's title and its
 * time-and-source line as text, and adds article and stock rows to an Epoxy controller. Most calls
 * hand off to this module's helpers, passing on only the arguments those helpers take. The one
 * piece of state is listScrollY, which onListScrolled adds to or restarts.
 */
package com.melritec.libcomment.service

import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyController
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback
import com.melritec.android.mdcomment.export.service.CommentBuildService
import com.melritec.android.mdcomment.export.uilib.widget.ShareListListItemViewNew
import com.melritec.common.global.entity.Stock
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.DateUtils
import com.melritec.libcomment.dialog.StockUserRecommendDialog
import com.melritec.libcomment.entity.TopicActivityFeaturedItem
import com.melritec.libcomment.ui.view.topic.TopicItemStockTrendViewModel_
import com.melritec.libcomment.util.addArticleItem
import com.melritec.libcomment.util.TopicShareHelper
import share.ShareData

/**
 * The router finds this implementation by this path, so callers looking it up depend on it staying
 * the same.
 */
@Route(path = "/community/comment_build_service")
class CommentBuildServiceImpl : CommentBuildService {
    /**
     * There is nothing to set up; the only field starts at 0.
     */
    override fun init(context: Context?) {}

    override fun showShareDialog(
        activity: Activity, article: Article?, shareData: ShareData?, fromTitleBar: Boolean, showPoster: Boolean,
        showModify: Boolean, translated: Boolean, selectedIndex: Int, lang: String?, pageId: String?, source: Int,
        settingListener: View.OnClickListener?
    ) {
        // Without an article nothing is shown. Only activity, article, showPoster and shareData
        // are passed on; the other arguments do not change what opens.
        TopicShareHelper.showShareDialog(activity, article ?: return, showPoster, shareData, null, null, null)
    }

    /**
     * Only the counter id reaches the dialog; detail is not passed on, and the dialog loads its
     * own authors.
     */
    override fun createRecommendDialog(counterId: String?, detail: StockDetail?) = StockUserRecommendDialog.newInstance(counterId)

    /** How far the shown list of the feed tab is scrolled (nothing in the app reads it yet). */
    var listScrollY = 0
        private set

    override fun onListScrolled(list: RecyclerView?, dy: Int, reset: Boolean) {
        // reset restarts the count from this dy: after dy 30 and then 20 the value is 50, and a
        // reset call with dy 5 makes it 5.
        listScrollY = if (reset) dy else listScrollY + dy
    }

    override fun openArticleDetail(type: Int, id: String?, from: String?, scrollToComment: Boolean, contentVia: String?, sourceUrl: String?) {
        // Only Article.TYPE_TOPIC opens the post page, which gets neither scrollToComment,
        // contentVia nor sourceUrl; every other type opens as news with all three.
        val page = if (type == Article.TYPE_TOPIC) ServiceRouter.topicDetail(id, from, null, null)
        else ServiceRouter.openNewsDetail(id, contentVia, sourceUrl, scrollToComment)
        page.navigation()
    }

    override fun buildArticleTitle(context: Context?, article: Article?, textSize: Float): CharSequence {
        val title = article?.title
        // A blank title falls through, so "  " with description_html "<p>Hi</p>" yields "Hi";
        // description_html wins over body, and with neither the result is empty.
        if (!title.isNullOrBlank()) return title
        val text = article?.description_html ?: article?.body ?: return ""
        return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).toString().trim()
    }

    override fun buildPostTimeFromAndType(context: Context?, article: Article?): String {
        article ?: return ""
        // publishAt is in seconds and is scaled to milliseconds, so 60 becomes 60000; zero or less
        // gives no time part.
        val time = article.publishAt.takeIf { it > 0 }?.let { DateUtils.formatDateTime(it * 1000) }
        // The first non-null name wins; a blank one is then dropped by the filter below rather
        // than passing on to the next source.
        val from = article.post_source?.name ?: article.sourceName ?: article.author?.name
        // With both parts the line reads "time · source", with one only that part, and with
        // neither it is an empty string.
        return listOfNotNull(time, from?.takeIf { it.isNotBlank() }).joinToString(" · ")
    }

    override fun addArticleModel(
        controller: EpoxyController, article: Article, idPrefix: String?, showAddToCollection: Boolean,
        onClick: View.OnClickListener?, visibleListener: ArticleVisibilityCallback?
    ) {
        // The row's ids are its article's own, which no other row of a list shares; idPrefix adds nothing to them.
        controller.addArticleItem(TopicActivityFeaturedItem(article), -1, { view ->
            openArticleDetail(article.type, article.id, null, false, article.content_via, article.source_url)
            // The detail page opens first, then the caller's own listener runs with the same view.
            onClick?.onClick(view)
        }, visibleListener, showAddToCollection) { _, _ -> }
    }

    override fun addStockModel(controller: EpoxyController, targetType: String?, targetId: String?, userName: String?, index: Int, stock: Stock) {
        // The id joins index and counter id, so index 2 and counter "X" give "stock_2_X", and the
        // same stock at two positions makes two rows.
        TopicItemStockTrendViewModel_().id("stock_${index}_${stock.counter_id}").articleId("").userName(userName)
            .targetType(targetType).targetId(targetId).data(stock).addTo(controller)
    }

    /**
     * A new view is made on each call.
     */
    override fun createShareListItemView(context: Context) = ShareListListItemViewNew(context)
}
