/*
 * Holds the concept board page as LiveData. loadByConceptId or loadByConceptIndex records what to
 * ask for and calls loadData, whose answer fills every field, news included, and sets chartIndex
 * last, so an observer of chartIndex can start a chart only once the board and index counters are
 * known. loadChartData then fetches one line per counter in parallel, either minute prices or
 * daily closes, and publishes all of them together in priceData. Each new chart request makes the
 * answers of the one before it be ignored.
 */
package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.common.global.entity.StockMinutes
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvp.model.entity.NotionBoardDetail
import com.melritec.market.mvvm.entity.ConceptsInfo

/**
 * The concept board page (NotionBoardActivity): the board asked for by id or index, its counts, inflow and news, and
 * its chart against its index (chartIndex: 0 today's minutes, 1 one month, 2 three months, 3 one year of daily closes).
 * The counters are set last, once the rest is in.
 */
class NotionBoardViewModel : ViewModel() {
    interface Api {
        @GET("/v1/quote/concept/board")
        fun getBoard(@Param("concept_id") id: String?, @Param("concept_index") index: String?): NetworkRequest<NotionBoardDetail>

        @GET("/v1/quote/minutes")
        fun minutes(@Param("counter_id") counterId: String?): NetworkRequest<List<StockMinutes>>

        @GET("/v1/quote/daily_closes")
        fun dailyCloses(@Param("counter_id") counterId: String?, @Param("count") count: Int): NetworkRequest<List<Float>>
    }

    private val api: Api by lazy { DownloadManager.getInstance().create(Api::class.java) }
    /**
     * The last id and index asked for; loadData sends the index only while no id has been given.
     */
    private var requestedId: String? = null
    private var requestedIndex: String? = null
    /**
     * Copied from the last board answer; plain fields, read by the page directly rather than
     * observed.
     */
    private var type = 0
    private var conceptIndex: String? = null
    private val conceptId = MutableLiveData<String>()
    private val conceptName = MutableLiveData<String>()
    private val riseCount = MutableLiveData<Int>()
    private val flatCount = MutableLiveData<Int>()
    private val downCount = MutableLiveData<Int>()
    private val inflow = MutableLiveData<String>()
    private val boardCounterId = MutableLiveData<String>()
    private val boardPreClose = MutableLiveData<Float?>()
    private val indexCounterId = MutableLiveData<String>()
    private val indexPreClose = MutableLiveData<Float?>()
    private val indexName = MutableLiveData<String>()
    private val chartIndex = MutableLiveData<Int>()
    /**
     * Each counter id's prices, in the order the chart asked for them.
     */
    private val priceData = MutableLiveData<Map<String?, List<Float>>>()
    /**
     * Starts as an empty list, so loadData's !! holds; that same list is cleared and refilled,
     * then set again so that observers hear of it.
     */
    private val newsList = MutableLiveData<MutableList<ConceptsInfo.NewsItem>>(ArrayList())
    /** The chart asked for last: an older answer is dropped. */
    private var chartRequest = 0

    fun conceptId(): LiveData<String> = conceptId
    fun conceptName(): LiveData<String> = conceptName
    fun conceptType(): Int = type
    fun conceptIndex(): String? = conceptIndex
    fun riseCount(): LiveData<Int> = riseCount
    fun flatCount(): LiveData<Int> = flatCount
    fun downCount(): LiveData<Int> = downCount
    fun inflow(): LiveData<String> = inflow
    fun boardCounterId(): LiveData<String> = boardCounterId
    fun boardPreClose(): LiveData<Float?> = boardPreClose
    fun indexCounterId(): LiveData<String> = indexCounterId
    fun indexPreClose(): LiveData<Float?> = indexPreClose
    fun indexName(): LiveData<String> = indexName
    fun chartIndex(): MutableLiveData<Int> = chartIndex
    fun priceData(): LiveData<Map<String?, List<Float>>> = priceData
    fun newsList(): LiveData<MutableList<ConceptsInfo.NewsItem>> = newsList

    fun loadByConceptId(id: String?) {
        requestedId = id
        loadData()
    }

    fun loadByConceptIndex(index: String?) {
        requestedIndex = index
        loadData()
    }

    /** Loads the board asked for (nothing until one is). */
    fun loadData() {
        if (requestedId == null && requestedIndex == null) return
        api.getBoard(requestedId, if (requestedId == null) requestedIndex else null)
            .enqueue(object : RequestCallback<NotionBoardDetail>() {
                override fun onReqSuccess(result: NotionBoardDetail?) {
                    // A null answer leaves every field as it was.
                    val board = result ?: return
                    type = board.type
                    conceptIndex = board.concept_index
                    conceptId.value = board.id
                    conceptName.value = board.name
                    riseCount.value = board.rise_count
                    downCount.value = board.down_count
                    flatCount.value = board.flat_count
                    inflow.value = board.inflow
                    newsList.value = newsList.value!!.apply {
                        clear()
                        addAll(board.top_news_list.orEmpty())
                    }
                    boardPreClose.value = board.board_pre_close
                    indexPreClose.value = board.index_pre_close
                    indexName.value = board.index_name
                    boardCounterId.value = board.board_counter_id
                    indexCounterId.value = board.index_counter_id
                    // Assigning chartIndex, even its own value, notifies its observers, and that
                    // is what starts the chart once the counters above are set; it is 0 only when
                    // no chart has been chosen yet.
                    chartIndex.value = chartIndex.value ?: 0
                }
            })
    }

    /**
     * Loads each counter's line: type -1 today's minute prices, 0/1/2 the daily closes of one month, three months, one
     * year; priceData gets them all once every line is in.
     */
    fun loadChartData(counterIds: Array<String?>, type: Int) {
        // Each call takes a new number; the callbacks compare it with chartRequest, so the answers
        // of a chart switched away from are dropped.
        val request = ++chartRequest
        // Filled in arrival order; the published map is rebuilt with associateWith in the order of
        // counterIds, with an empty line for any counter missing.
        val lines = LinkedHashMap<String?, List<Float>>()
        counterIds.forEach { id ->
            val done = { prices: List<Float> ->
                if (request == chartRequest) {
                    lines[id] = prices
                    // Publishes only once every counter has answered. A failed request never calls
                    // done, so priceData then keeps what it had.
                    if (lines.size == counterIds.size) {
                        priceData.value = counterIds.associateWith { lines[it].orEmpty() }
                    }
                }
            }
            if (type < 0) {
                api.minutes(id).enqueue(object : RequestCallback<List<StockMinutes>>() {
                    override fun onReqSuccess(result: List<StockMinutes>?) {
                        // Minute prices come as text; an entry with no price or a price that is
                        // not a number is skipped.
                        done(result.orEmpty().mapNotNull { it.price?.toFloatOrNull() })
                    }
                })
            } else {
                // Type 0, 1 or 2 asks for 21, 63 or 250 closes; a larger type is clamped to the
                // last, so 5 also asks for 250.
                api.dailyCloses(id, DAYS[type.coerceAtMost(DAYS.size - 1)])
                    .enqueue(object : RequestCallback<List<Float>>() {
                        override fun onReqSuccess(result: List<Float>?) {
                            done(result.orEmpty())
                        }
                    })
            }
        }
    }

    companion object {
        /** Trading days of one month, three months and one year. */
        private val DAYS = intArrayOf(21, 63, 250)
    }
}
