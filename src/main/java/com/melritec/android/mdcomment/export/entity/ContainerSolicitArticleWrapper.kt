package com.melritec.android.mdcomment.export.entity

/** A call for posts: its subject container and the call it belongs to. */
data class ContainerSolicitArticleWrapper(
    val subject: Container? = null,
    val parent_subject: Container? = null
)
