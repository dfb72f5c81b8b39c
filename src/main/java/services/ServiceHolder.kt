package services

import com.melritec.common.router.ServiceRouter

/**
 * Services by module, as some callers reach them: ServiceHolder.market().provider().get() is the
 * market module's business service (ARouter, /market/business/service).
 */
object ServiceHolder {

    class Provider(private val path: String) {
        fun get(): Any? = ServiceRouter.build(path).navigation()
    }

    class Module(private val path: String) {
        fun provider(): Provider = Provider(path)

        fun navigate(): Provider = provider()
    }

    @JvmStatic
    fun market(): Module = Module("/market/business/service")

    /** The market module's tenant settings (MarketTenantConfigServiceImpl): tenantConfigService().navigate().get(). */
    @JvmStatic
    fun tenantConfigService(): Module = Module("/market/tenantConfig/service")
}
