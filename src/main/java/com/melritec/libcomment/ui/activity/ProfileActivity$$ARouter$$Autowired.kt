/*
 * Fills ProfileActivity's memberId and isSelf from its launch intent during the router's injection
 * step.
 */
package com.melritec.libcomment.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ProfileActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation<SerializationService>(SerializationService::class.java)
        val substitute = target as ProfileActivity

        // If there are no extras, or the extras lack memberId, the field keeps its current value;
        // isSelf follows the same default rule.
        substitute.memberId = if (substitute.intent.extras == null) substitute.memberId else substitute.intent.extras!!.getString("memberId", substitute.memberId)
        substitute.isSelf = substitute.intent.getBooleanExtra("isSelf", substitute.isSelf)
    }
}
