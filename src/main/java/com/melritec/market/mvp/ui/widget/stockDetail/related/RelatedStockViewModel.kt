package com.melritec.market.mvp.ui.widget.stockDetail.related

/** One row of [StockRelatedView]; prices and the session tag follow the quote pushes. */
class RelatedStockViewModel(
    val counterId: String,
    val stockName: String?,
    val market: String?,
    var prevClose: String?,
    var lastDone: String?,
    var statusTag: String?,
    val rate: Float,
    val hotness: Int,
    val tagColor: String?,
    val hotnessType: Int,
    /** Members following the stock (StockFollowCountDataCenter); -1 until known. */
    var followCount: Int,
    var isFollowed: Boolean
)
