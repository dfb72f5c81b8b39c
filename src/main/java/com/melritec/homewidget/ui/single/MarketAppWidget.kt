/*
 * Runs a home-screen widget that shows one chosen security's name, code, last price, change and
 * change rate, plus an extended-hours line where it applies. System callbacks first draw a themed
 * shell with tap targets through updateAppWidget, then ask WidgetRefreshManager to fetch data.
 * When the fetch calls back, refreshAllWidgets walks every placed instance and renderWidget fills
 * it from the view model's stock list and the manager's quote cache. Each widget's chosen counter
 * id lives in WidgetPrefs, keyed by widget id. It defaults to the first listed stock and is
 * removed when the widget is deleted.
 */
package com.melritec.homewidget.ui.single

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import com.melritec.android.mdmarket.export.router.MarketConfigureService
import com.melritec.android.mdmarket.export.util.DateTimeUtils
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.mvvm.ModelManager
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.homewidget.LBAppWidgetProvider
import com.melritec.homewidget.R
import com.melritec.homewidget.ui.setting.ChooseStockActivity
import com.melritec.homewidget.utils.WidgetRefreshManager
import com.melritec.homewidget.utils.WidgetPrefs
import com.melritec.homewidget.utils.SettingType
import com.melritec.homewidget.utils.ThemeManager
import com.melritec.homewidget.vm.MarketWidgetFuncViewModel
import appcontext.AppContextHolder
import lb.quote.gateway.GetStocksFieldsResponseOuterClass

/**
 * Shared state that must outlive one callback sits in the companion object, because a
 * manifest-declared receiver is normally created anew for each broadcast.
 */
class MarketAppWidget : LBAppWidgetProvider() {
    companion object {
        /**
         * Action of the broadcast sent by tapping a widget's root view. onReceive turns it into
         * navigation.
         */
        const val MARKET_VIEW_CLICK = "com.melritec.homewidget.ui.single.MarketAppWidget_VIEW_CLICK"
        /**
         * onReceive only refetches and re-renders for this action; it reads no extra.
         */
        const val SWITCH_STOCK = "com.melritec.homewidget.ui.single.MarketAppWidget_SWITCH_STOCK"
        const val SWITCH_STOCK_ID = "countId"
        /**
         * Makes onReceive redraw every shell with the current theme, then refetch so the data
         * render also picks up the theme.
         */
        const val UPDATE_THEME = "com.melritec.homewidget.ui.single.MarketAppWidget_UPDATE_THEME"
        private const val WIDGET_CLASS_NAME =
            "com.melritec.homewidget.ui.single.MarketAppWidget"
        /**
         * Used to find this provider's placed instances when the theme changes.
         */
        private val CLASS_NAME = MarketAppWidget::class.java.name
        /**
         * Obtained once when the class loads and shared by every instance. renderWidget reads its
         * stock list to resolve which stock each widget shows.
         */
        private val funcViewModel: MarketWidgetFuncViewModel =
            ModelManager.getInstance().getProvider(null).get(MarketWidgetFuncViewModel::class.java)
        // Lazy: the runner creates manifest receivers before the application starts ARouter.
        val accountService: AccountService by lazy { ServiceRouter.instance.accountService() }
        /**
         * Overwritten by renderWidget for each widget, so it ends up holding the counter id of
         * whichever widget was rendered last.
         */
        private var selectedCounterId: String? = ""
    }


    /**
     * Used by onEnabled, onUpdate, SWITCH_STOCK and UPDATE_THEME, so every path ends with a fresh
     * fetch followed by a full re-render.
     */
    private fun scheduleRefresh() {
        WidgetRefreshManager.fetchData { refreshAllWidgets() }
    }

    /**
     * Uses the application context instead of a callback context, so it can run from the fetch
     * callback after onReceive has returned. A null manager or null id array renders nothing.
     */
    private fun refreshAllWidgets() {
        val context = AppContextHolder.getContext()
        val widgetManager = AppWidgetManager.getInstance(context)
        val widgetProvider = ComponentName(context.packageName, MarketAppWidget::class.java.name)
        val appWidgetIds = widgetManager?.getAppWidgetIds(widgetProvider)
        LogUtils.debug("appWidgetIds${appWidgetIds?.contentToString()}")
        appWidgetIds?.forEach {
            renderWidget(it)
        }
    }

