package com.melritec.android.mdcomment.export.api

import com.melritec.common.global.entity.ChatGptTemplate
import com.melritec.android.mdcomment.export.entity.ContainerSearchWrapper
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.android.mdcomment.export.entity.ContainerGroupList
import com.melritec.android.mdcomment.export.entity.CollectionInfo
import com.melritec.android.mdcomment.export.entity.CollectionList
import com.melritec.android.mdcomment.export.entity.FollowUserList
import com.melritec.android.mdcomment.export.entity.FollowedUsers
import com.melritec.android.mdcomment.export.entity.MemberSocial
import com.melritec.android.mdcomment.export.entity.MemberStocks
import com.melritec.android.mdcomment.export.entity.ShareTaskInfo
import com.melritec.android.mdcomment.export.entity.TargetSecurityPage
import com.melritec.android.mdcomment.export.entity.ShareTaskRewards
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.android.mdcomment.export.entity.TopicStockTrendData
import com.melritec.android.mdcomment.export.entity.TopicStockTrendChart
import com.melritec.android.mdcomment.export.entity.TopicStockTrendPage
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.POST
import com.melritec.core.network.annotation.Param
import com.melritec.core.network.annotation.ParamArray
import com.melritec.libcomment.entity.CommentHistoryPage

/**
 * The community's requests that other pages make. Callers reach it as CommentApi.x() or
 * CommentApi.ShareTaskRequests.x(): the companion is the one instance.
 */
interface CommentApi {

    /** The question the assistant offers about a target (empty name: none). */
    @GET("/v1/social/chatgpt/template")
    fun chatGptTemplate(
        @Param("target_id") targetId: String, @Param("target_type") targetType: String, @Param("popup") popup: Boolean
    ): NetworkRequest<ChatGptTemplate>

    /** The keywords the server finds in a post's [content] (each with its characters' positions). */
    @POST("/v1/social/keywords")
    fun getArticleKeywords(@Param("content") content: String): NetworkRequest<com.melritec.android.mdcomment.export.entity.ArticleKeywords>

    /** The hashtag square: hashtags by category, with the pinned and closing categories. */
    @GET("/v1/social/hashtags/groups")
    fun hashtagGroups(): NetworkRequest<ContainerGroupList>

    /** A hashtag's page: the container [containerId] ("0": none) or the hashtag by id or name. */
    @GET("/v1/social/hashtags/detail")
    fun hashtagDetail(
        @Param("container_id") containerId: String?, @Param("hashtag_id") hashtagId: String?, @Param("hashtag") hashtag: String?
    ): NetworkRequest<Container>

    /** A call for posts (ContainerSolicitArticleActivity) and the call it belongs to. */
    @GET("/v1/social/subjects/detail")
    fun subjectDetail(@Param("id") id: String?): NetworkRequest<com.melritec.android.mdcomment.export.entity.ContainerSolicitArticleWrapper>

    /** The hashtags the member follows (the hashtag list's "my" tab). */
    @GET("/v1/social/hashtags/mine")
    fun myHashtags(): NetworkRequest<ContainerSearchWrapper>

    /** Follows ([star]) or unfollows a hashtag; answers whether it is followed now. */
    @POST("/v1/social/hashtags/star")
    fun starHashtag(@Param("id") id: String?, @Param("hashtag_id") hashtagId: String?, @Param("star") star: Boolean): NetworkRequest<Boolean>

    /** Posts that carry a hashtag (or the container [containerId]'s), newest first or (popular) most liked first, a page after lastId. */
    @GET("/v1/social/topics/by_hashtag")
    fun hashtagTopics(
        @Param("hashtag_id") hashtagId: String?, @Param("popular") popular: Boolean, @Param("last_id") lastId: String?,
        @Param("container_id") containerId: String? = null
    ): NetworkRequest<TopicActivityFeaturedWrapper>

    /** A member's community profile: counts of follows, followers, likes and posts, as the viewer sees them. */
    @GET("/v1/social/members/social")
    fun getMemberSocialNoWitchInfo(@Param("member_id") memberId: String?): NetworkRequest<MemberSocial>

    /** What a page features: the boxes on top (with the feed tab's tip) and in the list. */
    @GET("/v1/social/featured")
    fun featuredActivity(@Param("page") page: String): NetworkRequest<TopicActivityFeaturedWrapper>

    /** The calls members made on a stock in their posts. */
    @GET("/v1/social/stocks/trend")
    fun getStockTrend(@Param("counter_id") counterId: String?): NetworkRequest<TopicStockTrendData>

