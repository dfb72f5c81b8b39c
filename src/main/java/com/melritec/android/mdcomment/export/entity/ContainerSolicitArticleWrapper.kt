package com.melritec.android.mdcomment.export.entity

/** A call for posts: its subject container. */
data class ContainerSolicitArticleWrapper(
    val subject: Container? = null
)
