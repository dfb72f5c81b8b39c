/*
 * Shows the topic articles for one stock in an Epoxy list next to a chart held in o, and keeps the
 * two in step in both directions. The arguments packed by newInstance are read in initParams, and
 * the shared view model comes from initViewModel before super.onCreate. onResume starts the first
 * load once, and the LiveData observers in initObserver rebuild the models, the header, the
 * summary and the chart size whenever that data changes. Scrolling picks the article nearest the
 * top and redraws the chart, date label and trend icon from it. Dragging a chart point runs
 * scrollToTopic, which scrolls to a loaded article or reloads that time range. Bus events patch
 * likes, comments, votes, follows and deletions through the view model.
 */
package com.melritec.libcomment.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.libui.relativelayout.TopRefreshHeader
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.android.mdcomment.export.event.CommentTotalCountEvent
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback
import com.melritec.android.mdcomment.export.util.ArticleTrackUtil
import com.melritec.common.base.MBaseFragment
import com.melritec.common.global.entity.OnUserFollowChangeEvent
import com.melritec.common.kotlin.extends_.dpToPxF
import com.melritec.common.kotlin.extends_.toIntSafely
import com.melritec.common.kotlin.extends_.toLongSafely
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.epoxy.LoadMoreTipModel
import com.melritec.common.utils.RecyclerViewLocationUtil
import com.melritec.common.utils.track.DeferredTrack
import com.melritec.common.utils.track.ExposureTracker
import com.melritec.common.utils.track.TrackHelper
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberFormatUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.CommentTopicStockDetailFragmentBinding
import com.melritec.libcomment.ui.view.TopicSafeNoteModel
import com.melritec.libcomment.ui.view.TopicTimeHeaderViewModel
import com.melritec.libcomment.ui.view.topic.TopicArticleItemModel
import com.melritec.libcomment.ui.view.topic.article
import com.melritec.libcomment.ui.widget.TopNoMoreHeader
import com.melritec.libcomment.ui.widget.chart.KlinePeriodUtils
import com.melritec.libcomment.ui.view.TopicStockItemView
import com.melritec.libcomment.util.ArticleEpoxyHelper
import com.melritec.libcomment.util.LBTopicMakerEngine
import com.melritec.libcomment.viewmodel.TopicStockDetailViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date
import kotlin.math.abs

/**
 * Declared open with a protected viewModel and a protected open initViewModel, so a subclass can
 * supply the view model before onCreate reaches super.
 */
open class TopicStockDetailFragment : MBaseFragment<CommentTopicStockDetailFragmentBinding>() {

    protected lateinit var viewModel: TopicStockDetailViewModel

    /**
     * Guards onResume so the initial data and article loads run once per fragment instance, not on
     * every resume.
     */
    private var initialLoadDone = false

    /**
     * Raw string arguments, null until initParams runs; after it, each holds an empty string when
     * the bundle lacks its key.
     */
    private var counterId: String? = null
    private var targetId: String? = null
    private var targetType: String? = null
    private var startAt: String? = null
    private var articleId: String? = null
    private var trend: String? = null
    /**
     * Article that the scroll listener last chose as the one at the top; it can be read from
     * outside but is written only by that listener.
     */
    var currentArticle: Article? = null
        private set
    /**
     * Trend id parsed from currentArticle's HTML, with a parsed 0 stored as null.
     */
    var currentTrend: Int? = null
        private set
    /**
     * Set for the length of one scrollToTopic call and cleared on each of its exits.
     */
    private var isLocating = false
    private val accountService: AccountService by lazy {
        ServiceRouter.accountService()
    }
    /**
     * Three fraction digits by default; initParams drops this to two when
     * QuoteUtils.useTwoDecimalPlaces returns true for the counter.
     */
    private var decimalFormat = NumberFormatUtils.getDecimalFormat(3)

