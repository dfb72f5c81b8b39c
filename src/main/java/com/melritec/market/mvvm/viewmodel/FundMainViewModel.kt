package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.android.mdmarket.export.entity.FundUserRule
import com.melritec.common.global.entity.Fund
import com.melritec.market.api.MarketApi3

/** The fund page's view model, which its shortcut row (FundShortcutView) is handed. */
class FundMainViewModel : ViewModel() {
    private val riskRule = MutableLiveData<FundUserRule?>()
    private val recommendFund = MutableLiveData<Fund?>()

    /** The member's fund risk assessment, once loadRiskStatus has it. */
    fun riskRuleLiveData(): LiveData<FundUserRule?> = riskRule

    /** The fund the fund page recommends (nothing in the first commit fills it). */
    fun recommendFundLiveData(): LiveData<Fund?> = recommendFund

    /** Asks the server for the member's fund risk assessment; a failure leaves the last one. */
    fun loadRiskStatus() {
        MarketApi3.getFundUserRule().enqueue(object : RequestCallback<FundUserRule>() {
            override fun onReqSuccess(result: FundUserRule) {
                riskRule.value = result
            }
        })
    }
}
