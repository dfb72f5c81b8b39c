/*
 * State the list fragment reads: request status, end-of-data flag and items.
 */
package com.melritec.common.mvvm

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MavericksState

/**
 * 分页状态基本接口
 */
interface ListState : MavericksState {
    val request: Async<Any>

    val isNoMoreData: Boolean

    val list: List<Any>
}