    /**
     * Computed once when the fragment is built; updateDateLabel compares item dates against it to
     * decide whether to show the "today" string.
     */
    private var todayText = DateUtils.YearMonthDay(System.currentTimeMillis())
    /**
     * Last date written to l, so updateDateLabel can skip the write while scrolling stays within
     * the same day.
     */
    private var displayedDate = ""
    /**
     * True until the first findArticlePosition call, which is the only lookup that may match by
     * articleId.
     */
    private var initialLookup = true
    /**
     * Exposure is deferred: a visible article queues a DeferredTrack under its own key, and hiding
     * removes that entry only while j's scroll state is not idle. Author-show tracking fires only
     * when a position is known, while exposure falls back to -1.
     */
    private val visibilityCallback = object : ArticleVisibilityCallback {
        override fun onVisibilityChanged(position: Int?, article: Article, visibility: Boolean) {
            val key = "${article.id}_TopicStockDetailActivity"
            if (visibility) {
                exposureTracker.add(DeferredTrack(key) {
                    trackExposureContent(article, position ?: -1)
                })
            } else {
                if (mBinding.j.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    exposureTracker.remove(key)
                }
            }
            if (visibility && position != null) {
                article.getAuthor()?.let { TrackHelper.trackUserShow(it, position) }
            }
        }
    }

    /**
     * Rebuilds models from viewModel.articles(). Articles on days A, A, B produce A1, divider, A2,
     * divider, header B, B1, and then one footer.
     */
    private val controller = object : EpoxyController() {
        override fun buildModels() {
            var createdAt = ""
            viewModel.articles().value?.forEachIndexed { index, article ->
                when {
                    index != 0 -> {
                        ArticleEpoxyHelper.addDivider(this, index)
                    }
                }
                // published_at is in seconds; a missing or unparsable value gives 0, which adds no
                // header and leaves createdAt unchanged.
                val timeStamp = article.published_at?.toLongSafely() ?: 0L
                if (timeStamp != 0L) {
                    //格式化发表时间
                    val dateString = DateUtils.YearMonthDay(timeStamp * 1000)
                    //帖子与帖子之间判断发贴的时间相不相等
                    if (createdAt != dateString) {
                        // The first day group gets no header because createdAt starts empty;
                        // updateDateLabel shows that day in l instead.
                        if (createdAt != "") {
                            TopicTimeHeaderViewModel().apply {
                                // The id joins the article id and the date so each header keeps a
                                // distinct Epoxy id.
                                id("${article.id}_$dateString")
                                setTimeText(dateString)
                                add(this)
                            }
                        }
                        createdAt = dateString
                    }
                }
                // The click lambda reports the same index that the article model was given.
                ArticleEpoxyHelper.addArticle(this, article, index, null, false, null, false, false, "TopicStockDetail", counterId.orEmpty(), null, trackClickListener@{
                    trackClickContent(article, index)
                }, visibilityCallback)
            }
            // The footer is added only when at least one article exists. If hasMore is false, the
            // safe note is shown. Otherwise the load-more tip is shown, but only while h is not
            // loading. A null hasMore counts as true.
            if ((viewModel.articles().value?.size ?: 0) > 0) {
                when {
                    !(viewModel.hasMore().value ?: true) -> {
                        TopicSafeNoteModel().apply {
                            id("topic_safe_note")
                            add(this)
                        }
                    }
                    !mBinding.h.isLoading -> {
                        LoadMoreTipModel().apply {
                            id("topic_load_more_tip")
                            tipRes(R.string.common_load_more_tip)
                            clickListener(View.OnClickListener {
                                mBinding.h.autoLoadMore()
                            })
                            add(this)
                        }
                    }
                }
            }
        }
    }
    /**
     * Holds the DeferredTrack entries queued by visibilityCallback.
     */
    private val exposureTracker = ExposureTracker()
    private val visibilityTracker: EpoxyVisibilityTracker by lazy {
        EpoxyVisibilityTracker()
    }
    /**
     * Set by scrollToTopic when it has to reload; the articles observer scrolls to position 0 on
     * the next emission and then clears it.
     */
    private var pendingScrollToTop = false
    private val locationUtil = RecyclerViewLocationUtil()

