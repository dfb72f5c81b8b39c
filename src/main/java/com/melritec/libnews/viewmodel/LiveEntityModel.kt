package com.melritec.libnews.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melritec.android.mdnews.export.entity.LiveDetailEntity
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.libnews.entity.LiveMessagesEntity
import com.melritec.libnews.ui.newslive.TimeLineEvent

/**
 * The live page's shared state (activity scope): the live, its detail, the chat's messages, the
 * player's settings panel and what its tabs ask of the player controls.
 */
class LiveEntityModel : ViewModel() {
    val liveEntity = MutableLiveData<LiveEntity?>()
    val liveDetail = MutableLiveData<LiveDetailEntity?>()
    val messages = MutableLiveData<List<LiveMessagesEntity.Message>>(ArrayList())

    /** true: playback started, the settings (speed, subtitles) apply again. */
    val settingsRequest = MutableLiveData<Boolean>()

    /** From the transcript tab: 0 it took the screen (captions off), 1 it gave it back. */
    val controllerAction = MutableLiveData<Int>()
    val controllerHelper = TimeLineEvent()

    /** Where the live was opened from (tracking). */
    var trackSource: String? = null
}
