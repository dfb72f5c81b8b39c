/*
 * Copies string extras from the activity's launching intent into its five autowired fields, one
 * key per field of the same name. A field keeps its current value when the intent has no extras
 * bundle. It also keeps its value when the bundle lacks that key.
 */
package com.melritec.market.mvvm.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `StockDeepDataChartDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as StockDeepDataChartDetailActivity
        // getString with a default hands back the field's existing value for a missing key, so an
        // absent "counterId" leaves counterId as it was instead of setting it to null.
        substitute.counterId = if (null == substitute.intent.extras) substitute.counterId else substitute.intent.extras!!.getString("counterId", substitute.counterId)
        substitute.counterName = if (null == substitute.intent.extras) substitute.counterName else substitute.intent.extras!!.getString("counterName", substitute.counterName)
        substitute.key = if (null == substitute.intent.extras) substitute.key else substitute.intent.extras!!.getString("key", substitute.key)
        substitute.id = if (null == substitute.intent.extras) substitute.id else substitute.intent.extras!!.getString("id", substitute.id)
        substitute.max_years = if (null == substitute.intent.extras) substitute.max_years else substitute.intent.extras!!.getString("max_years", substitute.max_years)
    }
}
