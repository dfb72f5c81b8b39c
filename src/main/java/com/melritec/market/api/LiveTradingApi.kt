package com.melritec.market.api

import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.POST
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvp.model.entity.LiveTradingChatMessages
import com.melritec.market.mvp.model.entity.LiveTradingStatus

/** The live trading room's chat (LiveTradingChatModel). */
interface LiveTradingApi {
    /** A page of the room's messages, oldest first: the newest (headMark empty) or those before headMark. */
    @GET("/v1/live_trading/messages")
    fun getChatMessages(@Param("counter_id") counterId: String?, @Param("head_mark") headMark: String?): NetworkRequest<LiveTradingChatMessages>

    /** Whether the room's live is on ("1") or over ("2"), and the chat socket's topic. */
    @GET("/v1/live_trading/status")
    fun getLiveTradingStatus(@Param("counter_id") counterId: String?): NetworkRequest<LiveTradingStatus>

    /** Posts a chat message to the room; the socket hands it to everyone in it. */
    @POST("/v1/live_trading/message/send")
    fun sendChatMessage(@Param("counter_id") counterId: String?, @Param("content") content: String?): NetworkRequest<Any>

    companion object : LiveTradingApi by DownloadManager.getInstance().create(LiveTradingApi::class.java)
}
