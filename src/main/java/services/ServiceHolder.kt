package services

import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.common.router.ServiceRouter

/**
 * Services by module, as some callers reach them: ServiceHolder.market().provider().get() is the
 * market module's business service (ARouter, /market/business/service).
 */
object ServiceHolder {

    class Provider(private val find: () -> Any?) {
        fun get(): Any? = find()

        fun navigation(): Any? = find()

        fun navigate(): Any? = find()
    }

    class Module(private val path: String) {
        fun provider(): Provider = Provider { ServiceRouter.build(path).navigation() }

        fun navigate(): Provider = provider()

        fun navigation(): Provider = provider()

        /** The market module's settings service: ServiceHolder.market().configure().get(). */
        fun configure(): Provider = marketConfigureService().provider()
    }

    /** Kotlin callers' spelling: ServiceHolder.instance.marketConfigureService().navigation().get(). */
    val instance: ServiceHolder get() = this

    @JvmStatic
    fun market(): Module = Module("/market/business/service")

    /** The market module's tenant settings (MarketTenantConfigServiceImpl): tenantConfigService().navigate().get(). */
    @JvmStatic
    fun tenantConfigService(): Module = Module("/market/tenantConfig/service")

    /** The market module's settings service (MarketConfigureServiceImpl). */
    @JvmStatic
    fun marketConfigureService(): Module = Module("/market/configure/service")
}

/** A service already found, in the form some callers reach it: ServiceRouter.accountService().navigate().get(). */
fun IProvider?.navigate(): ServiceHolder.Provider = ServiceHolder.Provider { this }

/** The same, as other callers reach it: ServiceRouter.accountService().route().navigation(). */
fun IProvider?.route(): ServiceHolder.Provider = navigate()

/** And as others do: ServiceRouter.accountService().navigation().get(). */
fun IProvider?.navigation(): ServiceHolder.Provider = navigate()

/** A service found, as the stock page's orders card reaches it: ServiceRouter.accountService().ensureServiceInit().target(). */
class FoundService<T>(private val service: T) {
    fun target(): T = service
}

fun <T : IProvider?> T.ensureServiceInit(): FoundService<T> = FoundService(this)

/** And as the stock page's top card does: ServiceRouter.accountService().build().navigate(). */
fun IProvider?.build(): ServiceHolder.Provider = navigate()
