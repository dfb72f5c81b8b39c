package com.melritec.android.mdnews.export.api;

import com.melritec.android.mdnews.export.entity.LiveListEntity;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.Param;
import com.melritec.core.network.annotation.ParamArray;

/**
 * Lives: the lives about some stocks, the paged list, and booking.
 */
public interface LiveApi {
    LiveApi INSTANCE = DownloadManager.getInstance().create(LiveApi.class);

    /** The newest lives about the given stocks, at most size of them; scene names the place that shows them. */
    @GET("/v1/lives/stocks")
    NetworkRequest<LiveListEntity> getStockLives(@Param("size") int size,
                                                 @ParamArray("counter_ids") String[] counterIds,
                                                 @Param("status_mask") int statusMask,
                                                 @Param("scene") String scene);

    /** A page of lives after tailMark (null for the first page). */
    @GET("/v1/lives")
    NetworkRequest<LiveListEntity> getLives(@Param("category") int category,
                                            @ParamArray("counter_ids") String[] counterIds,
                                            @Param("tail_mark") Long tailMark,
                                            @Param("limit") int limit);

    /** type 1 books the live, 2 cancels the booking. */
    @POST("/v1/lives/subscribe")
    NetworkRequest<Object> subscribeLive(@Param("live_id") String liveId, @Param("type") int type);
}
