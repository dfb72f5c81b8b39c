package com.melritec.market.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melritec.market.mvp.model.entity.LiveTradingChatMessage

/**
 * The live trading room's chat state, shared by the room's views through the activity's
 * ViewModelProvider: the messages shown, whether the chat area is open, and a reset signal sent
 * when the room starts over.
 */
class LiveTradingChatModel : ViewModel() {
    val messages = MutableLiveData<ArrayList<LiveTradingChatMessage>>()
    val resetStatus = MutableLiveData<Boolean>()
    val chatAreaShow = MutableLiveData<Boolean>()
}
