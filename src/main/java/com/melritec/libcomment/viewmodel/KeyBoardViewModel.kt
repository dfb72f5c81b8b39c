package com.melritec.libcomment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The editor's format keyboard: the formats active at the cursor (keys and extra keys) and the set it lights. */
class KeyBoardViewModel : ViewModel() {
    private val keyList = MutableLiveData<MutableList<String>>(ArrayList())
    private val extraKeyList = MutableLiveData<MutableList<String>>(ArrayList())
    val activeKeys = MutableLiveData<Set<String>>(emptySet())

    fun getKeyList() = keyList

    fun getExtraKeyList() = extraKeyList

    fun updateState() {
        activeKeys.value = keyList.value.orEmpty().toSet() + extraKeyList.value.orEmpty()
    }
}
