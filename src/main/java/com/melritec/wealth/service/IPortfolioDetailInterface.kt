package com.melritec.wealth.service

/** Told whether the portfolio detail could be shown. */
interface IPortfolioDetailInterface {
    fun onSuccess()
    fun onFailed()
}
