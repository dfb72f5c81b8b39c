package com.melritec.libcomment.entity

import com.melritec.android.mdcomment.export.entity.TopicEntity

/** A page of the member's drafts. */
data class DraftList(val drafts: List<TopicEntity>? = null)