    /**
     * Holds the shell built by updateAppWidget. renderWidget builds and sends its own separate
     * view set.
     */
    private var remoteViews: RemoteViews? = null
    /**
     * Reassigned for each widget inside renderWidget, so after a refresh loop it describes only
     * the last widget.
     */
    private var currentStock: BaseStock? = null
    private var currentCounterId: String? = ""
    private var lastCounterId: String? = ""

    /**
     * A true theme flag means light. It picks the text colour, background drawable and settings
     * icon together so they stay consistent. A null views argument turns every call into a no-op.
     */
    private fun applyTheme(context: Context, views: RemoteViews?) {
        val isLight = ThemeManager.getBoolean(SettingType.TYPE_SETTING_THEME)
        val colorId = if (isLight) R.color.text_color_1 else R.color.text_color_1_night
        views?.setTextColor(R.id.tv_stock_name, AppContextHolder.getContext().getColor(colorId))
        views?.setTextColor(R.id.tv_stock_money, AppContextHolder.getContext().getColor(colorId))
        views?.setInt(
            R.id.marketRoot,
            "setBackgroundResource",
            if (isLight) R.drawable.bg_home_widget else R.drawable.bg_home_widget_night
        )
        views?.setImageViewResource(
            R.id.iv_setting,
            if (isLight) R.drawable.account_my_setting else R.drawable.account_my_setting_night
        )
    }

