/*
 * Copies the market, theme_id and entrance_title extras from a SimpleStockPickerActivity's launch
 * intent into its fields of the same names, and each field keeps its current value when the intent
 * has no extras at all.
 */
package com.melritec.market.mvvm.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 文件名: SimpleStockPickerActivity$$ARouter$$Autowired
 * 描述: AutoWired注入类
 */
class `SimpleStockPickerActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject is handed any object other than a
        // SimpleStockPickerActivity.
        val substitute = target as SimpleStockPickerActivity
        // The field's current value is the default, so it is also kept when this key is absent or
        // mapped to null.
        substitute.market = if (substitute.intent.extras == null) substitute.market  else substitute.intent.extras!!.getString("market", substitute.market)
        substitute.theme_id = if (substitute.intent.extras == null) substitute.theme_id  else substitute.intent.extras!!.getString("theme_id", substitute.theme_id)
        substitute.entrance_title = if (substitute.intent.extras == null) substitute.entrance_title  else substitute.intent.extras!!.getString("entrance_title", substitute.entrance_title)
    }
}
