package com.melritec.wealth.util

import com.melritec.common.global.entity.StockHold
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.uitls.NumberUtils2 as Numbers

/** Figures of a holding for the stock page's holding card. */
object NumberUtils2 {

    /**
     * A stock holding that option plays can be written on: some shares may still be covered with a
     * call or insured with a put (the plays of OptionOpportunityActivity).
     */
    fun hasOptionChance(hold: StockHold): Boolean = QuoteUtils.isStock(hold.counter_id) &&
        (Numbers.toBigDecimal(hold.interest_eligible_quantity).signum() > 0 || Numbers.toBigDecimal(hold.insurable_quantity).signum() > 0)
}
