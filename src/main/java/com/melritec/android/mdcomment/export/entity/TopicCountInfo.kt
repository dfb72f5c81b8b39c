package com.melritec.android.mdcomment.export.entity

/** The writer's counts of published topics and of drafts. */
data class TopicCountInfo(
    private val article: Int = 0,
    private val draft: Int = 0
) {
    fun getArticle() = article
    fun getDraft() = draft
}
