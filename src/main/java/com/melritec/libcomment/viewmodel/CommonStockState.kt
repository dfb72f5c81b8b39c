package com.melritec.libcomment.viewmodel

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.Uninitialized
import com.melritec.android.mdcomment.export.entity.TargetSecurity
import com.melritec.android.mdcomment.export.entity.TargetSecurityPage
import com.melritec.android.mdcomment.export.entity.TopicSecurity

/**
 * The stocks a source ([sourceType] "Member", "Institute"; [sourceId]) made calls on, and the one picked;
 * paged for an account's stock list ([securities] up to page [pageIndex], [visited] the next page's cursor).
 */
data class CommonStockState(
    val sourceType: String = "",
    val sourceId: String = "",
    val topicSecurities: List<TopicSecurity> = emptyList(),
    val currentSecurityId: String = "",
    val securities: List<TargetSecurity> = emptyList(),
    val visited: String? = null,
    val total: Int = 0,
    val pageIndex: Int = 0,
    val pageSize: Int = 20,
    val request: Async<TargetSecurityPage> = Uninitialized
) : MavericksState

/** The account stock list's name of the same state. */
typealias CommonStockViewState = CommonStockState
