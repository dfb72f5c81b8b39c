package api

import com.google.gson.JsonElement
import com.melritec.android.mdcomment.export.entity.BlockToggleResultWrapper
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.POST
import com.melritec.core.network.annotation.Param

/** Community reports. Callers reach it as CommunityApi.x(): the companion is the one instance. */
interface CommunityApi {

    /** The member shared a feed item (type "Topic", ...). */
    @POST("/v1/social/shares/report")
    fun reportShare(@Param("target_type") type: String, @Param("target_id") id: String?): NetworkRequest<JsonElement>

    /** The member reports a feed item (type "Topic", ...) to the moderators. */
    @POST("/v1/social/reports/create")
    fun report(@Param("target_type") type: String, @Param("target_id") id: String?): NetworkRequest<JsonElement>

    /** Blocks the member, or unblocks a blocked one (the member's block list is kept with the account). */
    @POST("/v1/member/block_toggle")
    fun toggleBlock(@Param("member_id") memberId: String?): NetworkRequest<BlockToggleResultWrapper>

    companion object : CommunityApi by DownloadManager.getInstance().create(CommunityApi::class.java)
}
