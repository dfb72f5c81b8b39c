package com.melritec.android.mdmarket.export.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melritec.market.mvp.ui.widget.stockDetail.base.StockDetailBase

/** The detail page's modules report here (one per page) when they come on screen. */
class OverViewFragmentTabViewModel : ViewModel() {

    /** The module that came on screen last. */
    val visibleModule = MutableLiveData<StockDetailBase>()

    fun notifyModuleVisible(module: StockDetailBase) {
        visibleModule.value = module
    }
}
