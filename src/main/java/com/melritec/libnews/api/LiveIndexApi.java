package com.melritec.libnews.api;

import com.melritec.android.mdnews.export.entity.LiveListEntity;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.libnews.entity.LiveCategory;

import java.util.List;

/**
 * The live index: the lives on its banner and its categories (a category's lives: LiveApi.getLives).
 */
public interface LiveIndexApi {
    LiveIndexApi INSTANCE = DownloadManager.getInstance().create(LiveIndexApi.class);

    @GET("/v1/lives/banner")
    NetworkRequest<LiveListEntity> getBannerLives();

    @GET("/v1/lives/categories")
    NetworkRequest<List<LiveCategory>> getLiveCategories();
}
