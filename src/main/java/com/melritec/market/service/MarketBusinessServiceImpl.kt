package com.melritec.market.service

import android.content.Context
import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdmarket.export.router.IMarketBusinessService

/**
 * The market cards of the community feeds. Which cards the feed header shows is not in the sources,
 * so none is added and onShow is not called: the feeds keep their own top padding.
 */
@Route(path = "/market/business/service")
class MarketBusinessServiceImpl : IMarketBusinessService {
    override fun init(context: Context?) {
    }

    override fun addHeaderModels(controller: EpoxyController, onShow: (show: Boolean, header: View) -> Unit) {
    }

    override fun addMarketModels(controller: EpoxyController, onShow: (show: Boolean, header: View?) -> Unit) {
    }
}
