package com.melritec.wealth.mvp.model.entity

import java.math.BigDecimal

/**
 * Summary of one group of fund holdings: total value, income held, today's (new) income and the
 * income since bought.
 */
class UTDataItem {
    var total: BigDecimal? = null
    var holdIncome: BigDecimal? = null
    var newIncome: BigDecimal? = null
    var totalIncome: BigDecimal? = null
}
