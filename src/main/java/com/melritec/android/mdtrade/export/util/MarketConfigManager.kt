package com.melritec.android.mdtrade.export.util

/** One check of an [ArticleClickListener] chain: it calls processor.process(dialogRequest, processor) to hand on. */
interface MarketConfigManager {
    fun process(dialogRequest: ArticleClickListener.Builder, processor: MarketConfigManager)
}
