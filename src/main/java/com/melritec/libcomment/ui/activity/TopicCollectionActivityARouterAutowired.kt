/*
 * Copies the "collectionId" extra from the intent into a TopicCollectionActivity for ARouter; when
 * the extras or the key are absent, the field keeps its current value.
 */
package com.melritec.libcomment.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TopicCollectionActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as TopicCollectionActivity
        substitute.collectionId = substitute.intent.extras?.getString(
            "collectionId", substitute.collectionId) ?: substitute.collectionId
    }
}