    /**
     * Topics about the given stocks (slug names the list, e.g. "stock_flash"), newest first;
     * nextParams is the cursor the page before returned (empty for the first page).
     */
    @GET("/v1/social/topics/by_stock")
    fun fetchTopicArticles(
        @Param("slug") slug: String?,
        @ParamArray("counter_ids") counterIds: Array<String>?,
        @Param("with_pinned") withPinned: Boolean,
        @Param("sort") sort: String?,
        @Param("hashtag") hashtag: String?,
        @Param("limit") limit: Int,
        nextParams: Map<String, Any?>?,
        @Param("member_id") memberId: String?,
        @Param("kind") kind: Int,
        @Param("algo_id") algoId: String?,
        @Param("refresh") refresh: Boolean,
        @Param("filter") filter: String?
    ): NetworkRequest<TopicActivityFeaturedWrapper>

    /** The chart of [targetId]'s calls on [counterId]: daily closes, the calls ([targetType] "Member", "Institute"). */
    @GET("/v1/social/stocks/member_trend")
    fun memberStockTrend(
        @Param("target_type") targetType: String?, @Param("target_id") targetId: String?, @Param("counter_id") counterId: String?
    ): NetworkRequest<TopicStockTrendChart>

    /** [targetId]'s posts on [counterId], newest first, published between [startAt] and [endAt] (seconds; null: any), after [lastId]. */
    @GET("/v1/social/stocks/member_topics")
    fun memberStockTopics(
        @Param("target_type") targetType: String?, @Param("target_id") targetId: String?, @Param("counter_id") counterId: String?,
        @Param("start_at") startAt: Long?, @Param("end_at") endAt: Long?, @Param("last_id") lastId: String?
    ): NetworkRequest<TopicStockTrendPage>

    /** Page [page] (from 1) of what the signed-in member viewed, of [targetType] (null: everything), newest first. */
    @GET("/v1/social/view_history")
    fun viewHistory(@Param("target_type") targetType: String?, @Param("page") page: Int): NetworkRequest<CommentHistoryPage>

    /**
     * A page of the flash news ([source] "stock_flash", [kind] "Post"), newest first, after [lastId]:
     * [filter] keeps those of one market (null or "All": every market), [important] the important ones.
     */
    @GET("/v1/social/topics/flash")
    fun flashArticles(
        @Param("kind") kind: String?, @Param("source") source: String?, @Param("filter") filter: String?,
        @Param("important") important: Boolean, @Param("last_id") lastId: String?, @Param("limit") limit: Int
    ): NetworkRequest<TopicActivityFeaturedWrapper>

    /** The hot list: the most liked posts, most first. */
    @GET("/v1/social/topics/hot")
    fun hotRank(): NetworkRequest<TopicActivityFeaturedWrapper>

    /** Today's share task for the member. */
    @GET("/v1/social/share_task")
    fun getShareTaskInfo(): NetworkRequest<ShareTaskInfo>

    /** What the member earned by sharing today. */
    @GET("/v1/social/share_task/rewards")
    fun getShareTaskRewards(): NetworkRequest<ShareTaskRewards>

    /** An article of [type] as {"article": {...}} ([lang]: translated into it). */
    @GET("/v1/social/articles/detail")
    fun getArticleDetail(
        @Param("target_type") type: String?,
        @Param("id") id: String?,
        @Param("with_stocks") withStocks: Int,
        @Param("with_comments") withComments: Int,
        @Param("lang") lang: String?
    ): NetworkRequest<com.alibaba.fastjson.JSONObject>

    /** How many comments a target ([type] Hot, Concept..., [id]) has, as {"count": "n"}. */
    @GET("/v1/social/comments/count")
    fun fetchCommentCount(@Param("target_type") type: String?, @Param("target_id") id: String?): NetworkRequest<Any>

    /** Members the viewer follows who follow [memberId] (a profile's "followed by" row). */
    @GET("/v1/social/members/followed_by")
    fun followedBy(@Param("member_id") memberId: String?): NetworkRequest<FollowedUsers>

    /** Members to follow, offered on [memberId]'s profile: ones the viewer doesn't follow yet. */
    @GET("/v1/social/members/recommend")
    fun recommendUsers(@Param("member_id") memberId: String?): NetworkRequest<FollowUserList>

    /**
     * Shows or hides one of the signed-in member's trade titles on the profile: [display] "profit:1", "holding:0" ...,
     * or the invest style ([showInvestStyle] 1 shows it, 0 hides it).
     */
    @POST("/v1/social/members/title_display")
    fun updateTitleDisplay(@Param("display") display: String?, @Param("show_invest_style") showInvestStyle: Int?): NetworkRequest<Any>

