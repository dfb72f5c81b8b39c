package currency

import com.melritec.common.quoteCenter.QuoteUtils

/**
 * Currencies of the markets: a counter id's trading currency.
 */
object CurrencyHelper {

    /** The currency a counter trades in, by its market ("ST/HK/700" -> "HKD"); "" for an unknown market. */
    fun getCurrencySymbol(counterId: String?): String = when (QuoteUtils.getMarket(counterId)) {
        "US" -> "USD"
        "HK" -> "HKD"
        "SH", "SZ", "CN" -> "CNY"
        "SG" -> "SGD"
        else -> ""
    }
}
