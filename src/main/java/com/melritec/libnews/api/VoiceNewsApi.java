package com.melritec.libnews.api;

import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.Param;

/** The news that can be listened to, newest first, a page at a time (last_id: the page's cursor). */
public interface VoiceNewsApi {
    VoiceNewsApi INSTANCE = DownloadManager.getInstance().create(VoiceNewsApi.class);

    @GET("/v1/news/voice")
    NetworkRequest<TopicActivityFeaturedWrapper> getVoiceNews(@Param("last_id") String lastId);
}
