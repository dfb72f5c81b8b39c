package com.melritec.market.mvp.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.subcribe.StockDetailSubscriber

/**
 * Follows one counter's detail (the quote-detail push) for as long as the view model lives. It outlives a
 * re-created owner, so the owner isn't kept: each push reaches the last listener handed in.
 */
class StockDetailViewModel(private val counterId: String, owner: LifecycleOwner) : ViewModel() {
    private var listener: StockDetailUpdateListener? = null
    private val subscriber = object : StockDetailSubscriber {
        override fun onStockDetailUpdate(stockDetail: StockDetail) {
            listener?.onStockDetailUpdate(stockDetail)
        }
    }

    /** Subscribes to the counter's detail; each push reaches [listener]. */
    fun queryAndSubStockDetail(listener: StockDetailUpdateListener) {
        this.listener = listener
        QuoteDataCenter.getInstance().subscribe(counterId, subscriber)
    }

    override fun onCleared() {
        QuoteDataCenter.getInstance().unsubscribe(counterId, subscriber)
    }
}

/** Makes a [StockDetailViewModel] for the counter and owner. */
class StockDetailViewModelFactory(private val counterId: String, private val owner: LifecycleOwner) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = StockDetailViewModel(counterId, owner) as T
}
