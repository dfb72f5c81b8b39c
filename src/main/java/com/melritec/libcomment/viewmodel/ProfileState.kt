package com.melritec.libcomment.viewmodel

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Uninitialized
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.MemberStocks
import com.melritec.common.mvvm.ListState

/**
 * A member's posts on the profile's activity tab: all of them (kind "0"), those naming one stock the
 * posts name often (kind "1", [currentSecurityCode]) or those with a call on a stock (kind "2",
 * [selectedAction] the stock); the cursor of the next page and the last request.
 */
data class ProfileState(
    val memberId: String = "",
    val kind: String = "0",
    val selectedAction: String = "",
    val currentSecurityCode: String = "",
    val featueTabStocks: List<MemberStocks.FeatureStock> = emptyList(),
    val featureTotalCount: Int = 0,
    val lastId: String? = null,
    override val list: List<Article> = emptyList(),
    override val isNoMoreData: Boolean = false,
    override val request: Async<Any> = Uninitialized,
    val needToTop: Boolean = false
) : ListState
