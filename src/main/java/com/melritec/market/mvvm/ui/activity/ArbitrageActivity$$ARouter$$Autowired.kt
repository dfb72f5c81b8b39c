/*
 * Fills ArbitrageActivity's three string fields from the launching intent's extras under the keys
 * aCounterId, hCounterId and stockName. The cast requires the target to be an ArbitrageActivity
 * and throws ClassCastException for anything else.
 */
package com.melritec.market.mvvm.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ArbitrageActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ArbitrageActivity
    // A missing bundle or key leaves each field at its existing value.
    substitute.mACounterId = substitute.intent.extras?.getString("aCounterId", substitute.mACounterId) ?: substitute.mACounterId
    substitute.mHCounterId = substitute.intent.extras?.getString("hCounterId", substitute.mHCounterId) ?: substitute.mHCounterId
    substitute.mStockName = substitute.intent.extras?.getString("stockName", substitute.mStockName) ?: substitute.mStockName
  }
}
