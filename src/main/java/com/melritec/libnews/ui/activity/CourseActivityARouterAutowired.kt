/*
 * Sets CourseActivity.slug from the intent's "slug" extra during ARouter injection. The current
 * value is kept when the intent has no extras, no such key or a null value; any other target type
 * fails the cast.
 */
package com.melritec.libnews.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class CourseActivityARouterAutowired : ISyringe{
    private var serializationService:SerializationService?=null
    override fun inject(any: Any?) {
        serializationService= ARouter.getInstance().navigation(
                SerializationService::class.java
        )
        val object1=any as CourseActivity
        object1.slug = if (null == object1.intent.extras) object1.slug else object1.intent.extras
                ?.getString("slug", object1.slug) ?: object1.slug
    }
}
