package market

import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.trade.R

/** What a counter's quantities are counted in: contracts for an option, shares for anything else. */
object StockNameResolver {
    fun resolve(counterId: String?): Unit = if (QuoteUtils.isOption(counterId)) Unit.CONTRACTS else Unit.SHARES

    enum class Unit(private val titleRes: Int) {
        SHARES(R.string.trade_qty_shares_s),
        CONTRACTS(R.string.trade_qty_contracts_s);

        /** A text with one %s for the quantity. */
        fun titleResId(): Int = titleRes
    }
}