    /**
     * Ignores empty dates and repeats of displayedDate. A date equal to todayText shows the
     * core_today string, and any other date is shown as it is.
     */
    private fun updateDateLabel(itemTime: String?) {
        if (TextUtils.isEmpty(itemTime)) return
        if (itemTime == displayedDate) return
        displayedDate = itemTime!!
        if (todayText == itemTime) {
            mBinding.l.text = getString(R.string.core_today)
        } else {
            mBinding.l.text = displayedDate
        }
    }

    /**
     * Does nothing for a null article; position defaults to -1 when the caller has no index.
     */
    private fun trackClickContent(article: Article?, position: Int = -1) {
        if (article == null) return
        ArticleTrackUtil.trackContentClick(
            itemModel = article,
            tabName = "观点视图",
            parantModuleName = null,
            position = position,
            counterId = counterId
        )
    }

    /**
     * Same arguments as trackClickContent, sent as an exposure event instead of a click.
     */
    private fun trackExposureContent(article: Article?, position: Int = -1) {
        if (article == null) return
        ArticleTrackUtil.trackContentExposure(
            itemModel = article,
            tabName = "观点视图",
            parantModuleName = null,
            position = position,
            counterId = counterId
        )
    }

    /**
     * Maps the chart period to a day count: "1M" gives 30, "6M" gives 180, and any other value
     * gives 365. For example, "6M" puts the date 180 days ago in n and today in m.
     */
    private fun updateDateRange() {
        val klinePeriod = viewModel.klinePeriod()
        val day = when (klinePeriod) {
            "1M" -> 30
            "6M" -> 180
            else -> 365
        }
        val startDate = DateUtils.daysAgo(day)
        mBinding.n.text = DateUtils.formatDate(startDate)
        mBinding.m.text = DateUtils.formatDate(Date())
    }

    /**
     * Status 1 picks the rise color, 2 the fall color, and anything else, including 0 from an
     * unparsed trend, the flat color; the tint is applied to e's current drawable.
     */
    private fun updateStockStatusIcon(status: Int) {
        when (status) {
            1 -> accountService.riseColor
            2 -> accountService.fallColor
            else -> accountService.flatColor
        }.also {
            mBinding.e.drawable.also { drawable ->
                DrawableCompat.setTint(
                    drawable,
                    it
                );
            }
        }
    }

    /**
     * Uses a 40dp line from the top of j rather than full visibility. If the first child's bottom
     * lies below the line, its position is returned. Otherwise the second child is returned when
     * its top lies above the line. For example, a first child ending at 30dp and a second starting
     * at 30dp give firstPos + 1. In every other case the result is -1.
     */
    private fun findFirstFullyVisiblePosition(recyclerView: RecyclerView): Int {
        val lm = recyclerView.layoutManager as LinearLayoutManager
        val firstPos = lm.findFirstVisibleItemPosition()
        if (firstPos < 0) return -1

        val firstItemView = lm.getChildAt(0) ?: return -1
        if (lm.getDecoratedBottom(firstItemView) > DensityUtils.dp2px(
                40f
            )
        ) {
            return firstPos
        }

        if (lm.getChildAt(1) != null && lm.getDecoratedTop(lm.getChildAt(1)!!) < DensityUtils.dp2px(40f)) {
            return firstPos + 1
        }

        return -1
    }

    /**
     * A null article gives an empty string, which updateDateLabel ignores; seconds are multiplied
     * by 1000 before formatting.
     */
    private fun formatPublishedDate(article: Article?): String =
        if (article == null) "" else DateUtils.YearMonthDay((article.published_at?.toLongSafely() ?: 0L) * 1000)

