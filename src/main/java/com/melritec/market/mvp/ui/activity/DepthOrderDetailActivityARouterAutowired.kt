/*
 * Fills the two routed fields of DepthOrderDetailActivity from its launch intent, keeping each
 * field's current value when the matching extra is absent.
 */
package com.melritec.market.mvp.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `DepthOrderDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
	
  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // target must be a DepthOrderDetailActivity, or this cast throws ClassCastException.
    val substitute = target as DepthOrderDetailActivity
    // A missing extras bundle or key falls back to the field's current value.
    substitute.counterId = substitute.intent.extras?.getString("counterId", substitute.counterId) ?: substitute.counterId
    substitute.index = substitute.intent.getIntExtra("index", substitute.index)
  }
}
