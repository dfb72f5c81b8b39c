/*
 * Copies the "keyword" and "actionType" extras from the hashtag search activity's launch intent
 * into its matching fields when inject is called. Each field keeps its current value when the
 * extras bundle or that key is missing.
 */
package com.melritec.libcomment.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ContainerHashTagSearchActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    /**
     * Looks up the serialization service first, then reads each extra. A target of any other class
     * fails the cast with a ClassCastException.
     */
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val container: ContainerHashTagSearchActivity = target as ContainerHashTagSearchActivity
        // getString returns the current field value as its default when the key is absent. The
        // elvis covers a null bundle, so the assignment below writes back the same value.
        val keywordValue: Any? = container.intent.extras?.getString("keyword", container.keyword)
            ?: container.keyword
        if (null != keywordValue) {
            container.keyword = keywordValue as String?
        }
        val actionTypeValue: Any? = container.intent.extras?.getString("actionType", container.actionType)
            ?: container.actionType
        if (null != actionTypeValue) {
            container.actionType = actionTypeValue as String
        }
    }
}
