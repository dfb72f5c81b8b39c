/*
 * Copies launch-intent extras into an IndustryMapActivity through ARouter's ISyringe injection.
 * The "market" and "top_industry_id" extras go into the activity's market and industryId fields.
 */
package com.melritec.market.mvp.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `IndustryMapActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as IndustryMapActivity
        // With no extras bundle each field keeps its value. Otherwise Bundle.getString uses the
        // field's current value as the default when the key is missing or mapped to null.
        substitute.market = if (null == substitute.intent.extras) substitute.market else substitute.intent.extras?.getString(
                "market", substitute.market)
        substitute.industryId = if (null == substitute.intent.extras) substitute.industryId else substitute.intent.extras?.getString(
                "top_industry_id", substitute.industryId)
    }

}
