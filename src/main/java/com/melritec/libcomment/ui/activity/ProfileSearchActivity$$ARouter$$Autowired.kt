/*
 * Copies the "username" and "memberId" intent extras into a ProfileSearchActivity, keeping each
 * field's current value when the intent has no extras bundle or when the key is missing or holds
 * null.
 */
package com.melritec.libcomment.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ProfileSearchActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a ProfileSearchActivity; any other object throws ClassCastException
        // here.
        val substitute = target as ProfileSearchActivity
        substitute.username = if (null == substitute.intent.extras) substitute.username else substitute.intent.extras!!.getString("username", substitute.username)
        substitute.memberId = if (null == substitute.intent.extras) substitute.memberId else substitute.intent.extras!!.getString("memberId", substitute.memberId)
    }
}
