package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** What the pages of an industrial chain (StockIndustryChainDetailActivity) share: whether it is an industry's chain. */
class StockIndustryChainViewModel : ViewModel() {
    private val isIndustry = MutableLiveData<Boolean>()

    fun isIndustryLiveData(): MutableLiveData<Boolean> = isIndustry
}
