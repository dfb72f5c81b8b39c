/*
 * Copies the "id" and "account_type" extras from a ContainerAccountActivity's launch intent into
 * accountId and accountType. Each field keeps its current value when the extras bundle, the key,
 * or its value is missing.
 */
package com.melritec.libcomment.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ContainerAccountActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ContainerAccountActivity?
        substitute!!.accountId = substitute.intent.extras?.getString("id", substitute.accountId) ?: substitute.accountId
        substitute.accountType = substitute.intent.extras?.getString("account_type", substitute.accountType) ?: substitute.accountType
    }
}
