/*
 * Holds the live index's banner lives and its category tabs in Mavericks state. The two loads run
 * independently and can be called in any order. Only the banner load goes through Loading and
 * Success or Fail in dataRequest. The categories are simply replaced by whatever a successful
 * answer holds.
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
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.android.mdnews.export.entity.LiveListEntity
import com.melritec.common.mvvm.NetworkCall
import com.melritec.common.utils.LiveReadManager
import com.melritec.libnews.api.LiveIndexApi
import com.melritec.libnews.entity.LiveCategory

/** The live index: the banner's lives (dataRequest is their load) and the categories of its tabs. */
data class NewsLiveIndexState(
    val bannerLives: List<LiveEntity> = emptyList(),
    val categories: List<LiveCategory> = emptyList(),
    val dataRequest: Async<List<LiveEntity>> = Uninitialized
) : MavericksState

class NewsLiveIndexFragmentViewModel(state: NewsLiveIndexState) : MavericksViewModel<NewsLiveIndexState>(state) {

    /** The banner's lives; the newest start among them is the newest live seen (LiveReadManager). */
    fun requestBannerLive(isRefresh: Boolean) {
        // Loading is set before the call goes out, so the page can show progress while it runs.
        setState { copy(dataRequest = Loading()) }
        LiveIndexApi.INSTANCE.getBannerLives().enqueue(object : RequestCallback<LiveListEntity>() {
            override fun onReqSuccess(result: LiveListEntity?) {
                val lives = result?.lives.orEmpty()
                // An empty banner yields no maximum, so the latest mark is not set.
                lives.maxOfOrNull { it.started_at }?.let { LiveReadManager.getInstance().setLatestMark(it) }
                setState { copy(bannerLives = lives, dataRequest = Success(lives)) }
            }

            override fun onReqFailed(code: Int, message: String?) {
                // A failed load keeps bannerLives as they were; only dataRequest changes.
                setState { copy(dataRequest = Fail(NetworkCall(code, message))) }
            }
        })
    }

    /** The categories; a failed load keeps those shown. */
    fun requestLiveCategories(isRefresh: Boolean) {
        LiveIndexApi.INSTANCE.getLiveCategories().enqueue(object : RequestCallback<List<LiveCategory>>() {
            override fun onReqSuccess(result: List<LiveCategory>?) {
                // A null answer clears the tabs, because it becomes an empty list.
                setState { copy(categories = result.orEmpty()) }
            }
        })
    }
}
