/*
 * Declares the three calls that a holdings quote source offers to its owner.
 */
package com.melritec.wealth.service.quote

import com.melritec.common.global.entity.WealthSummary

/**
 * 行情数据
 */
interface QuoteProvider {

    fun subscribe()

    fun refreshHoldings(list: List<out WealthSummary?>)

    fun bindWs()
}
