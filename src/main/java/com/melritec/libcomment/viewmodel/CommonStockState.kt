package com.melritec.libcomment.viewmodel

import com.airbnb.mvrx.MavericksState
import com.melritec.android.mdcomment.export.entity.TopicSecurity

/** The stocks a source ([sourceType] "Member", [sourceId]) made calls on, and the one picked. */
data class CommonStockState(
    val sourceType: String = "",
    val sourceId: String = "",
    val topicSecurities: List<TopicSecurity> = emptyList(),
    val currentSecurityId: String = ""
) : MavericksState
