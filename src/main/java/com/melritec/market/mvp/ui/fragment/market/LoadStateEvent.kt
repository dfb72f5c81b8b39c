package com.melritec.market.mvp.ui.fragment.market

/**
 * Posted by a discover module's list when a page arrived: status 1 when more may be loaded, 2 when
 * the list of that direction ("cn_hk", "hk_cn" ...) has no more.
 */
class LoadStateEvent(val direction: String, hasMore: Boolean) {
    val status: Int = if (hasMore) 1 else 2
}
