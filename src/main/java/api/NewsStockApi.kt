package api

import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.android.mdcomment.export.entity.TopicCountInfo
import com.melritec.android.mdcomment.export.entity.Comment
import com.melritec.android.mdcomment.export.entity.CommentList
import com.melritec.android.mdcomment.export.entity.ContainerSearchWrapper
import com.melritec.android.mdcomment.export.entity.TopicDetail
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.common.global.entity.ProfileBadges
import com.melritec.common.global.entity.ProfileBadgesSetting
import com.melritec.common.global.entity.StockGroupCollect
import com.melritec.common.global.entity.StockGroupShareListWrapper
import com.melritec.common.global.entity.StockListInfo
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.POST
import com.melritec.core.network.annotation.Param
import com.melritec.core.network.annotation.ParamArray
import com.melritec.libcomment.entity.ArticleCreateWrapper
import com.melritec.libcomment.entity.CommunityNotificationPage
import com.melritec.libcomment.entity.DraftList
import com.melritec.libcomment.entity.FollowUserPage
import com.melritec.libcomment.entity.MentionUserWrapper
import com.melritec.libcomment.entity.SearchUserPage
import com.melritec.libcomment.entity.FollowResult
import com.melritec.libcomment.entity.RankAccountList
import com.melritec.libcomment.entity.StockActiveSpeakerWrapper
import com.melritec.libcomment.entity.StockDarenWrapper
import com.melritec.libcomment.entity.StockMasterWrapper
import com.melritec.libcomment.entity.StockViewProfiles

/**
 * The community's posts, drafts and votes. Callers reach it as NewsStockApi.instance.x() or
 * NewsStockApi.x(): the companion is the one instance.
 */
interface NewsStockApi {

    /** The feed, newest first; lastId is the cursor of the page before (null for the first). */
    @GET("/v1/social/feed")
    fun feed(@Param("last_id") lastId: String?): NetworkRequest<TopicActivityFeaturedWrapper>

    /** A topic, or one of the writer's drafts. */
    @GET("/v1/social/topics/detail")
    fun getTopicDetail(@Param("id") id: String?, @Param("lang") lang: String? = null): NetworkRequest<TopicDetail>

    /** Deletes a post of the member's. */
    @POST("/v1/social/topics/delete")
    fun deleteTopic(@Param("id") id: String?): NetworkRequest<Any>

    /** A comment on a post ([parentId]: a reply to that comment). */
    @POST("/v1/social/comments/create")
    fun createComment(
        @Param("target_type") type: String?,
        @Param("target_id") targetId: String,
        @Param("body") body: String,
        @Param("parent_id") parentId: String?
    ): NetworkRequest<Comment>

    /** Deletes a comment (the writer's, or one on the member's post) with its replies. */
    @POST("/v1/social/comments/delete")
    fun deleteComment(@Param("id") id: String?): NetworkRequest<Any>

    /** The comments on a post, and the replies to them. */
    @GET("/v1/social/comments")
    fun comments(@Param("target_id") targetId: String): NetworkRequest<CommentList>

    @GET("/v1/social/topics/count")
    fun getTopicCount(): NetworkRequest<TopicCountInfo>

    /** Publishes a topic, or saves it as a draft when draft is true. */
    @POST("/v1/social/topics/create")
    fun createArticle(
        @Param("publish_singly") publishSingly: Int,
        @Param("publish_twitter") publishTwitter: Int,
        @Param("counter_ids") counterIds: Array<String>?,
        @Param("title") title: String?,
        @Param("body") body: String?,
        @Param("images") images: Array<String>?,
        @Param("link") link: String?,
        @Param("target_type") targetType: String?,
        @Param("target_id") targetId: String?,
        @Param("topic_channel") topicChannel: Int,
        @Param("draft_id") draftId: String?,
        @Param("draft") draft: Boolean,
        @Param("related_comment") relatedComment: String?,
        @Param("license") license: String?,
        @Param("payment") payment: String?,
        @Param("tag") tag: String?,
        @Param("source") source: String?,
        @Param("type") type: String?,
        @ParamArray("hashtags") hashtags: Array<String?>?,
        @Param("scope") scope: Int
    ): NetworkRequest<ArticleCreateWrapper>

