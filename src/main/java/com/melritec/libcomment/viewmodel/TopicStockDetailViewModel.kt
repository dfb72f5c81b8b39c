/*
 * The page's data is kept in private LiveData that accessors expose. loadInitialData fetches the
 * quote for counterIdData, and loadChart stores the chart for priceLine, trendMention and
 * klineMilestones and then signals chartReady. loadArticles fixes the time window, which refresh
 * and loadMore reuse. The cursor lastId pages through that window, and the request counter drops
 * answers that are no longer current. The update methods swap in changed copies of the affected
 * posts.
 */
package com.melritec.libcomment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.TopicKlineMilestone
import com.melritec.android.mdcomment.export.entity.TopicPricePoint
import com.melritec.android.mdcomment.export.entity.TopicStockTrendChart
import com.melritec.android.mdcomment.export.entity.TopicStockTrendPage
import com.melritec.android.mdcomment.export.entity.TopicTrendMention
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.utils.GsonConverter
import com.melritec.core.network.DownloadManager

/**
 * A member's (or an institute's) calls on one stock (TopicStockDetailActivity and its fragment): the stock's
 * quote, the chart (closes, calls, marks) and the member's posts on it within the chart's period.
 */
class TopicStockDetailViewModel : ViewModel() {

    /**
     * Because this is lazy, the quote service is created on the first loadInitialData call.
     */
    private val quoteApi: QuoteDataCenter.Api by lazy { DownloadManager.getInstance().create(QuoteDataCenter.Api::class.java) }
    /**
     * The page sets this value. loadInitialData does nothing without it, and load sends it as it
     * is, even when it is null.
     */
    private val counterIdData = MutableLiveData<String>()
    private val stockDetail = MutableLiveData<StockDetail?>()
    private val articles = MutableLiveData<List<Article>>()
    private val hasMore = MutableLiveData<Boolean>()
    private val canRefresh = MutableLiveData<Boolean>()
    /**
     * This is the server's total for the window, set to 0 when the answer has none.
     */
    private val summaryValue = MutableLiveData<Int>()
    private val chartReady = MutableLiveData<Boolean>()
    /**
     * This stays null until loadChart succeeds. A null answer clears it, and a failed request
     * keeps the previous chart.
     */
    private var chart: TopicStockTrendChart? = null
    /**
     * This is only stored and read back here; no request in this class sends it.
     */
    private var klinePeriod = "1Y"
    /** The window of the list (seconds; null: any) and the next page's cursor. */
    private var startAt: Long? = null
    private var endAt: Long? = null
    /**
     * This is the cursor from the last page; when it is null or empty, hasMore is false.
     */
    private var lastId: String? = null
    /** The list asked for last: an older answer is dropped. */
    private var request = 0

    /**
     * counterIdData, articles and summaryValue are returned as mutable, so the page can write
     * them; the other values are read-only.
     */
    fun counterIdData(): MutableLiveData<String> = counterIdData
    fun stockDetail(): LiveData<StockDetail?> = stockDetail
    fun articles(): MutableLiveData<List<Article>> = articles
    fun hasMore(): LiveData<Boolean> = hasMore
    fun canRefresh(): LiveData<Boolean> = canRefresh
    fun summaryValue(): MutableLiveData<Int> = summaryValue
    fun chartReady(): LiveData<Boolean> = chartReady
    fun klinePeriod(): String = klinePeriod
    fun setKlinePeriod(period: String) {
        klinePeriod = period
    }

    fun priceLine(): List<TopicPricePoint>? = chart?.price_line
    fun trendMention(): TopicTrendMention? = chart?.trend_mention
    fun klineMilestones(): List<TopicKlineMilestone>? = chart?.milestones

    /** The stock's quote (the page's header and the chart's period). */
    fun loadInitialData() {
        val counterId = counterIdData.value
        // With no stock set, no request is made and the header keeps its old value.
        if (counterId.isNullOrEmpty()) return
        quoteApi.stockDetail(counterId).enqueue(object : RequestCallback<StockDetail>() {
            override fun onReqSuccess(result: StockDetail?) {
                // A null result is stored as well, which clears the header.
                stockDetail.value = result
            }
        })
    }

