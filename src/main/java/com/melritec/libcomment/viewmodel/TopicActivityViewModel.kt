/*
 * Defines the reducer-based contract for a topic activity screen. Implementers supply state
 * updates, featured loading and counter id tracking, while the default methods await three stock
 * user requests. The nested classes are mostly reducers from one TopicActivityState to the next,
 * handed to updateState or setState. SlugSortSelectAction applies a slug and sort change, records
 * the counter id, then asks for a refreshing featured load. FeaturedRequestCallback turns a
 * failure into a Fail result, unless its last success came from cache, and passes each success
 * through an executor, where FeaturedLoadStateUpdate replaces or appends the article list and
 * drops duplicate ids.
 */
package com.melritec.libcomment.viewmodel

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Success
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedNextPage
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.common.mvvm.ApiError
import com.melritec.common.mvvm.BaseViewModel
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.network.NetworkResult
import com.melritec.core.network.await
import com.melritec.libcomment.entity.StockActiveSpeakerWrapper
import com.melritec.libcomment.entity.StockDarenWrapper
import com.melritec.libcomment.entity.StockKeySpeakerUsersWrapper
import com.melritec.libcomment.entity.StockMasterWrapper
import com.melritec.libcomment.util.ArticleTracker
import kotlin.jvm.internal.Ref
import kotlin.reflect.KProperty1
import api.NewsStockApi
import callback.RequestCallback2

interface TopicActivityViewModel {

    fun updateState(reducer: (TopicActivityState) -> TopicActivityState)

    /**
     * Each fetch suspends until its request completes, and its result type matches one input of
     * StockUsersMergeStateUpdate.
     */
    suspend fun fetchDaren(
        counterId: String
    ): NetworkResult<StockDarenWrapper> = NewsStockApi.getStockDaren(counterId).await()

    suspend fun fetchMaster(
        counterId: String
    ): NetworkResult<StockMasterWrapper> = NewsStockApi.getStockMaster(counterId).await()

    suspend fun fetchActiveSpeaker(
        counterId: String
    ): NetworkResult<StockActiveSpeakerWrapper> = NewsStockApi.getStockActiveSpeaker(counterId).await()

    fun loadFeatured(loadMore: Boolean = false, refresh: Boolean = false)

    fun updateCounterId(counterId: String?)

    /**
     * Only the loading flag is cleared; every other field is copied unchanged.
     */
    object ResetFilterStateUpdate : (TopicActivityState) -> TopicActivityState {
        override fun invoke(state: TopicActivityState) = state.copy(
            isLoading = false
        )

    }

    /**
     * Drops the snapshot saved by RetainStateUpdate.
     */
    object ClearStateUpdate : (TopicActivityState) -> TopicActivityState {
        override fun invoke(state: TopicActivityState) = state.copy(
            snapshot = null
        )

    }

    /**
     * The snapshot is built from the state given to the constructor, not from the state passed to
     * invoke, so it records the screen as it was when this object was created.
     */
    class RetainStateUpdate(
        private val state: TopicActivityState
    ) : (TopicActivityState) -> TopicActivityState {
        override fun invoke(setState: TopicActivityState): TopicActivityState {
            val snapshot = TopicActivityStateSnapshot(
                state.featured,
                state.nextPage,
                state.list,
                state.pinned,
                state.featuredResult
            )
            return setState.copy(
                snapshot = snapshot
            )
        }

    }


    /**
     * All three results go into one new wrapper, so stockUsers is replaced as a whole rather than
     * field by field.
     */
    class StockUsersMergeStateUpdate(
        private val masterResult: NetworkResult<StockMasterWrapper>,
        private val speakerResult: NetworkResult<StockActiveSpeakerWrapper>,
        private val darenResult: NetworkResult<StockDarenWrapper>
    ) : (TopicActivityState) -> TopicActivityState {
        override fun invoke(state: TopicActivityState) = state.copy(
            stockUsers = StockKeySpeakerUsersWrapper(
                master = masterResult.data,
                speaker = speakerResult.data,
                daren = darenResult.data
            )
        )

    }

    /**
     * A side-effect action rather than a reducer: it ignores the state it receives and drives the
     * view model instead.
     */
    class SlugSortSelectAction(
        private val counterId: String?,
        private val viewModel: TopicActivityViewModel,
        private val slug: String,
        private val sort: Int
    ) : (TopicActivityState) -> Unit {
        override fun invoke(setState: TopicActivityState) {
            val id = counterId
            // With a null counter id nothing happens, so slug and sort are not applied either.
            if (id != null) {
                // Slug, sort and counter id are set before the refreshing load is requested.
                viewModel.updateState(SlugSortStateUpdate(slug, id, sort))
                viewModel.updateCounterId(counterId = counterId)
                viewModel.loadFeatured(refresh = true)
            }

        }

        class SlugSortStateUpdate(
            private val slug: String,
            private val counterId: String,
            private val sort: Int
        ) : (TopicActivityState) -> TopicActivityState {
            override fun invoke(state: TopicActivityState) = state.copy(
                slug = slug,
                counterId = counterId,
                sort = sort
            )
        }
    }


