package com.melritec.common.webview

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the routed "url" extra into [OutLinkWebViewActivity]. */
class `OutLinkWebViewActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // Throws ClassCastException for any target that is not an OutLinkWebViewActivity.
    val substitute: OutLinkWebViewActivity = target as OutLinkWebViewActivity
    // Keeps the current value when the extra is missing, without reading a url that is not set yet
    substitute.intent.getExtras()?.getString("url")?.let { substitute.url = it }
  }
}
