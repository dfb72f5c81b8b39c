/*
 * Resolves the AccountService implementation through the service router and offers it as a
 * no-argument function, so it fits wherever a () -> AccountService is expected. Each call repeats
 * the lookup: it picks the route by class, asks the router's navigation for the provider and casts
 * the result.
 */
package com.melritec.libcomment.ui.activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.FollowAgentService
import com.melritec.common.router.service.FollowService
import com.melritec.common.router.service.GlobalCommentService
import com.melritec.common.router.service.MarketService
import com.melritec.common.router.service.NewsService
import com.melritec.common.router.service.WealthDataService
import com.melritec.common.router.service.WealthService
import services.route

object AccountServiceLookup : () -> AccountService {

    override fun invoke(): AccountService {
        // The subject is AccountService::class.java, so the first branch matches and the lookup
        // goes through accountService().
        val service: IProvider? = when(AccountService::class.java) {
            // navigation() returns an untyped object; casting it to a nullable IProvider means a
            // missing provider gives null here rather than an exception.
            AccountService::class.java -> ServiceRouter.accountService().route().navigation() as IProvider?
            GlobalCommentService::class.java -> ServiceRouter.globalCommentService().route().navigation() as IProvider?
            NewsService::class.java -> ServiceRouter.newsService().route().navigation() as IProvider?
            WealthService::class.java -> ServiceRouter.wealthService().route().navigation() as IProvider?
            WealthDataService::class.java -> ServiceRouter.wealthDataService().route().navigation() as IProvider?
            MarketService::class.java -> ServiceRouter.marketService().route().navigation() as IProvider?
            FollowAgentService::class.java -> ServiceRouter.followAgentService().route().navigation() as IProvider?
            FollowService::class.java -> ServiceRouter.followService().route().navigation() as IProvider?
            else -> throw IllegalArgumentException("${AccountService::class.java.name} is not supported!")
        }
        // This cast to non-null AccountService throws if the router returned null or a provider of
        // another type.
        return service as AccountService
    }

}
