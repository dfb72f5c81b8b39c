/*
 * Holds one hot board's page state. requestConcept stores the id and loadData fetches that board's
 * detail, then fills the name, cover, news and intro in that order. newsList keeps one list
 * instance that is cleared and refilled on each success. conceptDetail is set last, so its
 * observers find the other fields already updated.
 */
package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvp.model.entity.HotBoardDetail
import com.melritec.market.mvvm.entity.ConceptsInfo

/**
 * The hot board page (HotBoardActivity): the board asked for, its name, cover and introduction (conceptDetail, set last,
 * once the rest is in) and its news, in the one list the page's adapter holds.
 */
class HotAttentionViewModel : ViewModel() {
    interface Api {
        @GET("/v1/quote/hot_board/detail")
        fun getHotBoard(@Param("id") id: String?): NetworkRequest<HotBoardDetail>
    }

    private val conceptId = MutableLiveData<String>()
    private val conceptName = MutableLiveData<String>()
    private val conceptDetail = MutableLiveData<String>()
    private val coverUrl = MutableLiveData<String>()
    /**
     * Starts as an empty list and is only ever reassigned its own instance, which the !! in
     * loadData relies on.
     */
    private val newsList = MutableLiveData<MutableList<ConceptsInfo.NewsItem>>(ArrayList())

    fun conceptId(): LiveData<String> = conceptId

    fun conceptName(): LiveData<String> = conceptName

    fun conceptDetail(): LiveData<String> = conceptDetail

    fun coverUrl(): LiveData<String> = coverUrl

    fun newsList(): LiveData<MutableList<ConceptsInfo.NewsItem>> = newsList

    fun requestConcept(id: String?) {
        conceptId.value = id
        loadData()
    }

    /** Loads the board asked for (nothing until one is). */
    fun loadData() {
        // With no id stored yet, no request is made.
        val id = conceptId.value ?: return
        DownloadManager.getInstance().create(Api::class.java).getHotBoard(id)
            .enqueue(object : RequestCallback<HotBoardDetail>() {
                override fun onReqSuccess(result: HotBoardDetail?) {
                    // A null result changes nothing, and since there is no failure callback, a
                    // failed request also leaves the previous values.
                    val board = result ?: return
                    conceptName.value = board.name
                    // A null cover leaves the previous URL in place.
                    board.cover?.let { coverUrl.value = it }
                    // The same list object is refilled and then reassigned, so observers are
                    // notified even though the reference does not change, and an adapter holding
                    // this list sees the new items.
                    newsList.value = newsList.value!!.apply {
                        clear()
                        addAll(board.top_news_list.orEmpty())
                    }
                    conceptDetail.value = board.intro.orEmpty()
                }
            })
    }
}
