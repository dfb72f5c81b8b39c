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

/**
 * Supplies the AccountService through ServiceRouter.
 */
object AccountServiceLookup : () -> AccountService {

    override fun invoke(): AccountService {
        // The subject is fixed to AccountService, so the account route is the branch taken.
        val service: IProvider? = when(AccountService::class.java) {
            AccountService::class.java -> ServiceRouter.account().route().navigation() as IProvider?
            GlobalCommentService::class.java -> ServiceRouter.globalComment().route().navigation() as IProvider?
            NewsService::class.java -> ServiceRouter.news().route().navigation() as IProvider?
            WealthService::class.java -> ServiceRouter.wealth().route().navigation() as IProvider?
            WealthDataService::class.java -> ServiceRouter.wealthData().route().navigation() as IProvider?
            MarketService::class.java -> ServiceRouter.market().route().navigation() as IProvider?
            FollowAgentService::class.java -> ServiceRouter.followAgent().route().navigation() as IProvider?
            FollowService::class.java -> ServiceRouter.follow().route().navigation() as IProvider?
            else -> throw IllegalArgumentException("${AccountService::class.java.name} is not supported!")
        }
        // Throws if navigation returns null or a provider that is not an AccountService.
        return service as AccountService
    }

}
