package com.melritec.market.mvp.ui.widget.stockDetail.base

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.stockdetail.IBaseSecurityInfo
import app.stockdetail.IStockDetailView
import com.alibaba.fastjson.JSONObject
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.TradeService
import com.melritec.common.router.service.WealthService
import com.melritec.market.mvp.model.data.CombineChartDataCenter

/**
 * A module of the stock detail page (BaseStockDetailView, BaseStockDetailConstraintView): the page
 * hands it the quote, its place on screen, its style and settings, and asks it for its share card.
 */
interface StockDetailBase : StockDetailModuleLoader {
    fun setNeedDivider(needDivider: Boolean)
    fun getIStockDetailInterface(): IStockDetailView?
    fun getiBaseSecurityInfoProvide(): IBaseSecurityInfo?
    fun onLayOff()
    fun isShareNoSecurity(): Boolean
    fun setShareNoSecurity(shareNoSecurity: Boolean)
    fun loadData(period: String?, times: String?, containExtend: Boolean, combineChartData: CombineChartDataCenter.ICombineChartData?)

    /** The modules a container holds (null for a single module). */
    fun getDetailModuleViews(): List<StockDetailBase>? = null
    fun moduleVisibleOnFrame()
    fun isModuleVisibleOnFrame(): Boolean
    fun moduleInVisibleOnFrame()
    fun getView(): ViewGroup
    fun setStyle(style: Int)
    fun getShareHideViews(): List<View>?
    fun onScroll()
    fun setConfigJson(json: JSONObject?)
    fun onViewDestroy()
    fun beforeForShare()
    fun afterForShare()
    fun getLayoutParams(): ViewGroup.LayoutParams?
    fun getSensorModeName(): String?
    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?)
    fun refreshData()
    fun bindWs()
    fun unbindWs()
    fun observerData(value: Any?, type: String?)

    /** The page (its tab) is started / stopped. */
    fun onStart() {
    }

    fun onStop() {
    }

    companion object {
        @JvmField
        val accountService: AccountService = ServiceRouter.accountService()

        @JvmField
        val tradeService: TradeService = ServiceRouter.tradeService()

        @JvmField
        val wealthService: WealthService = ServiceRouter.wealthService()

        /** The member may trade now: the trade password was given. */
        @JvmStatic
        fun isTradeUnlocked(): Boolean = !tradeService.isTradeLocked
    }
}
