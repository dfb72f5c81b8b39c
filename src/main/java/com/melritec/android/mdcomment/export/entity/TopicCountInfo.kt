package com.melritec.android.mdcomment.export.entity

import com.google.gson.Gson

/** The author's counts of published topics and drafts. */
data class TopicCountInfo(
    private val article: Int? = null,
    private val draft: Int = 0
) {
    fun getArticle() = article
    fun getDraft() = draft
    fun toJSONString(): String = Gson().toJson(this)
}
