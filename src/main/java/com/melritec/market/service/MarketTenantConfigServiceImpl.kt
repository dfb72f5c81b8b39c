/*
 * Offers a tenant-config service at its router path; init accepts a possibly null context and does
 * nothing with it.
 */
package com.melritec.market.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdmarket.export.router.MarketTenantConfigService

@Route(path = "/market/tenantConfig/service")
class MarketTenantConfigServiceImpl : MarketTenantConfigService {

    override fun init(context: Context?) {

    }
}
