package com.melritec.search.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.common.global.entity.SearchSignalData
import com.melritec.common.global.entity.SearchSignalItem
import com.melritec.search.export.api.SearchApi
import com.melritec.search.export.entity.SearchHome

/**
 * State of the search page, shared by GlobalSearchActivity and its result fragment: the typed text
 * (inputText, debounced by the activity), the submitted text, focus, the rolling notices and the
 * page a submitted keyword jumps to.
 */
class GlobalSearchViewModel : ViewModel() {
    private val inputText = MutableLiveData("")
    private val searchText = MutableLiveData<String>()
    private val searchFocused = MutableLiveData(false)
    private val hintKeyword = MutableLiveData<String?>()
    private val signalItems = MutableLiveData<List<SearchSignalItem>>(emptyList())
    private val signalJump = MutableLiveData<SearchSignalData?>()

    /** The mask covers the page while the box has focus and nothing is typed yet. */
    private val maskVisible = MediatorLiveData<Boolean>().apply {
        val update = { value = searchFocused.value == true && inputText.value.isNullOrEmpty() }
        addSource(searchFocused) { update() }
        addSource(inputText) { update() }
    }

    fun inputText(): MutableLiveData<String> = inputText
    fun searchText(): MutableLiveData<String> = searchText
    fun searchFocused(): MutableLiveData<Boolean> = searchFocused
    fun hintKeyword(): MutableLiveData<String?> = hintKeyword
    fun signalItems(): MutableLiveData<List<SearchSignalItem>> = signalItems
    fun signalJump(): LiveData<SearchSignalData?> = signalJump
    fun maskVisible(): LiveData<Boolean> = maskVisible

    /** Loads the hint keyword and the rolling notices of the search home. */
    fun loadData() {
        SearchApi.get().searchHome().enqueue(object : RequestCallback<SearchHome>() {
            override fun onReqSuccess(result: SearchHome?) {
                result ?: return
                hintKeyword.value = result.hint_keyword
                signalItems.value = result.signals.orEmpty()
            }

            override fun onReqFailed(code: Int, message: String?) {
            }
        })
    }

    /** A submitted keyword may name a page of its own (a signal); then the page opens it. */
    fun submitSearch(keyword: String) {
        SearchApi.get().searchSignal(keyword).enqueue(object : RequestCallback<SearchSignalData>() {
            override fun onReqSuccess(result: SearchSignalData?) {
                if (result?.target_type != null) {
                    signalJump.value = result
                }
            }

            override fun onReqFailed(code: Int, message: String?) {
            }
        })
    }
}
