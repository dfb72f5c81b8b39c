package com.melritec.android.mdcomment.export.util

import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.tracker.LbTrackerManager
import org.json.JSONObject

/** Analytics of articles in lists: where (sourceType, tab, position) one was clicked or shown; extend tags the page's own kind of list. */
object ArticleTrackUtil {
    private const val PAGE = "community_article"
    private const val MODULE_CLICK = 1
    private const val MODULE_SHOW = 2
    private const val MODULE_ACTION = 3

    private fun send(module: Int, article: Article, sourceType: String?, tab: String?, position: Int, algoId: String?, entryName: String?, extend: String? = null) {
        LbTrackerManager.trackEvent(PAGE, module, article.id, mapOf(
            "type" to article.type, "source" to sourceType, "tab" to tab, "position" to position,
            "algo_id" to algoId, "entry" to entryName, "extend" to extend
        ))
    }

    /** An action ([action], such as a text selection) on the article [id] of [type], with what it acted on. */
    @JvmStatic
    fun trackAction(id: String?, type: String?, action: String?, extend: String?) =
        LbTrackerManager.trackEvent(PAGE, MODULE_ACTION, id, mapOf("type" to type, "action" to action, "extend" to extend))

    /** The kind of [article] as events name it. */
    @JvmStatic
    fun getArticleType(article: Article): String = when {
        article.isTopicPost -> "长文"
        article.isTopic -> "短评"
        else -> "资讯"
    }

    @JvmStatic
    @JvmOverloads
    fun trackClick(article: Article, sourceType: String?, tab: String? = null, position: Int = -1, algoId: String? = null, entryName: String? = null, extend: String? = null) =
        send(MODULE_CLICK, article, sourceType, tab, position, algoId, entryName, extend)

    @JvmStatic
    @JvmOverloads
    fun trackExposure(article: Article, sourceType: String?, tab: String? = null, position: Int = -1, algoId: String? = null, entryName: String? = null, extend: String? = null) =
        send(MODULE_SHOW, article, sourceType, tab, position, algoId, entryName, extend)

    /** A click on [itemModel] in a stock's list ([counterId]), as trackClick. */
    fun trackContentClick(itemModel: Article, tabName: String?, parantModuleName: String?, position: Int, counterId: String?) =
        send(MODULE_CLICK, itemModel, parantModuleName, tabName, position, null, counterId)

    fun trackContentExposure(itemModel: Article, tabName: String?, parantModuleName: String?, position: Int, counterId: String?) =
        send(MODULE_SHOW, itemModel, parantModuleName, tabName, position, null, counterId)

    @JvmStatic
    @JvmOverloads
    fun trackShow(article: Article, sourceType: String?, tab: String? = null, algoId: String? = null) =
        send(MODULE_SHOW, article, sourceType, tab, -1, algoId, null)

    /** The article as page analytics and the AI helper read it: id, type, title, author (JSON; "{}" for none). */
    @JvmStatic
    fun buildArticleInfo(article: Article?): String = JSONObject().apply {
        article ?: return@apply
        put("id", article.id).put("type", article.type).put("title", article.title)
        put("author", article.author?.name).put("author_id", article.memberId)
    }.toString()
}