    fun loadChart(targetType: String, targetId: String, counterId: String) {
        CommentApi.memberStockTrend(targetType, targetId, counterId).enqueue(object : RequestCallback<TopicStockTrendChart>() {
            override fun onReqSuccess(result: TopicStockTrendChart?) {
                chart = result
                // chartReady is false when the answer had no chart, so the chart accessors return
                // null.
                chartReady.value = result != null
            }
        })
    }

    /** The posts published between [startAt] and [endAt] (seconds; null: all), from the newest. */
    fun loadArticles(targetType: String?, targetId: String?, startAt: Long?, endAt: Long?) {
        // The window is stored so that refresh and loadMore ask for the same period.
        this.startAt = startAt
        this.endAt = endAt
        load(targetType, targetId, null)
    }

    /** The newest posts of the window again. */
    fun refresh(targetType: String?, targetId: String?) = load(targetType, targetId, null)

    /**
     * If lastId is null, this asks for the first page and replaces the list, just like refresh.
     */
    fun loadMore(targetType: String?, targetId: String?) = load(targetType, targetId, lastId)

    private fun load(targetType: String?, targetId: String?, after: String?) {
        val counterId = counterIdData.value
        // Each load increments the counter, and an answer only applies if its number is still the
        // latest. For example, if refresh (1) is followed by loadMore (2), a late answer to 1 is
        // dropped.
        val current = ++request
        CommentApi.memberStockTopics(targetType, targetId, counterId, startAt, endAt, after)
            .enqueue(object : RequestCallback<TopicStockTrendPage>() {
                override fun onReqSuccess(result: TopicStockTrendPage?) {
                    if (current != request) return
                    val page = result?.articles.orEmpty()
                    lastId = result?.next_params?.last_id
                    hasMore.value = !lastId.isNullOrEmpty()
                    // Pulling down refreshes only while the list shows a window's newest posts.
                    canRefresh.value = after == null
                    summaryValue.value = result?.total ?: 0
                    // A first page replaces the list, and each later page is added after the posts
                    // already shown.
                    articles.value = if (after == null) page else articles.value.orEmpty() + page
                }

                override fun onReqFailed(code: Int, message: String?) {
                    // The current list is posted again, so observers still get a value when the
                    // request fails.
                    if (current == request) articles.value = articles.value.orEmpty()
                }
            })
    }

    fun deleteArticle(id: String?) {
        val list = articles.value ?: return
        // The list is set only when the post is present, so no needless update is emitted.
        if (list.any { it.id == id }) articles.value = list.filter { it.id != id }
    }

    /** Changes copies of the matching posts: the rows keep the article they were built with. */
    private fun update(matches: (Article) -> Boolean, change: (Article) -> Unit) {
        val list = articles.value ?: return
        // If nothing matches, no update is emitted.
        if (list.none(matches)) return
        // Each match becomes a Gson copy that is then changed; the !! throws if the conversion
        // returns null.
        articles.value = list.map { if (matches(it)) GsonConverter.convert(it, Article::class.java)!!.also(change) else it }
    }

    fun updateLike(id: String?, liked: Boolean, count: Int) = update({ it.id == id }) { it.setLiked(liked, count) }

    fun updateCommentCount(id: String, count: Int) = update({ it.id == id }) { it.setComments_count(count) }

    fun updateFollow(memberId: String?, following: Boolean) =
        update({ it.author?.member_id == memberId }) { it.author?.isFollowing = following }

    fun updateVote(wrapper: TopicVoteDisRunWrapper) {
        // A wrapper without a vote id changes nothing.
        val voteId = wrapper.vote?.id ?: return
        update({ it.votes?.firstOrNull()?.vote?.id == voteId }) { it.setVotes(listOf(wrapper)) }
    }
}
