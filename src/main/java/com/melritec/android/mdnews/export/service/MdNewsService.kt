/*
 * ARouter-obtainable entry point into the news module. It opens news details, articles and live
 * rooms, and returns host, page name, source and live room URL strings. It also adds articles,
 * live banners and line spaces to an EpoxyController, formats topic text and fills LinearLayouts
 * with news or stock tags from Derivatives. It reports read and favourite state and builds typed
 * tab views.
 */
package com.melritec.android.mdnews.export.service

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.airbnb.epoxy.EpoxyController
import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.android.mdnews.export.entity.BaseTabData
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.android.mdnews.export.inter.ICheckTabListener
import com.melritec.android.mdnews.export.inter.ITabView
import com.melritec.common.global.entity.Derivatives
import listeners.VisibilityChangeListener

import java.util.Queue

interface MdNewsService : IProvider {
    fun openNewsDetail(id: String?)
    fun openArticle(id: String?, type: String)
    fun getNewsHost(): String
    /**
     * The articles arrive as a JSON string, not as entities, and the controller may be null.
     */
    fun addNewsArticles(
        controller: EpoxyController?,
        idPrefix: String,
        articlesJson: String,
        pageName: String
    )

    /**
     * Every argument may be null, including the LiveEntity list and both listeners.
     */
    fun addLiveBanner(
        controller: EpoxyController?,
        pageName: String?,
        lives: List<LiveEntity>?,
        visibleListener: VisibilityChangeListener<LiveEntity>?,
        moreClickListener: View.OnClickListener?
    )

    fun getNewsPageName(): String
    fun getLiveRoomUrl(): String
    /**
     * Takes a topicCount with the content and may return null.
     */
    fun formatTopics(content: String?, topicCount: Int): String?
    fun addLineSpace(
        controller: EpoxyController?,
        idPrefix: String,
        lineHeight: Int = 1,
        margin: Int = 60
    )

    fun isNewsRead(id: String?): Boolean
    /**
     * context, derivatives and parent may be null; stockTagClickEnable defaults to true and
     * cacheViews to null.
     */
    fun setNewsTags(
        context: Context?,
        derivatives: Derivatives?,
        parent: LinearLayout?,
        tagCount: Int,
        maxWidth: Int,
        stockTagClickEnable: Boolean = true,
        cacheViews: Queue<View>? = null
    )

    fun getNewsSource(): String
    /**
     * T ties subpages, item and listener to the same BaseTabData subtype as the returned
     * ITabView.
     */
    fun <T : BaseTabData> createTabView(
        activity: Activity,
        subpages: List<T>?,
        item: T?,
        listener: ICheckTabListener<T>?
    ): ITabView<T>

    fun setStockTags(
        context: Context?,
        derivatives: Derivatives?,
        parent: LinearLayout?
    )

    /**
     * Needs a type alongside the nullable id, as openArticle does.
     */
    fun isFavorite(id: String?, type: String): Boolean
    /**
     * Both the LiveEntity and the Context are nullable.
     */
    fun openLiveRoom(item: LiveEntity?, context: Context?)
}
