/*
 * Drives a home-screen widget that shows one market's name, trade status and up to three index
 * quotes, with a refresh button and a tap target that opens RouterActivity. Enabling, updating or
 * tapping refresh starts RefreshScheduler with refreshWidgets, and disabling the last instance
 * stops it. refreshWidgets reads the model's market list and builds a fresh themed layout. If the
 * first index belongs to the expected market, it hands that layout to bindMarketView, which fills
 * the rows through bindIndexView and pushes one RemoteViews to every instance. updateAppWidget and
 * the theme broadcast redraw only theme and click targets, leaving quotes to the next scheduled
 * refresh.
 */
package com.melritec.homewidget.ui.market

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import appcontext.AppContextHolder
import com.melritec.android.mdmarket.export.router.MarketConfigureService
import com.melritec.common.global.entity.StockIndex
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.mvvm.ModelManager
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.homewidget.LBAppWidgetProvider
import com.melritec.homewidget.R
import com.melritec.homewidget.RouterActivity
import com.melritec.homewidget.ui.single.MarketAppWidget
import com.melritec.homewidget.utils.SettingType
import com.melritec.homewidget.utils.ThemeManager

class CountryMarketAppWidget : LBAppWidgetProvider() {
    /**
     * Reloaded from the model at the start of each refreshWidgets; only its first entry is ever
     * read.
     */
    private val marketStockIndices = ArrayList<MarketStockIndex>()

    companion object {
        private const val widgetClassName = "com.melritec.homewidget.ui.market.CountryMarketAppWidget"
        // Action for the refresh-button broadcast; the intents built here set an explicit
        // component so the broadcast reaches this provider.
        const val REFRESH = "${widgetClassName}_REFRESH"
        // Action that makes onReceive redraw every instance of this provider with the current
        // theme.
        const val UPDATE_THEME = "${widgetClassName}_UPDATE_THEME"
        val className = CountryMarketAppWidget::class.java.name
        // Fetched once when the companion is initialised and shared by all provider instances;
        // every market list, trade status and quote read in this class comes from it.
        val marketModel = ModelManager.getInstance().getProvider(null).get(CountryMarketModel::class.java)
        // Lazy: the runner creates manifest receivers before the application starts ARouter.
        val accountService: AccountService by lazy { ServiceRouter.instance.accountService() }
    }

