package com.melritec.watchlist.ui.widget.draw.layer

import com.melritec.android.mdaccount.export.entity.WatchListHeaderData
import lb.quote.gateway.GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse
import lb.quote.gateway.OptionFieldsResponseOuterClass.OptionFieldsResponse

/** What a row's mode layer draws: the row's quote and its columns. */
interface DrawDataProvider {
    fun optionSecurity(): OptionFieldsResponse.Security?
    fun stockSecurity(): GetStocksFieldsResponse.Security?
    /** The column's text ("--" or the column's placeholder without a value). */
    fun headerValue(key: WatchListHeaderData?): String
    fun onStockChgClick()
    fun headers(): MutableList<WatchListHeaderData?>
    fun isPortAiMode(): Boolean
    /** The change column's text. */
    fun changeValue(): String
    fun getCounterId(): String
    fun isOptionMode(): Boolean
}
