package com.melritec.mdtrade.quote.deal

import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.subcribe.QuoteDepthSubscriber
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2
import deal.DealStockInterface
import deal.DealWatcher
import lb.quote.gateway.QuoteDepthOuterClass

/**
 * The order page's live quote: while the page trades a counter it is subscribed to the counter's
 * depth and detail pushes, which go to the page (onDepthUpdate, onDetailWS).
 */
class DealQuotePresenter(
    private val viewModel: StockDealViewModel,
    private val host: DealStockInterface,
    private val watcher: DealWatcher
) {
    private var counterId: String? = null

    private val depthSubscriber = object : QuoteDepthSubscriber<QuoteDepthOuterClass.QuoteDepth>() {
        override fun accept(type: Int) = type == QuoteDataCenter.TYPE_DEPTH

        override fun onReceiveData(data: QuoteDepthOuterClass.QuoteDepth?) {
            if (host.isFragmentAdded && data?.counterId == counterId) watcher.onDepthUpdate(data)
        }
    }

    private val detailSubscriber = object : QuoteSubscriber2<Any> {
        override fun accept(type: Int) = type == QuoteDataCenter.TYPE_QUOTE_DETAIL

        override fun onReceiveData(data: Any?) {
            if (host.isFragmentAdded) watcher.onDetailWS()
        }
    }

    fun subscribe(counterId: String?) {
        if (counterId.isNullOrEmpty()) return
        if (counterId != this.counterId) unsubscribe(this.counterId)
        this.counterId = counterId
        QuoteDataCenter.getInstance().subscribeDepth(counterId, depthSubscriber)
        QuoteDataCenter.getInstance().subscribe(counterId, detailSubscriber)
    }

    fun unsubscribe(counterId: String?) {
        if (counterId.isNullOrEmpty()) return
        QuoteDataCenter.getInstance().unsubscribeDepth(counterId, depthSubscriber)
        QuoteDataCenter.getInstance().unsubscribe(counterId, detailSubscriber)
        if (counterId == this.counterId) this.counterId = null
    }

    fun reset() {
        unsubscribe(counterId)
    }

    /** The page got [detail] of [counterId] (it is in the view model already): follow its pushes from now on. */
    fun bind(counterId: String?, detail: BaseQuoteDetail?) {
        subscribe(counterId)
    }

    /** Fetches the counter's quote again (pull to refresh). */
    fun refresh(counterId: String?) {
        viewModel.refreshStockData(counterId)
    }
}
