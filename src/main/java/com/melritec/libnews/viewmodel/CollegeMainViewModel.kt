package com.melritec.libnews.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * What the college page shares with its category lists: the category shown (currentType), pull to
 * refresh / load more asked of it, and which categories have no more courses.
 */
class CollegeMainViewModel : ViewModel() {

    private val currentType = MutableLiveData<String>()
    private val refreshEvent = MutableLiveData<Boolean>()
    private val loadMoreEvent = MutableLiveData<Boolean>()
    private val noMoreDataMap = MutableLiveData<Map<String, Boolean>>(emptyMap())

    fun currentType(): MutableLiveData<String> = currentType

    fun refreshEvent(): MutableLiveData<Boolean> = refreshEvent

    fun loadMoreEvent(): MutableLiveData<Boolean> = loadMoreEvent

    fun noMoreDataMap(): MutableLiveData<Map<String, Boolean>> = noMoreDataMap
}
