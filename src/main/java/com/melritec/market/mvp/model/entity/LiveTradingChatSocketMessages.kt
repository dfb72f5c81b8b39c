package com.melritec.market.mvp.model.entity

/** The live trading room's chat room as a socket push "4" carries it: how many are in it. */
class LiveTradingChatRoom {
    var id: String? = null
    var online_count: Int = 0
}

/** A socket push "4": the chat room's new state. */
class LiveTradingChatRoomWrap {
    var chatroom: LiveTradingChatRoom? = null
}

/** A socket push "5" (a new message) or "6" (a live has started; its payload a LiveTradingChatLiveStartMessage). */
class LiveTradingChatMessageWrap {
    lateinit var message: LiveTradingChatMessage
}

/** A socket push "3": the message taken back. */
class LiveTradingRevokeMessage {
    var recalled_id: String? = null
}

/** The payload of a live start notice: the live's id, its title and description. */
class LiveTradingChatLiveStartMessage {
    var id: String? = null
    var title: String? = null
    var description: String? = null
}

/** Where a page of the room's messages starts (head_mark: the oldest message's mark, for the page before it). */
class LiveTradingChatMeta {
    var head_mark: String? = null
}

/** A page of the room's messages. */
class LiveTradingChatMessages {
    var messages: ArrayList<LiveTradingChatMessage>? = null
    var meta: LiveTradingChatMeta? = null
}

/** The room's live status ("1" on, "2" over) and its chat socket topic. */
class LiveTradingStatus {
    var status: String? = null
    var topic: String? = null
}
