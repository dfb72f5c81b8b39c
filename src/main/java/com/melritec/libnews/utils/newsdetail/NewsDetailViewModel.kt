package com.melritec.libnews.utils.newsdetail

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.NewsStockApi
import callback.RequestCallback
import com.melritec.android.mdnews.export.api.LiveApi
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.android.mdnews.export.entity.LiveListEntity
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.android.mdcomment.export.entity.TopicDetail
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.libnews.entity.RelatedStock

/**
 * The news detail page's data: the article (and its JSON for the page's renderNews), its praise
 * and bookmark state, and the lists shown under it (related articles on its stocks, the newest).
 */
class NewsDetailViewModel : ViewModel() {
    val loadError = MutableLiveData<Boolean>()
    val webNotFound = MutableLiveData<Boolean>()
    val language = MutableLiveData<String>()
    val article = MutableLiveData<Article>()
    val articleJson = MutableLiveData<String>()
    /** The stocks the article names, in its order (rows under the article). */
    val relatedStocks = MutableLiveData<List<RelatedStock>>()
    /** Upcoming and on-air lives about those stocks (a stock's row names the first about it). */
    val relatedLives = MutableLiveData<List<LiveEntity>>()
    val relatedList = MutableLiveData<List<Article>>()
    /** No request names the topic or hot lists of an article: they stay empty. */
    val topicList = MutableLiveData<List<Article>>()
    val hotList = MutableLiveData<List<Article>>()
    val latestList = MutableLiveData<List<Article>>()
    val praised = MutableLiveData<Boolean>()
    val praiseCount = MutableLiveData<Int>()
    /** Bookmarked, and the bookmark count. */
    val favorite = MutableLiveData<Pair<Boolean, Int>>()
    val updateData = MutableLiveData<Boolean>()
    val commentLoaded = MutableLiveData<Boolean>()
    val notExist = MutableLiveData<Boolean>()

    /** Loads the article [id]; an article that doesn't exist (404) asks the page to close. */
    fun load(id: String, owner: LifecycleOwner) {
        NewsStockApi.getTopicDetail(id, null).bindLifecycle(owner).enqueue(object : RequestCallback<TopicDetail>() {
            override fun onReqSuccess(result: TopicDetail?) {
                val loaded = result?.topic
                if (loaded == null) {
                    notExist.value = true
                    return
                }
                articleJson.value = JsonUtils.toJson(loaded)
                updateArticle(loaded)
                relatedStocks.value = relatedStocksOf(loaded)
                article.value = loaded
                language.value = loaded.originalLang
                loadLists(loaded, owner)
                commentLoaded.value = true
            }

            override fun onReqFailed(code: Int, message: String?) {
                if (code == 404) notExist.value = true else loadError.value = true
            }
        })
    }

    private fun loadLists(loaded: Article, owner: LifecycleOwner) {
        val stocks = loaded.counter_ids
        if (!stocks.isNullOrEmpty()) {
            CommentApi.fetchTopicArticles(null, stocks.toTypedArray(), false, null, null, 6, null, null, 0, null, false, null).bindLifecycle(owner)
                .enqueue(listCallback(relatedList, loaded.id))
            LiveApi.INSTANCE.getStockLives(5, stocks.toTypedArray(), 3, "news_detail").bindLifecycle(owner)
                .enqueue(object : RequestCallback<LiveListEntity>() {
                    override fun onReqSuccess(result: LiveListEntity?) {
                        relatedLives.value = result?.lives.orEmpty()
                        updateData.value = true
                    }
                })
        }
        NewsStockApi.feed(null).bindLifecycle(owner).enqueue(listCallback(latestList, loaded.id))
    }

    private fun listCallback(target: MutableLiveData<List<Article>>, exceptId: String?) =
        object : RequestCallback<TopicActivityFeaturedWrapper>() {
            override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                target.value = result?.articles.orEmpty().filter { it.id != exceptId }
            }
        }

    /** Its counter ids with the names the article gives (the quote's name shows where it gives none). */
    private fun relatedStocksOf(loaded: Article): List<RelatedStock> = loaded.counter_ids.orEmpty().distinct().map { id ->
        RelatedStock().apply {
            counter_id = id
            market = QuoteUtils.getMarket(id)
            code = QuoteUtils.getCode(id)
            name = loaded.stocks?.firstOrNull { it.counter_id == id }?.name
        }
    }

    /** The article is loaded. */
    fun isDataReady(): Boolean = article.value != null

    fun togglePraise(id: String) {
        NewsStockApi.toggleLike(id).enqueue(object : RequestCallback<LikeToggleResultWrapper>() {
            override fun onReqSuccess(result: LikeToggleResultWrapper?) {
                if (result == null) return
                praised.value = result.isLiked
                praiseCount.value = result.likeCount()
            }
        })
    }

    /** Takes praise and bookmark state from a changed [changed] article. */
    fun updateArticle(changed: Article) {
        praised.value = changed.isLiked
        praiseCount.value = changed.likes_count
        favorite.value = Pair(changed.scopes?.isBookmarked == true, changed.bookmarkes_count)
        updateData.value = true
    }

    /** The author [memberId] was followed or unfollowed. */
    fun updateFollowState(memberId: String?, following: Boolean) {
        val author = article.value?.author ?: return
        if (author.member_id == memberId) {
            author.following = following
            updateData.postValue(true)
        }
    }

    public override fun onCleared() {
        super.onCleared()
    }
}
