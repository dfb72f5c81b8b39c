package com.melritec.libnews.uiLib

import com.melritec.common.utils.track.ArticleTracker
import com.melritec.libnews.entity.RelatedStock
import listeners.BooleanCallback

/** Told when the follow button of [view]'s [stock] row has followed or unfollowed it: records the action on the article. */
class StockFollowListener(private val stock: RelatedStock, private val view: NewsDetailRelativeStockItemView) : BooleanCallback {
    override fun onResult(state: Boolean) {
        ArticleTracker.trackAction(view.newsContentId, stock.name, if (state) "follow_stock" else "unfollow_stock")
    }
}
