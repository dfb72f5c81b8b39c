/*
 * Copies the counter_id extra from a StarSupplyDetailActivity's launch intent into mCounterId. The
 * current value, empty by default, is kept when the intent has no extras, lacks the key, or maps
 * it to null.
 */
package com.melritec.market.mvvm.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 文件名: StarSupplyDetailActivity$$ARouter$$Autowired
 * 描述: AutoWired注入类
 */
class `StarSupplyDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any other target type.
        val substitute = target as StarSupplyDetailActivity
        substitute.mCounterId = if (substitute.intent.extras == null) substitute.mCounterId  else substitute.intent.extras!!.getString("counter_id", substitute.mCounterId)
    }
}