    /** Changes a published topic of the writer's. */
    @POST("/v1/social/topics/update")
    fun updateArticle(
        @Param("id") id: String?,
        @Param("publish_singly") publishSingly: Int,
        @Param("publish_twitter") publishTwitter: Int,
        @Param("counter_ids") counterIds: Array<String>?,
        @Param("title") title: String?,
        @Param("body") body: String?,
        @Param("images") images: Array<String>?,
        @Param("link") link: String?,
        @Param("target_type") targetType: String?,
        @Param("target_id") targetId: String?,
        @Param("license_type") licenseType: Int,
        @Param("related_comment") relatedComment: String?,
        @Param("draft") draft: Boolean,
        @Param("tag") tag: String?,
        @Param("license") license: String?,
        @Param("payment") payment: String?,
        @ParamArray("hashtags") hashtags: Array<String?>?,
        @Param("scope") scope: Int
    ): NetworkRequest<ArticleCreateWrapper>

    /** The member's drafts, newest first, 20 a page (page 1 first). */
    @GET("/v1/social/drafts")
    fun drafts(@Param("page") page: Int): NetworkRequest<DraftList>

    /** Saves a draft (a new one when id is null). */
    @POST("/v1/social/drafts/update")
    fun updateDraft(
        @Param("id") id: String?,
        @ParamArray("counter_ids") counterIds: Array<String>?,
        @Param("title") title: String?,
        @Param("body") body: String?,
        @Param("images") images: Array<String>?,
        @Param("link") link: String?,
        @Param("topic_type") topicType: Int,
        @Param("topic_channel") topicChannel: Int,
        @Param("target_id") targetId: String?,
        @Param("long_post") longPost: Boolean,
        @Param("license") license: String?,
        @Param("payment") payment: String?
    ): NetworkRequest<Any>

    @POST("/v1/social/drafts/delete")
    fun deleteDrafts(@ParamArray("ids") ids: Array<String?>): NetworkRequest<Any>

    /** The member's vote on a topic's vote (the vote's id is its topic's). */
    @POST("/v1/social/votes/submit")
    fun submitTopicVote(
        @Param("topic_id") voteId: String,
        @ParamArray("option_ids") optionIds: Array<String>
    ): NetworkRequest<TopicVoteDisRunWrapper>

    /** Whom a member follows (type "following") or who follows them ("followers"). */
    @GET("/v1/social/follows")
    fun followUsers(@Param("member_id") memberId: String, @Param("type") type: String): NetworkRequest<FollowUserPage>

    /** Follows the member, or stops following them. */
    @POST("/v1/social/follows/toggle")
    fun toggleFollow(@Param("member_id") memberId: String): NetworkRequest<FollowResult>

    /** Likes the post or comment [targetId], or takes the like back; the answer is its state after. */
    @POST("/v1/social/likes/toggle")
    fun toggleLike(@Param("target_id") targetId: String): NetworkRequest<LikeToggleResultWrapper>

    /** Members who liked a target, a page after [lastId] (null: the first). */
    @GET("/v1/social/likes")
    fun likeUsers(
        @Param("target_type") targetType: String, @Param("target_id") targetId: String, @Param("last_id") lastId: String?
    ): NetworkRequest<FollowUserPage>

    /** The member's community notifications of a kind (0: all, 2 replies, 3 follows, 4 likes), after [lastId]. */
    @GET("/v1/social/notifications")
    fun notifications(@Param("type") type: Int, @Param("last_id") lastId: String?): NetworkRequest<CommunityNotificationPage>

    /** Marks the member's community notifications read (the message center's [messageType]). */
    @POST("/v1/social/notifications/read")
    fun readNotifications(@Param("type") messageType: Int): NetworkRequest<Any>

    /** Hashtags whose name holds [keyword]; [score] and [id] are the next-page cursor of the page before (empty: the first). */
    @GET("/v1/social/hashtags/search")
    fun searchHashtags(
        @Param("keyword") keyword: String?, @Param("score") score: String, @Param("id") id: String
    ): NetworkRequest<ContainerSearchWrapper>

    /** Whom the writer may mention (in [articleId]): members mentioned lately and members followed. */
    @GET("/v1/social/mentions")
    fun mentionUsers(@Param("article_id") articleId: String?): NetworkRequest<MentionUserWrapper>

    /** Members whose name holds [keyword]; [score] and [id] are the cursor of the last one shown (empty: the first page). */
    @GET("/v1/social/users/search")
    fun searchUsers(
        @Param("keyword") keyword: String?, @Param("score") score: String, @Param("id") id: String
    ): NetworkRequest<SearchUserPage>

