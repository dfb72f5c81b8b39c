/*
 * Lets a parameter-grid provider read whichever of the nullable stock, warrant or option details
 * applies, using the mode checks to choose. It then turns each StockDetailParamType into display
 * text through formatParam, together with the exposed counter id and decimal format.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param

import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.entity.WarrantDetail
import com.melritec.market.mvp.ui.widget.stockDetail.config.StockDetailParamType
import lb.quote.gateway.OptionDetailResponseOuterClass
import java.text.DecimalFormat

/**
 * What the stock page's parameter grid formats its entries from (StockDetailParamsNew.DefaultParamsProvider).
 */
interface StockDetailDataSource {
    val counterId: String
    val decimalFormat: DecimalFormat
    val stockDetail: StockDetail?
    val warrantDetail: WarrantDetail?
    val optionDetail: OptionDetailResponseOuterClass.OptionDetailResponse?
    fun isDefaultMode():Boolean
    fun isOptionLoaded(): Boolean
    fun isWarrantMode(): Boolean
    fun formatParam(params: StockDetailParamType):String
}