    /**
     * 在当前已加载的数据中查找目标文章的位置
     * 首次查找且带有 articleId 时按文章 id 匹配，否则按天级别匹配
     *
     * @param targetTimestamp 目标时间戳（秒）
     * @return 找到的位置，若未找到则返回-1
     */
    private fun findArticlePosition(targetTimestamp: Long): Int {
        var result = -1
        // Both sides are reduced to the start of their day, so any time on the same day matches.
        val targetDayKey = DateUtils.dayStartMillis(targetTimestamp * 1000)

        // Searches the adapter's built models, so the index counts dividers and headers and can be
        // used directly as a scroll position.
        val models = controller.adapter.copyOfModels ?: return -1
        models.withIndex().find { indexedValue ->
            val item = indexedValue.value
            if (item is TopicArticleItemModel) {
                val article = item.article()
                val articleTs = article?.published_at?.toLongSafely() ?: 0L

                val articleDayKey = DateUtils.dayStartMillis(articleTs * 1000)

                // Matching by id happens only on the first lookup and only when an articleId
                // argument was given; later lookups match by day.
                if (!articleId.isNullOrEmpty() && initialLookup) {
                    article?.id == articleId
                } else {
                    articleDayKey == targetDayKey
                }
            } else {
                false
            }
        }?.let {
            result = it.index
        }
        // Cleared whether or not a match was found, so the second lookup inside scrollToTopic
        // already matches by day.
        initialLookup = false
        return result
    }

    private fun hideLoadingProgress() {
        // Shows the progress view g and brings back h.
        mBinding.g.visibility = View.GONE
        mBinding.h.visibility = View.VISIBLE
    }

    private fun showLoadingProgress() {
        // INVISIBLE keeps h's layout space while g shows progress.
        mBinding.h.visibility = View.INVISIBLE
        mBinding.g.visibility = View.VISIBLE
    }