    /**
     * Called when the first instance is placed; starts the periodic refresh so data can appear
     * without waiting for onUpdate.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleRefresh(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Stops the shared scheduler started by scheduleRefresh once no instance of this provider
        // remains.
        RefreshScheduler.instance.stop()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The superclass call comes first so the standard widget actions are still dispatched
        // before the custom actions below are matched.
        super.onReceive(context, intent)
        var appWidgetIds: IntArray? = null
        when (intent?.action) {
            // Tapping refresh swaps in a freshly themed refresh button on every instance and
            // restarts the scheduled refresh.
            REFRESH -> {
                context?.let {
                    val refreshBtn =
                        RemoteViews(it.packageName, R.layout.watch_list_refresh_btn)
                    val themeType =
                        ThemeManager.getBoolean(SettingType.TYPE_SETTING_THEME)
                    refreshBtn.setImageViewResource(
                        R.id.iv_refresh, if (themeType) R.drawable.icon_market_stock_tab_refresh else R.drawable.icon_market_stock_tab_refresh_night
                    )
                    val itemRv = RemoteViews(
                        it.packageName,
                        R.layout.home_widget_country_market_widget_item
                    )
                    // Clearing group_refresh before adding the button keeps repeated taps from
                    // stacking several buttons in the container.
                    itemRv.removeAllViews(R.id.group_refresh)
                    itemRv.addView(R.id.group_refresh, refreshBtn)
                    val iBackRefresh = Intent(REFRESH)
                    iBackRefresh.component = ComponentName(it.packageName, className)
                    // Request code 0 with an identical intent each time, so FLAG_UPDATE_CURRENT
                    // reuses one PendingIntent instead of creating a new one per tap.
                    val pendingIntent = PendingIntent.getBroadcast(
                        it,
                        0,
                        iBackRefresh,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    itemRv.setOnClickPendingIntent(R.id.iv_refresh, pendingIntent)
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val mWidgetIds = appWidgetManager?.getAppWidgetIds(
                        ComponentName(context.packageName ?: "", className)
                    )
                    // This updates only the refresh button of every instance and keeps the rest of
                    // the current layout. The data is rebound by the
                    // scheduled refresh started next.
                    appWidgetManager.partiallyUpdateAppWidget(mWidgetIds, itemRv)
                    scheduleRefresh(it)
                }
            }
            UPDATE_THEME -> {
                // Redraws each instance through updateAppWidget; if the context or the id list is
                // null, nothing is redrawn.
                val appWidgetManager = AppWidgetManager.getInstance(context)
                appWidgetIds = appWidgetManager
                    ?.getAppWidgetIds(ComponentName(context?.packageName ?: "", className))
                if (context != null && appWidgetIds != null) {
                    appWidgetIds.forEach { appWidgetId ->
                        updateAppWidget(context, appWidgetManager, appWidgetId)
                    }
                }
            }
        }

    }

    /**
     * Runs on each system update; every listed id gets the themed shell first, then the scheduler
     * fills in data for all instances.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
        scheduleRefresh(context)
    }

    @SuppressLint("RemoteViewLayout")
    fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // Construct the RemoteViews object
        remoteViews = RemoteViews(context.packageName, R.layout.home_widget_country_market_widget_item)
        applyThemeColors(
            ThemeManager.getBoolean(SettingType.TYPE_SETTING_THEME),
            remoteViews,
            context
        )
        val iBackRefresh = Intent(REFRESH)
        iBackRefresh.component = ComponentName(context.packageName, className)
        val pendingIntent =
            PendingIntent.getBroadcast(
                context,
                0,
                iBackRefresh,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        remoteViews?.setOnClickPendingIntent(
            R.id.iv_refresh,
            pendingIntent
        )
        // Tapping the market area opens RouterActivity with action 0; refreshWidgets builds the
        // same intent, so both paths open the same screen.
        val intent = RouterActivity.getActionIntent(context, 0)
        val pi = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        remoteViews?.setOnClickPendingIntent(R.id.lineMarket, pi)
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    private fun scheduleRefresh(context: Context) {
        // Each entry point hands the scheduler the same callback, bound to the Context it
        // received.
        RefreshScheduler.instance.start {
            refreshWidgets(context)
        }
    }

    private var remoteViews: RemoteViews? = null

    private fun refreshWidgets(context: Context) {
        // Clearing before addAll replaces the previous snapshot instead of appending to it.
        marketStockIndices.clear()
        marketStockIndices.addAll(marketModel.getMarketStockIndices())
        // A new RemoteViews each time, so views from an earlier refresh never leak into this one.
        // Theme and both click targets must be set again because the push in bindMarketView is a
        // full update.
        val itemRemoteViews = RemoteViews(context.packageName, R.layout.home_widget_country_market_widget_item)
        applyThemeColors(
            ThemeManager.getBoolean(SettingType.TYPE_SETTING_THEME),
            itemRemoteViews,
            context
        )
        val refreshIntent = Intent(REFRESH)
        refreshIntent.component = ComponentName(context.packageName, className)
        itemRemoteViews.setOnClickPendingIntent(
            R.id.iv_refresh,
            PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        )
        itemRemoteViews.setOnClickPendingIntent(
            R.id.lineMarket,
            PendingIntent.getActivity(context, 0, RouterActivity.getActionIntent(context, 0), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        )
        // isAdded selects which market the first index must match: the added market when true, the
        // default market otherwise.
        val isAdded = marketModel.isAdded()
        // Only the first market entry and its first index are checked. If there is no entry, the
        // entry has no indices or the counter id does not match, nothing is pushed and the widget
        // keeps its last content.
        marketStockIndices.safeGet(0)?.apply {
            if (!CollectionUtils.isEmpty(this.stockIndices)) {
                val it = this.stockIndices[0]
                val bind =
                    if (isAdded) {
                        QuoteUtils.matchesAddedMarket(it.counter_id)
                    } else {
                        QuoteUtils.matchesDefaultMarket(it.counter_id)
                    }
                if (bind) {
                    bindMarketView(this, itemRemoteViews)
                }
            }
        }
    }

    private fun bindMarketView(item: MarketStockIndex, itemRemoteViews: RemoteViews) {
        val indexList = item.stockIndices
        if (!CollectionUtils.isEmpty(indexList)) {
            val it = indexList[0]
            val market = QuoteUtils.getMarketName(it.counter_id)
            itemRemoteViews.setImageViewResource(
                R.id.imgCountry,
                QuoteUtils.getMarketIconRes(QuoteUtils.getMarket(it.counter_id))
            )
            itemRemoteViews.setTextViewText(R.id.tvCountryMarket, market)
            // Status comes from the model when it is positive, otherwise from the stock's
            // trade_status parsed as an int, otherwise -1. For example, model 0 and trade_status
            // "3" give 3, which shows the label; any value at or below zero hides it.
            val tradeStatus = marketModel.getTradeStatus(item.market)
            val stock = marketModel.getStock(it.counter_id)
            val currTradeStatus = if (tradeStatus > 0) {
                tradeStatus
            } else {
                if (stock != null) {
                    NumberUtils2.parseInt(stock.trade_status)
                } else {
                    -1
                }
            }
            if (currTradeStatus <= 0) {
                itemRemoteViews.setViewVisibility(R.id.tvMarketStatus, View.GONE)
            } else {
                itemRemoteViews.setViewVisibility(R.id.tvMarketStatus, View.VISIBLE)
                val status = ServiceRouter.service(MarketConfigureService::class.java)
                    .getTradeStatusText(AppContextHolder.getContext(), currTradeStatus, 0)
                itemRemoteViews.setTextViewText(R.id.tvMarketStatus, status)
            }
            // Row count follows the list size: sizes 1 and 2 bind that many rows. Any other size,
            // which here means 3 or more since the list is not empty, binds exactly the first
            // three rows; unbound rows keep the layout defaults.
            when (indexList.size) {
                2 -> {
                    bindIndexView(itemRemoteViews, indexList[0], 0)
                    bindIndexView(itemRemoteViews, indexList[1], 1)
                }

                1 -> {
                    bindIndexView(itemRemoteViews, indexList[0], 0)
                }

                else -> {
                    bindIndexView(itemRemoteViews, indexList[0], 0)
                    bindIndexView(itemRemoteViews, indexList[1], 1)
                    bindIndexView(itemRemoteViews, indexList[2], 2)
                }
            }
            // Pushes the same views to every instance of this provider, so all instances show
            // identical data.
            val appWidgetManager = AppWidgetManager.getInstance(AppContextHolder.getContext())
            val mWidgetIds = appWidgetManager?.getAppWidgetIds(
                ComponentName(AppContextHolder.getContext().packageName, className)
            )
            AppWidgetManager.getInstance(AppContextHolder.getContext())?.updateAppWidget(mWidgetIds, itemRemoteViews)
        }
    }

    /**
     * Positions 0, 1 and 2 pick row 01, 02 or 03; any other value falls back to row 01. A null
     * index leaves the row untouched.
     */
    private fun bindIndexView(itemRemoteViews: RemoteViews, socketIndexData: StockIndex?, position: Int) {
        var tvMarket = R.id.tvMarket01
        var tvMarketPrice = R.id.tvMarketPrice01
        var tvMarketPercent = R.id.tvMarketPercent01
        var iv_rate_type = R.id.iv_rate_type01
        when (position) {
            0 -> {
                tvMarket = R.id.tvMarket01
                tvMarketPrice = R.id.tvMarketPrice01
                tvMarketPercent = R.id.tvMarketPercent01
                iv_rate_type = R.id.iv_rate_type01
            }
            1 -> {
                tvMarket = R.id.tvMarket02
                tvMarketPrice = R.id.tvMarketPrice02
                tvMarketPercent = R.id.tvMarketPercent02
                iv_rate_type = R.id.iv_rate_type02
            }
            2 -> {
                tvMarket = R.id.tvMarket03
                tvMarketPrice = R.id.tvMarketPrice03
                tvMarketPercent = R.id.tvMarketPercent03
                iv_rate_type = R.id.iv_rate_type03
            }
        }
        socketIndexData?.apply {
            val indexName = this.name
            if (!TextUtils.isEmpty(indexName)) {
                itemRemoteViews.setTextViewText(tvMarket, indexName)
            } else {
                itemRemoteViews.setTextViewText(tvMarket, "--")
            }
            // Quotes are looked up in the model by counter id; without one, price and percent show
            // -- and the arrow is hidden.
            val index = marketModel.getStock(this.counter_id)
            index?.let {
                val lastDone = it.last_done
                if (!TextUtils.isEmpty(lastDone)) {
                    itemRemoteViews.setTextViewText(tvMarketPrice, lastDone)
                } else {
                    itemRemoteViews.setTextViewText(tvMarketPrice, "--")
                }
                val prevClose = it.prev_close
                // The change is last_done minus prev_close, then passed with prev_close to
                // NumberUtils.divide. For example, last 105 and previous close 100 give a change
                // of 5, and 5 over 100 is the value formatRate renders.
                val increase = NumberUtils.subtract(lastDone, prevClose)
                val increasePercent = NumberUtils.divide(increase.toString(), prevClose).toDouble()
                // A zero result uses the main text color and hides the arrow; positive and
                // negative results show an up or down arrow and take the account's rise or fall
                // color.
                val textColor = if (increasePercent == 0.0) {
                    itemRemoteViews.setViewVisibility(iv_rate_type, View.GONE)
                    AppContextHolder.getContext().getColor(R.color.common_color_main)
                } else {
                    itemRemoteViews.setViewVisibility(iv_rate_type, View.VISIBLE)
                    if (increasePercent > 0) {
                        // Arrow colors follow isRedRise from MarketAppWidget's account service:
                        // red up and green down when true, green up and red down otherwise.
                        itemRemoteViews.setImageViewResource(
                            iv_rate_type,
                            if (MarketAppWidget.accountService.isRedRise()) R.drawable.icon_red_rate_up else R.drawable.icon_green_rate_up
                        )
                        accountService.getRiseColor()
                    } else {
                        itemRemoteViews.setImageViewResource(
                            iv_rate_type,
                            if (MarketAppWidget.accountService.isRedRise()) R.drawable.icon_green_rate_down else R.drawable.icon_red_rate_down
                        )
                        accountService.getFallColor()
                    }
                }
                itemRemoteViews.setTextColor(tvMarketPercent, textColor)
                itemRemoteViews.setTextViewText(tvMarketPercent, QuoteUtils.formatRate(increasePercent))
            } ?: run {
                itemRemoteViews.setTextViewText(tvMarketPrice, "--")
                itemRemoteViews.setTextViewText(tvMarketPercent, "--")
                itemRemoteViews.setViewVisibility(iv_rate_type, View.GONE)
            }
        }
    }

