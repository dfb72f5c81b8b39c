/*
 * Base for the horizontal parameter panels on the stock-detail page. Every stock, warrant, option,
 * websocket-quote and market-clear callback lets the parent handle the event first and then calls
 * loadData. The default loadData ignores the id and redraws through the abstract setParamData.
 * Subclasses that need extra data override loadData instead. Market clear passes an empty id.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param.hor

import android.content.Context
import android.util.AttributeSet
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.entity.WarrantDetail
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView
import lb.push.quote.gateway.OSLQuoteDetail
import lb.push.quote.gateway.QuoteOptionPriceOuterClass
import lb.quote.gateway.MarketClearOuterClass
import lb.quote.gateway.OptionDetailResponseOuterClass

abstract class BaseStockDetailParam : BaseStockDetailConstraintView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun applySkin() {
        super.applySkin()
        setBackgroundResource(R.color.front_bg_color_1)
    }

    /**
     * super runs first so that whatever state the parent keeps from the event is in place before
     * the redraw reads it. A null detail still triggers a redraw, with an empty id.
     */
    override fun onStockDetailInitiated(stockDetail: StockDetail?) {
        super.onStockDetailInitiated(stockDetail)
        loadData(stockDetail?.counter_id ?: "")
    }

    override fun onWarrantDetailInitiated(warrantDetail: WarrantDetail?) {
        super.onWarrantDetailInitiated(warrantDetail)
        loadData(warrantDetail?.counter_id ?: "")
    }

    override fun onOptionDetailInitiated(optionDetailResponse: OptionDetailResponseOuterClass.OptionDetailResponse?) {
        super.onOptionDetailInitiated(optionDetailResponse)
        loadData(optionDetailResponse?.counterId ?: "")
    }

    override fun onWsQuoteDetail(data: OSLQuoteDetail.QuoteDetail?) {
        super.onWsQuoteDetail(data)
        loadData(data?.counterId ?: "")
    }

    override fun onWsOptionDetailUpdate(quoteOptionPrice: QuoteOptionPriceOuterClass.QuoteOptionPrice?) {
        super.onWsOptionDetailUpdate(quoteOptionPrice)
        loadData(quoteOptionPrice?.counterId ?: "")
    }

    override fun onWsMarketClear(data: MarketClearOuterClass.MarketClear?) {
        super.onWsMarketClear(data)
        loadData("")
    }

    /**
     * The counter id only matters to subclasses that override this method.
     */
    override fun loadData(counterId: String?) = setParamData()

    abstract fun setParamData()
}
