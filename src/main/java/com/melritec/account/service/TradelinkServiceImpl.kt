package com.melritec.account.service

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdaccount.export.router.TradelinkService

/**
 * Registers the passport reader (Tradelink) as available: with it, AccountService.createTradelinkJsApi
 * hands web pages a [TradelinkLBJsApi].
 */
@Route(path = "/account/tradelink/service")
class TradelinkServiceImpl : TradelinkService {
    override fun init(context: Context?) {}
}
