/*
 * A StockIndustryFragment whose only change is reporting filtering as disabled.
 */
package com.melritec.market.mvp.ui.activity

class StockConceptFragment : StockIndustryFragment() {
    override fun isFilterEnabled(): Boolean {
        return false
    }
}
