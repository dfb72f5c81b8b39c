/*
 * Fills a TopicCollectionListActivity's memberId from its launching intent when ARouter injects
 * it, casting the target to that activity first.
 */
package com.melritec.libcomment.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TopicCollectionListActivity$$ARouter$$Autowired` : ISyringe {

  private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as TopicCollectionListActivity

    // If there are no extras, or no "user_id" key, memberId keeps its current value.
    substitute.memberId = if (null == substitute.intent.extras) substitute.memberId else substitute.intent.extras!!.getString("user_id", substitute.memberId)
  }
}
