/*
 * Holds five nullable String fields of balance and profit figures, each null by default, so any of
 * them can be omitted.
 */
package com.melritec.wealth.service.wealthdata

data class MMFData(
        val total_balance: String? = null,
        val history_pl: String? = null,
        val last_pl: String? = null,
        val last_pl_dt: String? = null,
        val total_pl : String? = null
)
