/*
 * Copies string extras from a TopicStockDetailActivity's launch Intent into its matching public
 * fields, keeping each field's current value when the Intent has no extras or lacks that key. The
 * inject method fetches a SerializationService through ARouter and stores it, casts the target,
 * then reads seven keys one after another. It has to run after the activity's Intent is set and
 * before anything reads those fields.
 */
package com.melritec.libcomment.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TopicStockDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if the target is any other type.
        val substitute = target as TopicStockDetailActivity
        // Bundle.getString(key, default) also returns the default when the key is mapped to null
        // or to a non-String value, so the existing field value survives in those cases.
        substitute.title = (if (substitute.getIntent().getExtras() == null) substitute.title else substitute.getIntent()
                .getExtras()!!.getString("title", substitute.title))
        substitute.targetType = (if (substitute.getIntent().getExtras() == null) substitute.targetType else substitute.getIntent()
                .getExtras()!!.getString("targetType", substitute.targetType))
        substitute.targetId = (if (substitute.getIntent().getExtras() == null) substitute.targetId else substitute.getIntent()
                .getExtras()!!.getString("targetId", substitute.targetId))
        // The Intent key is "article_id", unlike the other six keys, which equal their field
        // names.
        substitute.articleId = (if (substitute.getIntent().getExtras() == null) substitute.articleId else substitute.getIntent()
                .getExtras()!!.getString("article_id", substitute.articleId))
        substitute.counterId = (if (substitute.getIntent().getExtras() == null) substitute.counterId else substitute.getIntent()
                .getExtras()!!.getString("counterId", substitute.counterId))
        substitute.startAt = (if (substitute.getIntent().getExtras() == null) substitute.startAt else substitute.getIntent()
                .getExtras()!!.getString("startAt", substitute.startAt))
        substitute.trend = (if (substitute.getIntent().getExtras() == null) substitute.trend else substitute.getIntent()
                .getExtras()!!.getString("trend", substitute.trend))
    }
}