    /**
     * Resolves the stock for one widget, then fills price fields from the quote cache and sends a
     * full view set. Example: prefs hold "A", but the list no longer contains "A". The first
     * listed stock is shown instead, and its id overwrites the pref.
     */
    private fun renderWidget(appWidgetId: Int) {
        val views = RemoteViews(AppContextHolder.getContext().packageName, R.layout.market_app_widget)
        val context = AppContextHolder.getContext()
        val selectedStockId = WidgetPrefs.getCounterId(appWidgetId, "")
        // With an empty list nothing is sent, so the widget keeps the shell from updateAppWidget.
        if (funcViewModel.getStocks().size == 0) return
        // An empty saved id means the widget has never been rendered, so the first stock is picked
        // and persisted.
        if (TextUtils.isEmpty(selectedStockId)) {
            currentStock = funcViewModel.getStocks()[0]
            WidgetPrefs.saveCounterId(appWidgetId, currentStock?.counter_id)
        } else {
            // Linear search by counter_id; the first match wins.
            var matchedStock: BaseStock? = null
            for (stock in funcViewModel.getStocks()) {
                if (stock.counter_id == selectedStockId) {
                    matchedStock = stock
                    break
                }
            }
            if (matchedStock != null) {
                currentStock = matchedStock
            } else {
                currentStock = funcViewModel.getStocks()[0]
                WidgetPrefs.saveCounterId(appWidgetId, currentStock?.counter_id)
            }
        }
        val isLightTheme = ThemeManager.getBoolean(SettingType.TYPE_SETTING_THEME)
        currentCounterId = currentStock?.counter_id
        selectedCounterId = currentStock?.counter_id
        views.setTextViewText(R.id.tv_stock_name, currentStock?.name)
        // The raw code is shown only when QuoteUtils.isShowCode allows it; otherwise a display
        // form is derived from the counter id.
        views.setTextViewText(
            R.id.tv_stock_code,
            if (QuoteUtils.isShowCode(currentCounterId)) currentStock?.code else QuoteUtils.getDisplayCode(
                currentCounterId
            )
        )
        // With no cache entry for this counter id, the whole price block is skipped. Only name,
        // code, theme and taps are applied.
        val stockDetail =
            WidgetRefreshManager.quoteCache().securities()[currentCounterId] as GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse.Security?
        stockDetail?.also { stock ->
            stock.field?.also { field ->
                var chg: Double = 0.0
                // chg stays 0.0 when either price is missing or both are equal, so calcChangeRate
                // only runs with two differing prices.
                if (!field.lastDone.isNullOrEmpty() && !field.prevClose.isNullOrEmpty() && field.lastDone != field.prevClose) {
                    chg = QuoteUtils.calcChangeRate(
                        field.prevClose,
                        field.lastDone,
                        6
                    )
                }
                // The absolute change is last done minus previous close, formatted with the
                // decimal count taken from last done. For 10.25 and 10.00 the difference is 0.25.
                val upDiff = NumberUtils.subtract(
                    field.lastDone,
                    field.prevClose
                )
                val upDetail = QuoteUtils.formatChange(upDiff, QuoteUtils.getDecimalCount(field.lastDone))
                views.setTextViewText(R.id.tv_stock_up_detail, upDetail)
                // A missing last price shows "--" rather than an empty field.
                if (field.lastDone.isNullOrEmpty()) {
                    views.setTextViewText(R.id.tv_stock_money, "--")
                } else {
                    views.setTextViewText(R.id.tv_stock_money, field.lastDone)
                }
                // The three branches set the rate text and may force chg to zero. An abnormal
                // status shows its label with "--" or "0.00%". A trading market shows the computed
                // rate. A closed market shows "0.00%". Example: a halted stock with last done 10
                // shows its status and "0.00%", and neutral colouring follows.
                if (QuoteUtils.isAbnormalStatus(field.tradeStatus)) {
                    views.setViewVisibility(R.id.tv_trade_status, View.VISIBLE)
                    val text = ServiceRouter.service(MarketConfigureService::class.java).getTradeStatusText(context, field.tradeStatus, 0)
                    views.setTextViewText(R.id.tv_trade_status, text)
                    if (field.lastDone.isNullOrEmpty()) {
                        views.setTextViewText(R.id.tv_stock_up_detail, "--")
                        views.setTextViewText(R.id.tv_stock_detail_rate, "--")
                    } else {
                        views.setTextViewText(R.id.tv_stock_detail_rate, "0.00%")
                        chg = 0.00
                    }
                } else if (DateTimeUtils.isMarketTrading(
                        QuoteUtils.getMarket(stock.counterId)
                    )
                ) {
                    // INVISIBLE rather than GONE keeps the status label's space in the layout.
                    views.setViewVisibility(R.id.tv_trade_status, View.INVISIBLE)
                    val rate = QuoteUtils.formatRate(chg)
                    views.setTextViewText(R.id.tv_stock_detail_rate, rate)

                } else {
                    views.setViewVisibility(R.id.tv_trade_status, View.INVISIBLE)
                    views.setTextViewText(R.id.tv_stock_detail_rate, "0.00%")
                    chg = 0.00
                }
                // The sign of chg picks colours and the arrow. Colours come from the account
                // service. isRedRise picks the arrow drawable: a red up arrow when red means rise,
                // a green one otherwise, and the opposite colours for falls. Example: isRedRise
                // true and chg -0.012 give the fall colour and a green down arrow.
                if (chg > 0) {
                    views.setTextColor(R.id.tv_stock_detail_rate, accountService.getRiseColor())
                    views.setTextColor(R.id.tv_stock_up_detail, accountService.getRiseColor())
                    val drawableRes =
                        if (accountService.isRedRise())
                            R.drawable.icon_red_rate_up
                        else
                            R.drawable.icon_green_rate_up
                    views.setImageViewResource(R.id.iv_rate_type, drawableRes)
                    views.setViewVisibility(R.id.iv_rate_type, View.VISIBLE)
                } else if (chg < 0) {
                    views.setTextColor(R.id.tv_stock_detail_rate, accountService.getFallColor())
                    views.setTextColor(R.id.tv_stock_up_detail, accountService.getFallColor())
                    val drawableRes =
                        if (accountService.isRedRise())
                            R.drawable.icon_green_rate_down
                        else
                            R.drawable.icon_red_rate_down
                    views.setImageViewResource(R.id.iv_rate_type, drawableRes)
                    views.setViewVisibility(R.id.iv_rate_type, View.VISIBLE)
                } else {
                    // Zero change uses the theme's main colour. GONE removes the arrow so it takes
                    // no space.
                    val colorId =
                        if (isLightTheme) R.color.common_color_main else R.color.common_color_main_night
                    views.setTextColor(R.id.tv_stock_detail_rate, context.getColor(colorId))
                    views.setTextColor(R.id.tv_stock_up_detail, context.getColor(colorId))
                    views.setViewVisibility(R.id.iv_rate_type, View.GONE)
                }
                //盘前盘后
                val marketPrice = field.marketPrice!!
                // The line appears only when an extended-hours price exists and the counter
                // supports extended hours.
                if (marketPrice.isNotEmpty() && QuoteUtils.supportsExtendedHours(currentCounterId)) {
                    views.setViewVisibility(R.id.lineAfterBefore, View.VISIBLE)
                    views.setTextViewText(R.id.tv_after_before_amount, marketPrice)
                    // The base for the extended-hours rate comes from QuoteUtils.getPrevClose,
                    // which chooses among trade status, pre-trading previous close and last done.
                    val realChg = QuoteUtils.getPrevClose(
                        field.tradeStatus,
                        field.pretradingPrevClose,
                        field.lastDone
                    )
                    val marketChg = QuoteUtils.calcChangeRate(realChg, marketPrice, 6)
                    val percent = QuoteUtils.formatRate(marketChg)
                    views.setTextViewText(R.id.tv_after_before_rate, percent)

                    // The label reflects the trade status. For any status other than pre- or
                    // post-market the line is hidden, even though its values were already set.
                    if (QuoteUtils.isPreMarket(field.tradeStatus)) {
                        views.setTextViewText(
                            R.id.tv_after_before_des,
                            context.getString(R.string.market_list_trade_status_pre)
                        )
                    } else if (QuoteUtils.isPostMarket(field.tradeStatus)) {
                        views.setTextViewText(
                            R.id.tv_after_before_des,
                            context.getString(R.string.market_list_trade_status_after)
                        )
                    } else {
                        views.setViewVisibility(R.id.lineAfterBefore, View.INVISIBLE)
                    }
                } else {
                    views.setViewVisibility(R.id.lineAfterBefore, View.INVISIBLE)
                }
            }
        }
        val currentWidgetManager = AppWidgetManager.getInstance(context)
        val ids = currentWidgetManager?.getAppWidgetIds(
            ComponentName(
                context.packageName,
                MarketAppWidget::class.java.name
            )
        )
        // updateAppWidget replaces the whole view set, so theme and tap targets are applied again
        // here. Without this, a rendered widget would lose its colours and taps.
        applyTheme(context, views)
        applyClickTargets(context, views, appWidgetId)
        AppWidgetManager.getInstance(context)?.updateAppWidget(appWidgetId, views)
    }