    /**
     * The scroll listener runs on every scroll callback and drives the chart from the list. It
     * also attaches the visibility tracker, which delivers the Epoxy visibility changes that
     * visibilityCallback receives.
     */
    private fun setupRecyclerView() {
        mBinding.j.setController(controller)
        mBinding.j.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                var position = findFirstFullyVisiblePosition(recyclerView)
                if (position < 0 || position >= controller.adapter.itemCount) return
                var model = controller.adapter.getModelAtPosition(position)
                // A date header at the chosen position is skipped in favor of the model after it;
                // the pre-increment changes position only when a next item exists.
                if (model is TopicTimeHeaderViewModel && controller.adapter.itemCount > ++position)
                    model = controller.adapter.getModelAtPosition(position)
                if (model !is TopicArticleItemModel) return
                val article = model.article()
                if (article == null || TextUtils.isEmpty(article.getId())) {
                    return
                }
                currentArticle = article
                updateDateLabel(formatPublishedDate(article))


                // 解析当前文章的 trend
                val html = article.getDescription_html()
                val parsedTrendId =
                    LBTopicMakerEngine.parseTrend(html, counterId)
                // A parsed 0 means no trend; it is stored and passed to the chart as null, while
                // the icon still receives the raw 0 and uses the flat color.
                currentTrend = if (parsedTrendId == 0) null else parsedTrendId

                val timestamp = article.published_at?.toLongSafely() ?: 0L
                refreshKlineWithStart(timestamp, if (parsedTrendId != 0) parsedTrendId else null)

                updateStockStatusIcon(parsedTrendId)
            }
        })
        visibilityTracker.attach(mBinding.j)
    }

    /**
     * A refresh while canRefresh is not true finishes at once, so the header does not stay open
     * with no request made. Load-more rebuilds the models before asking for the next page.
     */
    private fun setupRefresh() {
        mBinding.h.setRefreshHeader(TopRefreshHeader(context).apply {
            setPrimaryColor(Color.TRANSPARENT)
        })
        mBinding.h.setOnRefreshListener {
            if (viewModel.canRefresh().value != true) {
                mBinding.h.finishRefresh()
                return@setOnRefreshListener
            }
            viewModel.refresh(targetType, targetId)
        }
        mBinding.h.setOnLoadMoreListener {
            controller.requestModelBuild()
            viewModel.loadMore(targetType, targetId)
        }
    }

    /**
     * Posting -1 makes the summary observer blank k; the empty list reaches the articles observer
     * later, because postValue delivers on the main thread afterwards.
     */
    private fun resetList() {
        viewModel.summaryValue().postValue(-1)
        viewModel.articles().postValue(emptyList())
        mBinding.l.text = ""
        updateDateRange()
    }

    /**
     * Any missing value, or a zero start or end, posts an empty list. Otherwise the method tries
     * startAt's day and then lastTopicAt's day among loaded models. For example, if startAt's day
     * is not loaded but lastTopicAt's is, it scrolls there. If neither day is loaded, it shows
     * progress, loads startAt to endAt, and leaves the scroll to the top to the articles observer.
     */
    private fun scrollToTopic(lastTopicAt: Long?, startAt: Long?, endAt: Long?) {
        if (isLocating) return
        isLocating = true
        if (lastTopicAt == null || startAt == null || endAt == null || startAt == 0L || endAt == 0L) {
            viewModel.articles().postValue(ArrayList())
            isLocating = false
            return
        }
        var matchedPosition = findArticlePosition(startAt)
        if (matchedPosition == -1) {
            matchedPosition = findArticlePosition(lastTopicAt)
        }
        if (matchedPosition != -1) {
            locationUtil.scrollToPosition(matchedPosition, mBinding.j)
        } else {
            showLoadingProgress()
            pendingScrollToTop = true
            viewModel.loadArticles(targetType, targetId, startAt, endAt)
        }
        isLocating = false
    }


    /**
     * The start time is in seconds, and a null trend means none.
     */
    private fun refreshKlineWithStart(dailyStartTime: Long, trend: Int?) {
        mBinding.o.refreshWithStartTime(dailyStartTime, trend)
    }

    override fun getLayoutId(): Int {
        return R.layout.comment_topic_stock_detail_fragment
    }

    /**
     * Gives the binding this lifecycle owner so LiveData used in the layout can update.
     */
    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initObserver() {
        // Deletions arrive as topic ids; empty ids are ignored.
        LiveEventBus
            .get("topic_delete", String::class.java)
            .observe(this, Observer { topicId ->
                if (TextUtils.isEmpty(topicId)) return@Observer
                viewModel.deleteArticle(topicId)
            })
        LiveEventBus.get(
            "article_like", LikeToggleResultWrapper::class.java
        ).observe(this, Observer { resultStatus ->
            viewModel.updateLike(
                resultStatus.target_id, resultStatus.isLiked, resultStatus.likeCount()
            )
        })
        // Comment totals are applied by target id; events without one are dropped before the
        // non-null assertion.
        LiveEventBus.get(
            "comment_total_count", CommentTotalCountEvent::class.java
        ).observe(this, Observer { event ->
            if (TextUtils.isEmpty(event.targetId)) return@Observer
            viewModel.updateCommentCount(event.targetId!!, event.totalCount)
        })
        // Skipped until the detail exists and counterId is non-empty; the period comes from the
        // first kline timestamp and is pushed to both the date range and o.
        viewModel.stockDetail().observe(this) {
            if (it == null || TextUtils.isEmpty(counterId)) return@observe
            viewModel.setKlinePeriod(KlinePeriodUtils.periodFromFirstKline(it.first_kline_timestamp))
            updateDateRange()
            mBinding.o.setTopicKlinePeriod(viewModel.klinePeriod())
        }
        // Every non-null emission ends refresh and load-more and rebuilds models. The date label
        // is set from the first article only when j cannot scroll up, meaning it is at the top;
        // the scroll listener handles all other cases.
        viewModel.articles().observe(this) {
            it?.also {
                hideLoadingProgress()
                mBinding.h.finishRefresh()
                mBinding.h.finishLoadMore()
                mBinding.j.requestModelBuild()
                if (!CollectionUtils.isEmpty(it) && !mBinding.j.canScrollVertically(
                        -1
                    )
                ) updateDateLabel(formatPublishedDate(it[0]))
                if (pendingScrollToTop) {
                    mBinding.j.scrollToPosition(0)
                    pendingScrollToTop = false
                }
            }
        }
        // -1 is the cleared value set by resetList and shows an empty summary; values of 0 and
        // above are formatted for the current period.
        viewModel.summaryValue().observe(this) {
            it.also { position ->
                mBinding.k.text = if (position >= 0) TopicStockItemView.formatSummary(
                    viewModel.klinePeriod(),
                    position
                )
                else ""

            }
        }
        // Swaps headers so a pull shows TopNoMoreHeader when refreshing is not allowed.
        viewModel.canRefresh().observe(this) {
            if (it) {
                mBinding.h.setRefreshHeader(TopRefreshHeader(context).apply {
                    setPrimaryColor(Color.TRANSPARENT)
                })
            } else {
                mBinding.h.setRefreshHeader(TopNoMoreHeader(mBinding.h.context))
            }
        }
        viewModel.hasMore().observe(this) {
            mBinding.h.setNoMoreData(!it)
        }
        // Only milestones of type 1 are used, and the largest number sharing one timestamp sets
        // the extra height. For example, timestamps T1, T1, T1, T2 give an overlap of 3: 36dp for
        // shares plus 4dp of spacing adds 40dp, so c gets a 130dp minimum height and a 210dp
        // height. With no milestones the extra is -2dp.
        viewModel.chartReady().observe(this) {
            if (!it) return@observe
            val dataMines = viewModel.klineMilestones()?.filter {
                it.type == 1
            }
            //获取最多重叠里数量,优化显示的样式
            val totalOverlapping = dataMines?.groupBy { it.timestamp }
                ?.mapValues { it.value.size }
                ?.maxByOrNull { it.value }?.value ?: 0
            val sharesHeight = 12.dpToPxF() * totalOverlapping
            val spaceHeight = 2.dpToPxF() * (totalOverlapping - 1)
            val implHeight = sharesHeight + spaceHeight
            val param = mBinding.c.layoutParams
            mBinding.c.minimumHeight = (90.dpToPxF() + implHeight).toInt()
            param.height = (170.dpToPxF() + implHeight).toInt()
            mBinding.c.layoutParams = param
            mBinding.o.setTopicKlineMines(dataMines, totalOverlapping)
            // counterId is non-null here once initParams has run, since it defaults to an empty
            // string; startAt and trend are parsed from their strings.
            mBinding.o.setData(
                counterId!!,
                viewModel.priceLine(),
                viewModel.trendMention()?.security_trends,
                startAt?.toLongSafely(),
                trend?.toIntSafely(),
                true
            )
        }
        LiveEventBus.get("topic_vote_changed", TopicVoteDisRunWrapper::class.java)
            .observe(this, Observer { event ->
                viewModel.updateVote(event)
            })

    }

    /**
     * Uses viewModel, so it relies on initViewModel having run first, which onCreate does before
     * super.onCreate.
     */
    override fun initParams(bundle: Bundle?) {
        counterId = bundle?.getString(COUNTER_ID) ?: ""
        targetId = bundle?.getString(TARGET_ID) ?: ""
        targetType = bundle?.getString(TARGET_TYPE) ?: ""
        startAt = bundle?.getString(START_AT) ?: ""
        articleId = bundle?.getString(ARTICLE_ID) ?: ""
        trend = bundle?.getString(TREND) ?: ""
        if (QuoteUtils.useTwoDecimalPlaces(counterId)) {
            decimalFormat = NumberFormatUtils.getDecimalFormat(2);
        }
        viewModel.counterIdData().setValue(counterId)
    }

    override fun initViews() {
        // Once the app bar has moved past f's height, o's height shrinks by the extra offset. For
        // example, with c 500px tall, f 100px tall and an offset of -250, the target is 500 - 150
        // = 350px. A full collapse uses c's minimum height instead.
        mBinding.a.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            private var lastOffSet: Int = 0
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // Repeated offsets are skipped so o is not relaid out for no change.
                if (lastOffSet == verticalOffset) return
                lastOffSet = verticalOffset
                val scrollRange = appBarLayout.totalScrollRange
                val offSet = abs(verticalOffset)
                val toolbarHeight = mBinding.f.height
                if (offSet > toolbarHeight) {
                    val targetHeight = if (offSet >= scrollRange) {
                        mBinding.c.minimumHeight
                    } else {
                        mBinding.c.height - (offSet - toolbarHeight)
                    }
                    mBinding.o.apply {
                        layoutParams = layoutParams.apply {
                            height = targetHeight
                        }
                    }.refresh()
                }

            }

        })
        // Fires only when all three time strings are non-empty; a string that parses to 0 then
        // reaches scrollToTopic's zero checks, which clear the list.
        mBinding.o.setDragPointCallback { point ->
            if (!TextUtils.isEmpty(point?.last_topiced_at) && !TextUtils.isEmpty(point?.start_at) && !TextUtils.isEmpty(
                    point?.end_at
                )
            )
                scrollToTopic(
                    point!!.last_topiced_at!!.toLongSafely(),
                    point.start_at!!.toLongSafely(),
                    point.end_at!!.toLongSafely()
                )
        }

        // The chart loads only when the target type, target id and counter id are all present.
        if (!TextUtils.isEmpty(targetType)
            && !TextUtils.isEmpty(targetId)
            && !TextUtils.isEmpty(counterId)
        ) {
            mBinding.o.setInDetail(true)
            viewModel.loadChart(targetType!!, targetId!!, counterId!!)
        }
        setupRefresh()
        setupRecyclerView()
    }


    /**
     * The view model is created before super.onCreate so base-class setup can use it; the EventBus
     * registration here is undone in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initViewModel()
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        LiveEventBus.get(
            "article_like", LikeToggleResultWrapper::class.java
        ).observe(this, Observer { event ->
            viewModel.updateLike(
                event.target_id, event.isLiked, event.likeCount()
            )
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Null bounds ask the view model for its default article range.
     */
    override fun onResume() {
        super.onResume()
        if (!initialLoadDone) {
            viewModel.loadInitialData()
            viewModel.loadArticles(targetType, targetId, null, null)
            initialLoadDone = true
        }
    }

    protected open fun initViewModel() {
        viewModel = getActivityViewModel(TopicStockDetailViewModel::class.java)
    }

    /**
     * Delivered on the main thread; failed follow changes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserFollow(onUserFollowChangeEvent: OnUserFollowChangeEvent) {
        if (!onUserFollowChangeEvent.isSuccess) return
        viewModel.updateFollow(
            onUserFollowChangeEvent.member_id, onUserFollowChangeEvent.isFollowing
        )
    }

    /**
     * Ignored while the fragment is not enabled or when the period is unchanged. The list and the
     * chart period are reset, and then a window ending now is loaded in seconds; for example, "1M"
     * loads from 30 days ago until now.
     */
    fun onKlinePeriodChanged(klinePeriod: String) {
        if (!isFragmentEnable) return
        if (viewModel.klinePeriod() == klinePeriod) return
        viewModel.setKlinePeriod(klinePeriod)
        resetList()
        mBinding.o.setTopicKlinePeriod(klinePeriod)
        val day = when (klinePeriod) {
            "1M" -> 30
            "6M" -> 180
            else -> 365
        }
        val endDate = Date()
        val startDate = DateUtils.minusDays(endDate, day)

        viewModel.loadArticles(
            targetType, targetId, startDate.time / 1000, endDate.time / 1000
        )
    }

    /**
     * The bundle keys below are written by newInstance and read back in initParams.
     */
    companion object {
        const val COUNTER_ID = "counterId"
        const val TARGET_ID = "targetId"
        const val TARGET_TYPE = "targetType"
        const val START_AT = "startAt"
        const val ARTICLE_ID = "articleId"
        const val TREND = "trend"

        /**
         * Only non-null arguments are put in the bundle; initParams reads any missing key back as
         * an empty string.
         */
        fun newInstance(
            counterId: String?,
            targetId: String?,
            targetType: String?,
            startAt: String? = null,
            articleId: String? = null,
            trend: String? = null
        ): TopicStockDetailFragment {
            return TopicStockDetailFragment().apply {
                arguments = Bundle().apply {
                    counterId?.apply { putString(COUNTER_ID, this) }
                    targetId?.apply { putString(TARGET_ID, this) }
                    targetType?.apply { putString(TARGET_TYPE, this) }
                    startAt?.apply { putString(START_AT, this) }
                    articleId?.apply { putString(ARTICLE_ID, this) }
                    trend?.apply { putString(TREND, this) }
                }
            }
        }
    }
}
