/*
 * Collects a live's transcript from the socket: each non-null subtitle pushed under type "10" is
 * appended to lines and also published alone as liveSubtitle. currentPosition and seekPosition are
 * plain holders that other code writes and reads.
 */
package com.melritec.libnews.feature.live.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melritec.common.global.entity.LiveSocketEntity
import com.melritec.common.ws.IWSCallBack
import com.melritec.common.ws.oldws.LiveWSManager

/**
 * A live's transcript: the subtitle lines the socket pushes (type "10"), the player's position
 * and a line the reader taps to seek to.
 */
class LiveTranscriptViewModel : ViewModel() {
    val liveSubtitle = MutableLiveData<LiveSocketEntity.LiveSubtitle>()
    val lines = MutableLiveData<List<LiveSocketEntity.LiveSubtitle>>(emptyList())
    val currentPosition = MutableLiveData<Long>()
    val seekPosition = MutableLiveData<Int>()
    private var listening = false

    fun startListening() {
        // The flag means repeated calls register only one socket callback for the life of this
        // view model.
        if (listening) return
        listening = true
        LiveWSManager.getInstance().addWSCallback("10", object : IWSCallBack<LiveSocketEntity.LiveSubtitle> {
            override fun onWSReceived(data: LiveSocketEntity.LiveSubtitle?) {
                data ?: return
                // Builds a new list rather than changing the old one, so observers get a new
                // value: with three lines held, they receive a list of four.
                lines.value = lines.value.orEmpty() + data
                liveSubtitle.value = data
            }
        })
    }

    fun clear() {
        // Only the list is reset; liveSubtitle still holds the last line.
        lines.value = emptyList()
    }
}
