package com.melritec.libnews.api;

import com.google.gson.JsonObject;
import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.Param;
import com.melritec.libnews.entity.LiveMessagesEntity;

/**
 * A live room: the live, entering and leaving it, and its chat.
 */
public interface LiveRoomApi {
    LiveRoomApi INSTANCE = DownloadManager.getInstance().create(LiveRoomApi.class);

    @GET("/v1/lives/detail")
    NetworkRequest<LiveEntity> getLiveDetail(@Param("live_id") String liveId);

    /** action "join" or "exit"; content is the room's notice of it. */
    @POST("/v1/lives/room")
    NetworkRequest<Object> room(@Param("live_id") String liveId, @Param("action") String action, @Param("content") String content);

    @GET("/v1/lives/messages")
    NetworkRequest<LiveMessagesEntity> getMessages(@Param("live_id") String liveId);

    /** kind 1 a speech, 7 the live was shared. */
    @POST("/v1/lives/messages")
    NetworkRequest<LiveMessagesEntity.Message> sendMessage(@Param("live_id") String liveId, @Param("kind") int kind, @Param("body") String body);

    /** Sends red envelopes to the room: answers the order to pay, or refuses with a limit's code. */
    @POST("/v1/lives/red_envelopes")
    NetworkRequest<JsonObject> sendRedEnvelope(@Param("live_id") String liveId, @Param("payer_type") int payerType,
                                               @Param("type") int type, @Param("amount") String amount, @Param("count") String count);

    /** Asks the room to translate its subtitles. */
    @POST("/v1/lives/subtitles/translate")
    NetworkRequest<Object> translateSubtitles(@Param("live_id") String liveId, @Param("task_id") String taskId);
}
