/*
 * Copies launch extras onto a TopicArticleNewDetailActivity when ARouter injects it. After
 * fetching a SerializationService and casting the target, it fills six string fields from the
 * extras bundle. Each field keeps its current value when there is no bundle or its key is missing.
 * The keys differ from some field names: `from` goes to mComeFrom and `refer` goes to
 * refererPageName.
 */
package com.melritec.libcomment.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TopicArticleNewDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A null target fails at the `!!` on the next line.
        val substitute: TopicArticleNewDetailActivity? = `object` as TopicArticleNewDetailActivity?
        substitute!!.id = if (substitute.getIntent().getExtras() == null) substitute!!.id else substitute.getIntent().getExtras()!!.getString("id", substitute.id)
        substitute.mComeFrom = if (substitute.getIntent().getExtras() == null) substitute!!.mComeFrom else substitute.getIntent().getExtras()!!.getString("from", substitute.mComeFrom)
        substitute.edit = if (substitute.getIntent().getExtras() == null) substitute!!.edit else substitute.getIntent().getExtras()!!.getString("edit", substitute.edit)
        substitute.replyTo = if (substitute.getIntent().getExtras() == null) substitute!!.replyTo else substitute.getIntent().getExtras()!!.getString("replyTo", substitute.replyTo)
        substitute.isColdStart = if (substitute.getIntent().getExtras() == null) substitute!!.isColdStart else substitute.getIntent().getExtras()!!.getString("is_cold_start", substitute.isColdStart)
        substitute.refererPageName = if (substitute.getIntent().getExtras() == null) substitute!!.refererPageName else substitute.getIntent().getExtras()!!.getString("refer", substitute.refererPageName)
    }
}
