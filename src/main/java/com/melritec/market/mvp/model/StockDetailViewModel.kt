package com.melritec.market.mvp.model

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.subcribe.StockDetailSubscriber

/**
 * Follows one counter's detail (the quote-detail push) for as long as its owner lives.
 */
class StockDetailViewModel(private val counterId: String, private val owner: LifecycleOwner) : ViewModel() {

    /** Subscribes to the counter's detail; each push reaches [listener]. */
    fun queryAndSubStockDetail(listener: StockDetailUpdateListener) {
        QuoteDataCenter.getInstance().subscribe(counterId, owner, object : StockDetailSubscriber {
            override fun getSubscriberContext(): Context? = owner as? Context

            override fun onStockDetailUpdate(stockDetail: StockDetail) {
                listener.onStockDetailUpdate(stockDetail)
            }
        })
    }
}

/** Makes a [StockDetailViewModel] for the counter and owner. */
class StockDetailViewModelFactory(private val counterId: String, private val owner: LifecycleOwner) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = StockDetailViewModel(counterId, owner) as T
}
