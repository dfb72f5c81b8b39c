package com.melritec.android.mdmarket.export.router

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Market cards that other feeds put above their own items. onShow tells the feed whether a card
 * was added, with the card's view.
 */
interface IMarketBusinessService : IProvider {
    fun addHeaderModels(controller: EpoxyController, onShow: (show: Boolean, header: View) -> Unit)

    fun addMarketModels(controller: EpoxyController, onShow: (show: Boolean, header: View?) -> Unit)
}