    /**
     * Sets the settings and market click targets for one widget, using the widget id as the
     * request code.
     */
    private fun applyClickTargets(context: Context, views: RemoteViews, appWidgetId: Int) {
        // PendingIntent identity ignores extras but includes the request code, so a per-widget
        // code keeps each widget's target distinct. FLAG_UPDATE_CURRENT refreshes the extra.
        // Activity and broadcast PendingIntents are separate kinds, so sharing the code between
        // them does not collide.
        val settingIntent = Intent(context, ChooseStockActivity::class.java).apply {
            putExtra("appwidgetId", appWidgetId)
        }
        views.setOnClickPendingIntent(
            R.id.iv_setting,
            PendingIntent.getActivity(
                context, appWidgetId, settingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        val clickIntent = Intent(MARKET_VIEW_CLICK).apply {
            putExtra("appwidgetId", appWidgetId)
            // The explicit component delivers the click broadcast straight to this provider.
            component = ComponentName(context.packageName, MarketAppWidget::class.java.name)
        }
        views.setOnClickPendingIntent(
            R.id.marketRoot,
            PendingIntent.getBroadcast(
                context, appWidgetId, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
    }

    /**
     * Reassigned by updateAppWidget each time a shell is drawn.
     */
    lateinit var jumpMarketPending: PendingIntent
    /**
     * Drops each deleted widget's saved counter id so pref entries do not outlive their widgets.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        LogUtils.debug("delete${appWidgetIds?.contentToString()}")
        appWidgetIds?.forEach {
            WidgetPrefs.removeCounterId(it)
        }
    }

    /**
     * Called when the last instance is removed. It releases the refresh manager; onEnabled starts
     * fetching again for a new first instance.
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        WidgetRefreshManager.release()
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleRefresh()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Custom actions are handled only after super has processed the broadcast. Unknown actions
        // fall through to the empty else branch.
        super.onReceive(context, intent)
        when (intent?.action) {
            SWITCH_STOCK -> {
                scheduleRefresh()
            }

            MARKET_VIEW_CLICK -> {
                // A missing extra becomes widget id 0, whose lookup returns the default empty
                // string.
                val appWidgetId = intent.extras?.getInt("appwidgetId") ?: 0
                val stockId = WidgetPrefs.getCounterId(appWidgetId, "")
                // With a foreground activity, a logged-in user goes straight to the stock detail
                // and the method returns. Otherwise the app's launcher intent is started. With no
                // foreground activity, the counter id is first stored under
                // TYPE_SETTING_REOPEN_APP, then the app is launched.
                if (AppContextHolder.getTopActivity() != null) {
                    if (accountService.isLoggedIn()) {
                        ServiceRouter.instance.stockDetail(0, arrayListOf(stockId))
                            .navigation()
                        return
                    } else {
                        val packageName = context?.packageName
                        val launcherIntent = context?.packageManager?.let {
                            packageName?.let { it1 ->
                                it.getLaunchIntentForPackage(
                                    it1
                                )
                            }
                        }
                        context?.startActivity(launcherIntent)
                    }
                } else {
                    ThemeManager.putString(SettingType.TYPE_SETTING_REOPEN_APP, stockId)
                    val packageName = context?.packageName
                    val launcherIntent = context?.packageManager?.let {
                        packageName?.let { it1 ->
                            it.getLaunchIntentForPackage(
                                it1
                            )
                        }
                    }
                    context?.startActivity(launcherIntent)
                }
            }

            UPDATE_THEME -> {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                // A null context gives an empty package name, and the loop below is then skipped
                // by the context check.
                val componentName = ComponentName(context?.packageName ?: "", CLASS_NAME)
                val appWidgetIds = appWidgetManager?.getAppWidgetIds(componentName)
                if (context != null && appWidgetIds != null) {
                    appWidgetIds.forEach {
                        updateAppWidget(
                            context,
                            appWidgetManager,
                            it
                        )
                    }
                }
                // The refetch re-renders price data over the freshly themed shells.
                scheduleRefresh()
            }

            else -> {
            }
        }
    }

    /**
     * Shells go up first so new widgets get theme and taps at once. The fetch then fills in
     * prices.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        appWidgetIds.forEach {
            updateAppWidget(context, appWidgetManager, it)
        }
        scheduleRefresh()
    }

    /**
     * Builds a data-free view set: theme plus the two tap targets. It replaces the whole widget
     * view, so calling it after a render leaves the layout defaults until the next render.
     */
    @SuppressLint("RemoteViewLayout")
    fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // Stored in the remoteViews field; renderWidget does not reuse it.
        remoteViews = RemoteViews(context.packageName, R.layout.market_app_widget)
        applyTheme(context, remoteViews)
        val portdetailActivity =
            Intent(context, ChooseStockActivity::class.java).apply {
                putExtra("appwidgetId", appWidgetId)
            }
        val detailPendingIntent = PendingIntent.getActivity(
            context, appWidgetId, portdetailActivity,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        //点击部分跳转至自选设置
        remoteViews?.setOnClickPendingIntent(
            R.id.iv_setting,
            detailPendingIntent
        )

        //点击非部分跳转至行情页
        val jumpMarketIntent =
            Intent(MARKET_VIEW_CLICK).apply {
                putExtra(
                    "appwidgetId",
                    appWidgetId
                )
                component = ComponentName(context.packageName, MarketAppWidget::class.java.name)
            }
        jumpMarketPending = PendingIntent.getBroadcast(
            context, appWidgetId, jumpMarketIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        remoteViews?.setOnClickPendingIntent(
            R.id.marketRoot,
            jumpMarketPending
        )

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }
}
