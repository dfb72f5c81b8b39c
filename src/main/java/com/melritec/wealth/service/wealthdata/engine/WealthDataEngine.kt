package com.melritec.wealth.service.wealthdata.engine

/** The wealth data engine: ready once the portfolio has loaded. */
class WealthDataEngine private constructor() {

    fun isDataReady(): Boolean = PortfolioDataSource.getInstance().isDataReady()

    companion object {
        private val INSTANCE = WealthDataEngine()

        @JvmStatic
        fun getInstance(): WealthDataEngine = INSTANCE
    }
}