    /**
     * isCacheRef is a shared mutable flag: a success writes whether its data came from cache, and
     * a later failure reads it.
     */
    class FeaturedRequestCallback(
        private val isCacheRef: Ref.BooleanRef,
        private val viewModel: BaseViewModel<TopicActivityState>,
        private val retainValue: KProperty1<TopicActivityState, *>?,
        private val isLoadMore: Boolean
    ) : RequestCallback2<Any?>() {
        override fun onReqFailed(code: Int, msg: String?) {
            // a cached result is already shown, so the failure is not reported
            if (isCacheRef.element) {
                return
            }
            viewModel.setState(
                FeaturedFailureStateUpdate(
                    code,
                    msg,
                    retainValue,
                    isLoadMore
                )
            )
        }

        override fun onReqSuccess(isCache: Boolean, obj: Any?) {
            // The cache flag is recorded before the result is handed off, so a failure that
            // follows sees it.
            isCacheRef.element = isCache
            // Tracking and the state update run as one task on ThreadUtils.executor rather than on
            // the callback's thread.
            ThreadUtils.executor.submit(FeaturedResultRunnable(obj, viewModel, isLoadMore))
        }

        class FeaturedFailureStateUpdate(
            private val code: Int,
            private val message: String?,
            private val retainValue: KProperty1<TopicActivityState, *>?,
            private val isLoadMore: Boolean
        ) : (TopicActivityState) -> TopicActivityState {
            override fun invoke(state: TopicActivityState): TopicActivityState {

                // The failure keeps the value of the property named by retainValue, read from the
                // current state as an Async; a null retainValue or an empty Async leaves nothing
                // retained.
                val result = Fail(
                    ApiError(code, message = message ?: ""),
                    (retainValue?.get(state) as Async<*>?)?.invoke()
                )
                // The wrapper is the retained earlier data, so pinned and the first-page count
                // come from what was loaded before the failure.
                val wrapper = result.invoke() as TopicActivityFeaturedWrapper?
                val count = if (state.page == 0 && !isLoadMore)
                    wrapper?.articles?.size ?: 0
                else
                    state.count
                return state.copy(
                    nextPage = state.nextPage,
                    featured = state.featured,
                    topped = state.topped,
                    pinned = wrapper?.pinned,
                    count = count,
                    list = state.list,
                    isEmpty = false,
                    featuredResult = result
                )
            }

        }

        class FeaturedResultRunnable(
            private val result: Any?,
            private val viewModel: BaseViewModel<TopicActivityState>,
            private val isLoadMore: Boolean
        ) : Runnable {
            override fun run() {
                // A null result skips tracking, and the reducer then receives a null wrapper.
                val wrapper = result as TopicActivityFeaturedWrapper?
                wrapper?.articles?.forEach {
                    ArticleTracker.track(it)
                }
                viewModel.setState(
                    FeaturedLoadStateUpdate(
                        wrapper,
                        isLoadMore
                    )
                )
            }

            class FeaturedLoadStateUpdate(
                private val wrapper: TopicActivityFeaturedWrapper?,
                private val isLoadMore: Boolean
            ) : (TopicActivityState) -> TopicActivityState {
                override fun invoke(state: TopicActivityState): TopicActivityState {
                    val result = Success(wrapper)
                    // A missing wrapper or article list gives an empty list, which replaces
                    // state.list on a first load.
                    var list = result.invoke()?.articles ?: emptyList()
                    if (isLoadMore) {
                        // Load more appends the new page after the articles already held.
                        val merged = state.list.toMutableList()
                        merged.addAll(list)
                        list = merged
                    }
                    // keep only the first article for each id
                    val seen = hashSetOf<Any?>()
                    // seen.add returns false for an id it has already seen, so the earlier copy
                    // wins. For example, existing [a1, a2] plus new [a2, a3] gives [a1, a2, a3].
                    val newest = list.filter { seen.add(it.id) }

                    // Same count rule as on failure, but using the fresh article total.
                    val count = if (state.page == 0 && !isLoadMore)
                        result.invoke()?.articles?.size ?: 0
                    else
                        state.count
                    return state.copy(
                        nextPage = result.invoke()?.next_params ?: TopicActivityFeaturedNextPage(),
                        featured = if (isLoadMore) state.featured else result.invoke()?.featured
                        ?: emptyList(),
                        topped = if (isLoadMore) state.topped else result.invoke()?.topped
                        ?: emptyList(),
                        pinned = result.invoke()?.pinned,
                        count = count,
                        list = newest,
                        isEmpty = result.invoke()?.isEmpty ?: false,
                        featuredResult = result
                    )
                }
            }
        }
    }
}
