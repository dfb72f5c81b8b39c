package com.melritec.market.config

import android.app.Activity
import android.view.View
import com.google.gson.JsonElement
import com.melritec.android.mdmarket.export.util.ChartViewIdManager
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.market.R

/**
 * The market's server-side rules for a stock's page (what a market offers, what to tell the user).
 */
class MarketConfig4 private constructor() {

    /** The quote server says the stock is gone (delisted or removed): tell the user; closing runs [onClose]. */
    fun showStockDeletedDialog(activity: Activity, onClose: View.OnClickListener) {
        val dialog = CommonDialog.newInstance(R.string.market_stock_deleted_title, R.string.market_stock_deleted_content)
        dialog.isCancelable = false
        dialog.setRightBtn(R.string.market_stock_deleted_close) { v ->
            dialog.dismiss()
            onClose.onClick(v)
        }
        dialog.show(activity)
    }

    /** The page's data is for members it lacks (signed-in ones): it offers to sign in; either button runs [onClose]. */
    fun showNoPermissionDialog(activity: Activity, onClose: (View) -> Unit) =
        showSignInDialog(activity, R.string.market_options_no_permission_title, onClose)

    /** The page needs a session: it offers to sign in; either button runs [onClose]. */
    fun showLoginDialog(activity: Activity, onClose: (View) -> Unit) =
        showSignInDialog(activity, R.string.market_options_login, onClose)

    private fun showSignInDialog(activity: Activity, titleRes: Int, onClose: (View) -> Unit) {
        val dialog = CommonDialog.newInstance(titleRes, R.string.market_options_no_permission_content)
        dialog.isCancelable = false
        dialog.setLeftBtn(R.string.common_cancel) { v ->
            dialog.dismiss()
            onClose(v)
        }
        dialog.setRightBtn(R.string.market_options_login) { v ->
            dialog.dismiss()
            ServiceRouter.instance.loginPage(false).navigation(activity)
            onClose(v)
        }
        dialog.show(activity)
    }

    /** A US sub-market (its sessions: pre-market, intraday, after hours, overnight). */
    fun isUsSubMarket(subMarket: String?): Boolean = subMarket != null && subMarket.uppercase().startsWith("US")

    /** The pre/after-hours chart shows the sub-market's trades beside it (a US sub-market). */
    fun isSupported(subMarket: String?): Boolean = isUsSubMarket(subMarket)

    /** The sub-market trades overnight (server list "overnight_sub_markets"). */
    fun supportsOvernight(subMarket: String?): Boolean =
        ConfigManager2.getInstance().getList("overnight_sub_markets").contains(subMarket)

    /** Quotes of the sub-market are not pushed: the page offers a refresh (server list "refresh_sub_markets"). */
    fun isRefreshEnabled(subMarket: String?): Boolean =
        ConfigManager2.getInstance().getList("refresh_sub_markets").contains(subMarket)

    /** The most order book levels [market] shows (server "max_depth_grades" {market: n}); 0 when none is set. */
    fun getMaxGrade(market: String?): Int =
        marketValue("max_depth_grades", market)?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull() ?: 0

    /** [market] shows the broker queue (server list "broker_queue_markets"). */
    fun isBrokerGradeEnabled(market: String?): Boolean =
        ConfigManager2.getInstance().getList("broker_queue_markets").contains(market)

    /** [market]'s order book switch (server "order_book_groups" {market: true/false}); null when none is set. */
    fun getGroupConfig(market: String?): JsonElement? = marketValue("order_book_groups", market)

    fun isGroupVisible(market: String?): Boolean = getGroupConfig(market)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: true

    /** The member may see [subMarket]'s depth book (server list "depth_sub_markets"). */
    fun hasDepthPermission(subMarket: String?): Boolean =
        ConfigManager2.getInstance().getList("depth_sub_markets").contains(subMarket)

    /** [subMarket]'s broker queue setting (server "broker_configs" {subMarket: {"hasBroker": bool}}); null when none is set. */
    fun getBrokerConfig(subMarket: String?): ChartViewIdManager.BrokerConfig? =
        marketValue("broker_configs", subMarket)?.takeIf { it.isJsonObject }
            ?.let { ChartViewIdManager.BrokerConfig(it.asJsonObject.get("hasBroker")?.asBoolean ?: false) }

    /** The member may see [subMarket]'s broker queue (server list "broker_queue_sub_markets"). */
    fun hasBrokerQueuePermission(subMarket: String?): Boolean =
        ConfigManager2.getInstance().getList("broker_queue_sub_markets").contains(subMarket)

    private fun marketValue(key: String, market: String?): JsonElement? =
        ConfigManager2.getInstance().getConfig(key)?.takeIf { it.isJsonObject }?.asJsonObject?.get(market ?: "")

    companion object {
        private val config by lazy { MarketConfig4() }

        @JvmStatic
        fun getInstance(): MarketConfig4 = config
    }
}
