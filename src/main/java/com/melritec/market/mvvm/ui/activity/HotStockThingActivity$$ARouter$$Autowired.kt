/*
 * Copies the "date" and "market" string extras of the launching intent into
 * HotStockThingActivity's fields. A missing extra, or an intent without extras, leaves the field's
 * current value in place.
 */
package com.melritec.market.mvvm.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `HotStockThingActivity$$ARouter$$Autowired`: ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if handed any other type of target.
        val substitute = target as HotStockThingActivity

        substitute.date = substitute.intent.extras?.getString(
                "date", substitute.date
        ) ?: substitute.date

        substitute.market = substitute.intent.extras?.getString(
                "market", substitute.market
        ) ?: substitute.market
    }
}
