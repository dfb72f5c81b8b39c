package com.melritec.libnews.api;

import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper;
import com.melritec.android.mdcomment.export.entity.TopicDetail;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.Param;

/** A news article ("Post" of the community) as its detail page reads it: the article, the articles beside it (its praise: NewsStockApi.toggleLike). */
public interface NewsDetailApi {
    NewsDetailApi INSTANCE = DownloadManager.getInstance().create(NewsDetailApi.class);

    /** The article; [lang] a language to translate it into (null: as written). */
    @GET("/v1/social/topics/detail")
    NetworkRequest<TopicDetail> getArticle(@Param("id") String id, @Param("lang") String lang);

    /** Articles on the given stocks, newest first. */
    @GET("/v1/social/topics/by_stock")
    NetworkRequest<TopicActivityFeaturedWrapper> getRelated(@Param("counter_ids") String counterIds, @Param("limit") int limit);

    /** The newest articles of the feed. */
    @GET("/v1/social/feed")
    NetworkRequest<TopicActivityFeaturedWrapper> getLatest(@Param("last_id") String lastId);
}