    /**
     * true selects the resources without the _night suffix. tvMarketPercent is not colored here
     * because bindIndexView colors it by price direction.
     */
    private fun applyThemeColors(themeType: Boolean, remoteViews: RemoteViews?, context: Context) {
        remoteViews?.run {
            val subTextColor = context.getColor(if (themeType) R.color.text_color_1 else R.color.text_color_1_night)
            setTextColor(R.id.tvCountryMarket, subTextColor)
            setTextColor(R.id.tvMarket01, subTextColor)
            setTextColor(R.id.tvMarketPrice01, subTextColor)
            setTextColor(R.id.tvMarket02, subTextColor)
            setTextColor(R.id.tvMarketPrice02, subTextColor)
            setTextColor(R.id.tvMarket03, subTextColor)
            setTextColor(R.id.tvMarketPrice03, subTextColor)
            setTextColor(R.id.tvMarketStatus, subTextColor)
            // Backgrounds are set by invoking setBackgroundResource through setInt, since
            // RemoteViews has no direct background setter.
            setInt(
                R.id.tvMarketStatus,
                "setBackgroundResource",
                if (themeType) R.drawable.bg_widget_item_after_trade else R.drawable.bg_widget_item_after_trade_night,
            )
            setInt(
                R.id.lineMarket,
                "setBackgroundResource",
                if (themeType) R.drawable.bg_home_widget else R.drawable.bg_home_widget_night,
            )
            setImageViewResource(
                R.id.iv_refresh,
                if (themeType) {
                    R.drawable.icon_market_stock_tab_refresh
                } else {
                    R.drawable.icon_market_stock_tab_refresh_night
                }
            )
        }
    }
}
