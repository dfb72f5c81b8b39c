package com.melritec.libcomment.util

import android.app.Activity
import com.melritec.common.global.entity.HashTag
import com.melritec.common.router.ServiceRouter

/** Opens the post editor from the feed and from profiles. */
object ProfileNavigator {

    /**
     * The long-post editor (LongRichEditActivity): the post goes under [targetId] of [targetType]
     * ("Member" for the signed-in member), in [hashTag] when given; [sourcePage] is tracked as
     * where the editor was opened from.
     */
    @JvmStatic
    @JvmOverloads
    fun openAddArticle(
        activity: Activity?,
        targetId: String?,
        targetType: String?,
        targetName: String? = "",
        hashTag: HashTag? = null,
        sourcePage: String? = ""
    ) {
        activity ?: return
        ServiceRouter.build("/community/comment/long_rich_edit")
            .withString("target_id", targetId)
            .withString("target_type", targetType)
            .withString("target_name", targetName)
            .withSerializable("hash_tag", hashTag)
            .withString("interaction_source_name", sourcePage)
            .navigation(activity)
    }
}
