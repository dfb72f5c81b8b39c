package com.melritec.market.mvp.ui.widget.stockDetail.param

import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.entity.WarrantDetail
import com.melritec.market.mvp.ui.widget.stockDetail.config.StockDetailParamType
import lb.quote.gateway.OptionDetailResponseOuterClass
import java.text.DecimalFormat

/**
 * Private at top level, so it is visible only inside this file.
 */
private interface StockDetailDataSource {
    fun getCounterId():String
    fun getDecimalFormat(): DecimalFormat
    fun getStockDetail(): StockDetail?
    fun getWarrantDetail(): WarrantDetail?
    fun getOptionDetail(): OptionDetailResponseOuterClass.OptionDetailResponse?
    fun isUnderlyingLoaded():Boolean
    fun isOptionLoaded(): Boolean
    fun isWarrantMode(): Boolean
    /**
     * Turns one parameter type into display text for the current instrument.
     */
    fun formatParam(params: StockDetailParamType):String
}