    /** [memberId]'s badge wall: counts, groups of badges and the badges the member has. */
    @GET("/v1/social/badges")
    fun memberBadges(@Param("member_id") memberId: String?): NetworkRequest<ProfileBadges>

    /** What the signed-in member's badges show to others. */
    @GET("/v1/social/badges/setting")
    fun getBadgesSetting(): NetworkRequest<ProfileBadgesSetting>

    /** Keeps what the signed-in member's badges show (each 1 on, 2 off; null: unchanged). */
    @POST("/v1/social/badges/setting")
    fun updateBadgesSetting(
        @Param("show_content") showContent: Int?, @Param("show_order") showOrder: Int?, @Param("show_stock") showStock: Int?,
        @Param("show_stock_rate") showStockRate: Int?, @Param("show_assets_rate") showAssetsRate: Int?,
        @Param("show_invest_rate") showInvestRate: Int?, @Param("dynamic_wear_stock") dynamicWearStock: Int?,
        @Param("dynamic_wear_stock_rate") dynamicWearStockRate: Int?, @Param("show_stock_amount") showStockAmount: Int?
    ): NetworkRequest<ProfileBadgesSetting>

    /** The accounts the signed-in member's ranked badges may come from. */
    @GET("/v1/social/badges/rank_accounts")
    fun rankAccounts(): NetworkRequest<RankAccountList>

    /** Ranked badges come from [accountId] from now on. */
    @POST("/v1/social/badges/rank_accounts/switch")
    fun switchRankAccount(@Param("account_id") accountId: String?): NetworkRequest<RankAccountList>

    /**
     * The [kind] ("Member", "Institute") views made on [counterId] ([attitude] 0: all), at most [limit] from
     * [lastId]; profile_count counts who made them.
     */
    @GET("/v1/social/stocks/views")
    fun fetchViewData(
        @Param("kind") kind: String?, @Param("counter_id") counterId: String?, @Param("attitude") attitude: Int,
        @Param("with_kline") withKline: Boolean, @Param("with_pinned") withPinned: Boolean, @Param("last_id") lastId: String?,
        @Param("limit") limit: Int
    ): NetworkRequest<StockViewProfiles>

    /** The stock's experts: the members who made a call on it. */
    @GET("/v1/social/stocks/masters")
    fun getStockMaster(@Param("counter_id") counterId: String): NetworkRequest<StockMasterWrapper>

    /** The members who post most about the stock. */
    @GET("/v1/social/stocks/active_speakers")
    fun getStockActiveSpeaker(@Param("counter_id") counterId: String): NetworkRequest<StockActiveSpeakerWrapper>

    /** The stock's popular authors: the members whose posts on it were liked most. */
    @GET("/v1/social/stocks/darens")
    fun getStockDaren(@Param("counter_id") counterId: String): NetworkRequest<StockDarenWrapper>

    /** The share lists most subscribed to. */
    @GET("/v1/social/sharelists/hot")
    fun hotStockGroupList(): NetworkRequest<StockGroupCollect>

    /** The official share lists ([industry]: the industry ones), [limit] a page after [tailMark] (null: the first). */
    @GET("/v1/social/sharelists/official")
    fun getStockGroupShareLists(
        @Param("industry") industry: Boolean, @Param("limit") limit: Int, @Param("tail_mark") tailMark: String?
    ): NetworkRequest<StockGroupShareListWrapper>

    /** The members subscribed to share list [id], a page after [lastId] (null: the first). */
    @GET("/v1/social/sharelists/followers")
    fun shareListFollowers(@Param("id") id: String, @Param("last_id") lastId: String?): NetworkRequest<FollowUserPage>

    /** Changes the description and cover of a share list of the member's. */
    @POST("/v1/social/sharelists/update")
    fun updateShareList(
        @Param("id") id: String?, @Param("description") description: String?, @Param("cover") cover: String?
    ): NetworkRequest<StockListInfo>

    /** Deletes a share list of the member's. */
    @POST("/v1/social/sharelists/delete")
    fun deleteShareList(@Param("id") id: String?): NetworkRequest<Any>

    companion object instance : NewsStockApi by DownloadManager.getInstance().create(NewsStockApi::class.java) {
        /** The one instance, as the badge pages name it. */
        val api: NewsStockApi get() = this
    }
}
