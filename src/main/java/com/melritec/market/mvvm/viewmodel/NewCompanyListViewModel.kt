/*
 * Keeps a stock's announcements tab in one Mavericks state. loadData starts the corporate-action
 * and category requests side by side, and the categories' answer makes the first category current
 * and fetches its first page of notices. switchCategory empties the notices and fetches the new
 * category's first page, while fetchNotices with loadMore appends the next page, starting after
 * the notices already held. Every change goes through setState, and fetchNotices reads the state
 * through withState, which runs after the setState calls queued before it, so it sees the category
 * set just before it. An answer for a category that is no longer current is dropped.
 */
package com.melritec.market.mvvm.viewmodel

import callback.RequestCallback
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.melritec.android.mdnews.export.entity.NewsNotice
import com.melritec.common.mvvm.NetworkCall
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.api.MarketApi3
import com.melritec.market.mvp.model.entity.CompanyActItem
import com.melritec.market.mvp.model.entity.CompanyActItemList
import com.melritec.market.mvvm.entity.NoticeCategory

/** The stock page's announce tab: the company's corporate actions and its notices by category. */
data class CompanyListState(
    val counterId: String = "",
    val categoryList: List<NoticeCategory> = emptyList(),
    val currentCategoryId: String = "",
    val categoryRequest: Async<List<NoticeCategory>> = Uninitialized,
    val noticeRequest: Async<List<NewsNotice>> = Uninitialized,
    val actList: List<CompanyActItem> = emptyList(),
    val noticeList: List<NewsNotice> = emptyList(),
    val hasMore: Boolean = false
) : MavericksState

class NewCompanyListViewModel(state: CompanyListState) : MavericksViewModel<CompanyListState>(state) {
    interface Api {
        @GET("/v1/stock/notice/categories")
        fun getCategories(@Param("counter_id") counterId: String?): NetworkRequest<List<NoticeCategory>>

        @GET("/v1/stock/notices")
        fun getNotices(
            @Param("counter_id") counterId: String?,
            @Param("category") category: String?,
            @Param("offset") offset: Int,
            @Param("limit") limit: Int
        ): NetworkRequest<List<NewsNotice>>
    }

    private val api = DownloadManager.getInstance().create(Api::class.java)

    /** The stock's corporate actions, its notice categories and the first page of the first category. */
    fun loadData(counterId: String) {
        // The action list is requested alongside the categories and only ever writes actList, so
        // it never waits for or blocks the notices.
        setState { copy(counterId = counterId, categoryRequest = Loading()) }
        MarketApi3.api.getCompanyActList(counterId, 1, "3").enqueue(object : RequestCallback<CompanyActItemList>() {
            override fun onReqSuccess(result: CompanyActItemList?) {
                setState { copy(actList = result?.items.orEmpty()) }
            }
        })
        api.getCategories(counterId).enqueue(object : RequestCallback<List<NoticeCategory>>() {
            override fun onReqSuccess(result: List<NoticeCategory>?) {
                val list = result.orEmpty()
                // The first category becomes current; an empty list leaves the current category
                // empty, and the notices are still requested for it.
                setState { copy(categoryList = list, currentCategoryId = list.firstOrNull()?.category ?: "", categoryRequest = Success(list)) }
                // This must follow the setState above: fetchNotices reads the state through
                // withState, which runs after that pending change, so it requests the category
                // just chosen.
                fetchNotices(false)
            }

            override fun onReqFailed(code: Int, message: String?) {
                // No notices are requested after a failure; refresh calls loadData again with the
                // counter id kept in the state.
                setState { copy(categoryRequest = Fail(NetworkCall(code, message))) }
            }
        })
    }

    fun refresh() = withState { loadData(it.counterId) }

    fun switchCategory(category: String) {
        // Emptying the list before fetching keeps the old category's rows off screen while the new
        // page loads, and fetchNotices then starts at offset 0.
        setState { copy(currentCategoryId = category, noticeList = emptyList(), noticeRequest = Uninitialized, hasMore = false) }
        fetchNotices(false)
    }

    /** The current category's notices: the first page, or the next one after those shown. */
    fun fetchNotices(loadMore: Boolean) = withState { state ->
        val offset = if (loadMore) state.noticeList.size else 0
        // The offset counts the notices already held: with 20 shown, loadMore asks for up to 20
        // more starting at 20.
        setState { copy(noticeRequest = Loading()) }
        api.getNotices(state.counterId, state.currentCategoryId, offset, PAGE_SIZE).enqueue(object : RequestCallback<List<NewsNotice>>() {
            override fun onReqSuccess(result: List<NewsNotice>?) {
                val page = result.orEmpty()
                setState {
                    // state is the snapshot this request was made from; if the current category
                    // has changed since, the answer belongs to the old category and the state is
                    // kept. A full page (20 of 20) sets hasMore, even when it was the last page.
                    if (currentCategoryId != state.currentCategoryId) this
                    else copy(noticeList = (if (loadMore) noticeList else emptyList()) + page, hasMore = page.size >= PAGE_SIZE, noticeRequest = Success(page))
                }
            }

            override fun onReqFailed(code: Int, message: String?) {
                setState { if (currentCategoryId != state.currentCategoryId) this else copy(noticeRequest = Fail(NetworkCall(code, message))) }
            }
        })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
