package com.melritec.market.mvp.model.entity

import com.melritec.common.global.entity.User

/** One message of the live trading room's chat: its id, its kind (10 like, 11 tip), who sent it and its content. */
class LiveTradingChatMessage {
    var id: String? = null
    var kind: Int = 0
    var user: User? = null
    var payload: String? = null
}
