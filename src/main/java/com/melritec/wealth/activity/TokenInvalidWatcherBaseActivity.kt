package com.melritec.wealth.activity

import android.os.Bundle
import com.melritec.common.base.FBaseActivity
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.TradeService

/**
 * A page behind the trade password: it closes as soon as the trade token is dropped, so records
 * and orders are not left open without it.
 */
abstract class TokenInvalidWatcherBaseActivity<P : BasePresenter<*>> : FBaseActivity<P>() {

    private val tradeService: TradeService? = ServiceRouter.service(TradeService::class.java)

    private val tokenListener = TradeService.TradeTokenListener { available ->
        if (!available) finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tradeService?.addTradeTokenListener(tokenListener)
    }

    override fun onDestroy() {
        tradeService?.removeTradeTokenListener(tokenListener)
        super.onDestroy()
    }
}
