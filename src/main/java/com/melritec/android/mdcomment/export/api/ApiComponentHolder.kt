/*
 * Hands other modules the community's CommentService and CommentBuildService by asking
 * ServiceRouter for each interface class. Nothing is cached here, so every call of either function
 * asks the router again.
 */
package com.melritec.android.mdcomment.export.api

import com.melritec.android.mdcomment.export.service.CommentBuildService
import com.melritec.android.mdcomment.export.service.CommentService
import com.melritec.common.router.ServiceRouter

/**
 * The community module's services for other modules: Kotlin `ApiComponentHolder.commentService()`,
 * Java `ApiComponentHolder.INSTANCE.commentService()`.
 */
object ApiComponentHolder {
    fun commentService(): CommentService = ServiceRouter.service(CommentService::class.java)
    fun commentBuildService(): CommentBuildService = ServiceRouter.service(CommentBuildService::class.java)
}
