package priceformat

import com.melritec.common.global.entity.StockDetail

/**
 * The two prices a quote line is written from: the last price and the close its change is
 * measured against.
 */
object PriceTextFormatter {

    fun format(detail: StockDetail): Pair<String?, String?> = Pair(detail.last_done, detail.prev_close)
}
