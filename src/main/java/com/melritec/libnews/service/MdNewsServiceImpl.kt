/*
 * Implements MdNewsService for other modules and is registered with ARouter under its route path.
 * Read marks go to ReadCacheManager, and live and article openings are forwarded to ServiceRouter
 * and the comment module's service. Host and link values are returned directly. The Epoxy, tag and
 * tab members do nothing, or return an empty string, the input unchanged or false; createTabView
 * throws. No member keeps state here, so calls need no particular order.
 */
package com.melritec.libnews.service

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.airbnb.epoxy.EpoxyController
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdnews.export.entity.BaseTabData
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.android.mdnews.export.inter.ICheckTabListener
import com.melritec.android.mdnews.export.inter.ITabView
import com.melritec.android.mdnews.export.service.MdNewsService
import com.melritec.common.global.constant.ApiConstant
import com.melritec.common.global.entity.Derivatives
import com.melritec.common.router.ServiceRouter
import com.melritec.libnews.manager.ReadCacheManager
import listeners.VisibilityChangeListener
import java.util.Queue

/**
 * The news module's service for other modules: which news the user has opened (ReadCacheManager, as the
 * flash news list keeps it) and the live room page.
 */
@Route(path = "/news/service/news")
class MdNewsServiceImpl : MdNewsService {

    override fun init(context: Context?) {
    }

    /** A news item was opened from another module's row: it counts as read from now on. */
    override fun openNewsDetail(id: String?) {
        // The id is handed on as given, even when it is null.
        ReadCacheManager.markAsRead(id)
    }

    /**
     * A null id counts as unread, and ReadCacheManager is not asked about it.
     */
    override fun isNewsRead(id: String?): Boolean = id != null && ReadCacheManager.isRead(id)

    override fun openLiveRoom(item: LiveEntity?, context: Context?) {
        // A null live opens nothing. Otherwise the route is built from the live's id and navigated
        // with the given context, which may itself be null.
        item ?: return
        ServiceRouter.liveDetail(item.id).navigation(context)
    }

    override fun openArticle(id: String?, type: String) {
        // The type string is parsed as an int: "3" passes 3, while "" or any non-numeric text
        // falls back to Article.TYPE_POST.
        ApiComponentHolder.commentBuildService().openArticleDetail(type.toIntOrNull() ?: Article.TYPE_POST, id, null, false, null, null)
    }

    override fun getNewsHost(): String = ApiConstant.WEB_HOST

    /**
     * A fixed route string, not built from ApiConstant like the news host.
     */
    override fun getLiveRoomUrl(): String = "lb://page/news_live/detail"

    // No page in the build calls the members below yet.
    override fun addNewsArticles(controller: EpoxyController?, idPrefix: String, articlesJson: String, pageName: String) {}

    override fun addLiveBanner(controller: EpoxyController?, pageName: String?, lives: List<LiveEntity>?,
                               visibleListener: VisibilityChangeListener<LiveEntity>?, moreClickListener: View.OnClickListener?) {}

    override fun getNewsPageName(): String = ""

    /**
     * The content comes back unchanged, whatever topicCount is.
     */
    override fun formatTopics(content: String?, topicCount: Int): String? = content

    override fun addLineSpace(controller: EpoxyController?, idPrefix: String, lineHeight: Int, margin: Int) {}

    override fun setNewsTags(context: Context?, derivatives: Derivatives?, parent: LinearLayout?, tagCount: Int, maxWidth: Int,
                             stockTagClickEnable: Boolean, cacheViews: Queue<View>?) {}

    override fun getNewsSource(): String = ""

    /**
     * Every call throws, so callers must not ask this service for a tab view.
     */
    override fun <T : BaseTabData> createTabView(activity: Activity, subpages: List<T>?, item: T?, listener: ICheckTabListener<T>?): ITabView<T> =
        throw UnsupportedOperationException("no tab view in the build")

    override fun setStockTags(context: Context?, derivatives: Derivatives?, parent: LinearLayout?) {}

    override fun isFavorite(id: String?, type: String): Boolean = false
}
