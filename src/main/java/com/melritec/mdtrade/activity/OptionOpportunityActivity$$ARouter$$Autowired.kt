/*
 * Copies the "stock_hold" Parcelable extra from the launching intent into
 * OptionOpportunityActivity's stock_hold field when inject runs. Any other target type fails the
 * cast and throws.
 */
package com.melritec.mdtrade.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melritec.common.global.entity.StockHold

class `OptionOpportunityActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as OptionOpportunityActivity
        substitute.stock_hold = substitute.intent.getParcelableExtra<StockHold>("stock_hold")
    }
}
