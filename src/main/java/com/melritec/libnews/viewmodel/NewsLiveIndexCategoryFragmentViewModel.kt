/*
 * Loads one live category's lives a page at a time and keeps them in Mavericks state for the
 * category fragment. requestLives does the work: refreshLives always asks for the first page,
 * while loadMoreLives asks for the page after the stored tail mark in the stored category. Each
 * answer either replaces or extends lives, stores the next tail mark, and mirrors the list into
 * categoryLives. updateLive patches booked flags in place without reloading. The category id must
 * be set by a first request before loadMoreLives means anything.
 */
package com.melritec.libnews.viewmodel

import callback.RequestCallback
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.melritec.android.mdnews.export.api.LiveApi
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.android.mdnews.export.entity.LiveListEntity
import com.melritec.common.mvvm.NetworkCall
import com.melritec.common.utils.LiveReadManager

/**
 * A category page of the live index: its lives, paged by tail mark. dataRequest is the last load,
 * categoryLives the lives as last loaded; loadMore and hasMore say a next page exists.
 */
data class NewsLiveIndexCategoryState(
    val categoryId: String = "",
    val lives: List<LiveEntity> = emptyList(),
    val tailMark: Long? = null,
    val dataRequest: Async<LiveListEntity> = Uninitialized,
    val categoryLives: Async<List<LiveEntity>> = Uninitialized,
    val loadMore: Boolean = false,
    val hasMore: Boolean = false
) : MavericksState

class NewsLiveIndexCategoryFragmentViewModel(state: NewsLiveIndexCategoryState) :
    MavericksViewModel<NewsLiveIndexCategoryState>(state) {

    /** The first page of the category (page 1), or the next one after those shown. */
    fun requestLives(categoryId: String, page: Int, isLoadMore: Boolean) = withState { state ->
        val tailMark = if (isLoadMore) state.tailMark else null
        setState { copy(categoryId = categoryId, dataRequest = Loading()) }
        // A category id that is not a number is sent as 0. Every request asks for PAGE_SIZE lives.
        LiveApi.INSTANCE.getLives(categoryId.toIntOrNull() ?: 0, null, tailMark, PAGE_SIZE)
            .enqueue(object : RequestCallback<LiveListEntity>() {
                override fun onReqSuccess(result: LiveListEntity?) {
                    val page = result?.lives.orEmpty()
                    // The newest start time on this page becomes the latest mark in
                    // LiveReadManager; an empty page leaves the mark untouched.
                    page.maxOfOrNull { it.started_at }?.let { LiveReadManager.getInstance().setLatestMark(it) }
                    val next = result?.meta?.tail_mark
                    setState {
                        // lives is read from the state current when the answer arrives, so a load
                        // more appends to whatever is shown then. Example: 20 lives shown plus a
                        // page of 20 gives 40.
                        val all = if (isLoadMore) lives + page else page
                        // A null next mark means the server has no further page, so loadMore and
                        // hasMore both turn false.
                        copy(lives = all, tailMark = next, loadMore = next != null, hasMore = next != null,
                            dataRequest = Success(result ?: LiveListEntity()), categoryLives = Success(all))
                    }
                }

                override fun onReqFailed(code: Int, message: String?) {
                    // On failure lives and tailMark stay as they were, so a later load more asks
                    // for the same page again; categoryLives carries the lives already shown as
                    // the Fail's value.
                    setState { copy(dataRequest = Fail(NetworkCall(code, message)), categoryLives = Fail(NetworkCall(code, message), lives)) }
                }
            })
    }

    fun loadMoreLives(isLoadMore: Boolean) = withState { requestLives(it.categoryId, 0, isLoadMore) }

    fun refreshLives(categoryId: String, page: Int) = requestLives(categoryId, page, false)

    /** A live booked or unbooked elsewhere: the copies shown take its booked state. */
    fun updateLive(liveEntity: LiveEntity) = setState {
        val updated = lives.map { live ->
            if (live.id == liveEntity.id && live.booked != liveEntity.booked) {
                // The changed live is a new object made by a Gson round trip, so the objects in
                // the previous state's list are not changed.
                com.google.gson.Gson().let { it.fromJson(it.toJson(live), LiveEntity::class.java) }.apply { booked = liveEntity.booked }
            } else live
        }
        // categoryLives is rebuilt only when it holds a Success, so a Loading or Fail value is
        // kept.
        copy(lives = updated, categoryLives = if (categoryLives is Success) Success(updated) else categoryLives)
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
