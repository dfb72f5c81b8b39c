/*
 * Copies the launch intent's extras into NewMarketIndustryActivity's @Autowired fields when the
 * router injects it.
 */
package com.melritec.market.mvp.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class NewMarketIndustryActivityARouterAutowired : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // Casting any other object type throws ClassCastException.
        val activity = `object` as NewMarketIndustryActivity
        // With no extras at all, every field keeps its declared default.
        val noExtras: Boolean = activity.intent.extras == null;

        // Each key matches the field's @Autowired name. Bundle.getString returns the current field
        // value when the key is absent or maps to null, so a missing extra never overwrites a
        // default.
        activity.mMarket =
            if (noExtras) activity.mMarket
            else activity.intent.extras!!.getString("market", activity.mMarket);
        activity.positionKey =
            if (noExtras) activity.positionKey
            else activity.intent.extras!!.getString("key", activity.positionKey);
        activity.mChildPosition =
            if (noExtras) activity.mChildPosition
            else activity.intent.extras!!.getString("childIndicator", activity.mChildPosition);
        activity.rankType =
            if (noExtras) activity.rankType
            else activity.intent.extras!!.getString("rankType", activity.rankType);
        activity.rankNum =
            if (noExtras) activity.rankNum
            else activity.intent.extras!!.getString("rankNum", activity.rankNum);
    }
}