    /** A member's collections of posts (null: the signed-in member's); with [topicId], each says whether it holds that post. */
    @GET("/v1/social/collections")
    fun memberCollections(@Param("member_id") memberId: String?, @Param("topic_id") topicId: String? = null): NetworkRequest<CollectionList>

    /** A collection with its owner, counts and whether the viewer bookmarked it. */
    @GET("/v1/social/collections/detail")
    fun collectionDetail(@Param("id") id: String?): NetworkRequest<CollectionInfo>

    /** A collection's posts, newest added first, a page after [lastId]. */
    @GET("/v1/social/collections/topics")
    fun collectionTopics(@Param("id") id: String?, @Param("last_id") lastId: String?): NetworkRequest<TopicActivityFeaturedWrapper>

    /** The signed-in member's posts holding [keyword] that the collection [id] doesn't hold yet. */
    @GET("/v1/social/collections/search")
    fun searchCollectionTopics(@Param("id") id: String?, @Param("keyword") keyword: String?): NetworkRequest<TopicActivityFeaturedWrapper>

    /** Creates a collection of the signed-in member's; answers it. */
    @POST("/v1/social/collections/create")
    fun createCollection(@Param("name") name: String?): NetworkRequest<CollectionInfo>

    /** Puts the post [topicId] in the collection [id], or takes it out when there. */
    @POST("/v1/social/collections/toggle")
    fun toggleCollectionTopic(@Param("id") id: String?, @Param("topic_id") topicId: String?): NetworkRequest<Any>

    @POST("/v1/social/collections/rename")
    fun renameCollection(@Param("id") id: String?, @Param("name") name: String?): NetworkRequest<CollectionInfo>

    @POST("/v1/social/collections/delete")
    fun deleteCollection(@Param("id") id: String?): NetworkRequest<Any>

    /** Pins the signed-in member's collection [id] on top of their list ([pin] false: unpins it). */
    @POST("/v1/social/collections/pin")
    fun pinCollection(@Param("id") id: String?, @Param("pin") pin: Boolean): NetworkRequest<CollectionInfo>

    /** Sets the signed-in member's profile background to the uploaded image [cover]; answers the url kept. */
    @POST("/v1/social/members/cover")
    fun updateCover(@Param("cover") cover: String): NetworkRequest<CollectionList.Cover>

    /** The member's introduction on the community profile. */
    @POST("/v1/social/members/description")
    fun updateUserIntro(@Param("description") description: String?): NetworkRequest<Any>

    /** Turns the special follow of [memberId] (told when they post) on or off; answers whether it is on now. */
    @POST("/v1/social/members/special_follow")
    fun toggleSpecialFollow(@Param("member_id") memberId: String): NetworkRequest<FollowUserList.SpecialFollow>

    /** [memberId]'s posts, newest first, a page after [lastId]. */
    @GET("/v1/social/topics/mine")
    fun memberTopics(@Param("member_id") memberId: String?, @Param("last_id") lastId: String?): NetworkRequest<TopicActivityFeaturedWrapper>

    /** [memberId]'s posts of [kind] ("1": posts) whose title or text holds [keyword], newest first. */
    @GET("/v1/social/topics/search")
    fun searchMemberTopics(
        @Param("member_id") memberId: String?, @Param("keyword") keyword: String?, @Param("kind") kind: String?
    ): NetworkRequest<TopicActivityFeaturedWrapper>

    /** The stocks [memberId]'s posts name and those the member made calls on. */
    @GET("/v1/social/members/stocks")
    fun memberStocks(@Param("member_id") memberId: String?): NetworkRequest<MemberStocks>

    /** An institution's ([accountType] "virtual") or a media account's page; is_star: whether the member follows it. */
    @GET("/v1/social/accounts/detail")
    fun accountDetail(@Param("id") id: String?, @Param("account_type") accountType: String): NetworkRequest<Container>

    /** The stocks [targetId] (of [targetType], e.g. "Institute") made calls on, a page after the stock [visited]. */
    @GET("/v1/social/stocks/by_target")
    fun targetSecurities(
        @Param("target_type") targetType: String, @Param("target_id") targetId: String, @Param("visited") visited: String?
    ): NetworkRequest<TargetSecurityPage>

    companion object ShareTaskRequests : CommentApi by DownloadManager.getInstance().create(CommentApi::class.java)
}
