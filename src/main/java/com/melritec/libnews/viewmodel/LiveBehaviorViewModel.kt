package com.melritec.libnews.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** What the reader does in a live room: booked, following the host, playing, waiting for the stream. */
class LiveBehaviorViewModel : ViewModel() {
    val booked = MutableLiveData<Boolean>()
    val following = MutableLiveData<Boolean>()
    val playing = MutableLiveData<Boolean>()
    val waitingState = MutableLiveData<Boolean>()
}
