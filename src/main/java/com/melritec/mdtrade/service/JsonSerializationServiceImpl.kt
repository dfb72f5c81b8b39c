package com.melritec.mdtrade.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService
import com.melritec.core.uitls.JsonUtils
import java.lang.reflect.Type

/**
 * What ARouter reads an @Autowired field of a plain class with (the order ModifyDealStockActivity
 * takes): JSON, as GridOrderServiceHolder.buildModifyOrder sends it.
 */
@Route(path = "/trade/json_service")
class JsonSerializationServiceImpl : SerializationService {

    override fun init(context: Context?) {
    }

    override fun <T> json2Object(input: String?, clazz: Class<T>): T = JsonUtils.fromJson(input, clazz)

    override fun object2Json(instance: Any?): String = JsonUtils.toJson(instance)

    override fun <T> parseObject(input: String?, clazz: Type): T = JsonUtils.fromJson(input, clazz)
}
