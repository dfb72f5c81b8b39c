package com.melritec.libcomment.util

import android.content.Context
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.AppUtils

/** Opens a hashtag's page from [context]; when a page picks one ([actionType] "select"), the picking pages close. */
object ContainerNavigator {

    @JvmStatic
    fun open(context: Context?, actionType: String, container: Container, onPicked: () -> Unit) {
        if (actionType == "select") {
            AppUtils.postEvent("container_select_completed", true)
            onPicked()
            return
        }
        ServiceRouter.build("/community/comment_container_hashtag").withString("hashtag_id", container.hashtag_id ?: container.id).navigation(context)
    }
}
