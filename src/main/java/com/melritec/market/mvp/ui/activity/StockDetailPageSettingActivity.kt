/*
 * Settings screen for the stock detail page. It opens the market monitor, chart and chart overview
 * settings through ServiceRouter, and lets the user choose the overview or the quote tab as the
 * default page. On start the saved choice is read from AppPreferences key "quote_tab_order"
 * (default 1). Each new choice goes through selectPage, which saves it, broadcasts it and redraws
 * both checkboxes. Which rows are shown depends on tpl and on overview support in ConfigManager2.
 */
package com.melritec.market.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.item.CommonListItemView
import com.melritec.common.base.FBaseActivity
import com.melritec.common.kotlin.extends_.bindView as lazyView
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.mvp.BaseView
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.CustomTitleBar
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.market.R
import com.melritec.market.mvp.ui.utils.TabUtils
import event.UserBehaviorEvent
import org.greenrobot.eventbus.EventBus
import prefs.AppPreferences

@Route(path = "/market/stock_detail_setting")
class StockDetailPageSettingActivity : FBaseActivity<BasePresenter<BaseView>>() {

    private val customTitleBar by lazyView<CustomTitleBar>(R.id.custom_title_bar)
    private val marketMonitorSettingItem by lazyView<CommonListItemView>(R.id.item_market_monitor_setting)
    private val chartSettingItem by lazyView<CommonListItemView>(R.id.item_chart_setting)
    private val defaultPageOverviewItem by lazyView<CommonListItemView>(R.id.item_default_page_overview)
    private val defaultPageQuoteItem by lazyView<CommonListItemView>(R.id.item_default_page_quote)
    private val chartOverviewSettingItem by lazyView<CommonListItemView>(R.id.item_chart_overview_setting)
    private val marketDefaultPageText by lazyView<View>(R.id.tv_market_default_page)
    var accountService: AccountService = ServiceRouter.instance.accountService()
    /**
     * Filled by ARouter from the "tpl" key and stays 1 when absent; start puts no extras on its
     * Intent.
     */
    @JvmField
    @Autowired(name = "tpl")
    var tpl = 1

    companion object ActivityLauncher {
        /**
         * Start activity.
         *
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, StockDetailPageSettingActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.account_activity_stock_detail_page_setting

    override fun initParams() {
    }

    override fun setFitsSystemWindows() {
    }

    override fun initViews() {
        customTitleBar.titleBarTitle.text = context.getString(R.string.market_stock_detail_setting_title)
        marketMonitorSettingItem.setOnClickListener {
            ServiceRouter.instance.marketMonitorSetting().navigation()
        }
        // With tpl 35 the market monitor row is hidden.
        if (tpl == 35) {
            this.marketMonitorSettingItem.visibility = View.GONE
        }
        chartSettingItem.setOnClickListener {
            ServiceRouter.instance.chartSetting().navigation()
        }
        val page = AppPreferences.getInt("quote_tab_order", 1)
        // Runs before the checkbox listeners are attached, so showing the stored page does not
        // save or broadcast it again.
        setPageSelected(page)
        // A row click only toggles its checkbox, and the change listener below does the work. The
        // row for the current default is disabled by setPageSelected, so the checked box cannot be
        // cleared by tapping it.
        defaultPageOverviewItem.setOnClickListener {
            defaultPageOverviewItem.checkBox.isChecked = !defaultPageOverviewItem.checkBox.isChecked
        }
        defaultPageQuoteItem.setOnClickListener {
            defaultPageQuoteItem.checkBox.isChecked = !defaultPageQuoteItem.checkBox.isChecked
        }
        // Only a transition to checked selects a page. When setPageSelected unchecks the other
        // box, that listener receives false and does nothing, which stops the two listeners from
        // calling each other.
        defaultPageOverviewItem.checkBox.setOnCheckedChangeListener { _, checked ->
            if (checked) { selectPage(2) }
        }
        defaultPageQuoteItem.checkBox.setOnCheckedChangeListener { _, checked ->
            if (checked) { selectPage(1)}
        }
        chartOverviewSettingItem.setOnClickListener {
            ServiceRouter.instance.chartOverviewSetting().navigation()
        }
        // The default-page rows need both overview support for this tpl and an "overview" entry in
        // the tab list.
        val showPageList = TabUtils.getTabs(tpl, false, false)
        if (ConfigManager2.getInstance().isOverviewSupported(tpl) && showPageList.contains("overview")) {
            defaultPageQuoteItem.visibility = View.VISIBLE
            defaultPageOverviewItem.visibility = View.VISIBLE
            marketDefaultPageText.visibility = View.VISIBLE
            chartOverviewSettingItem.visibility = View.VISIBLE
        } else {
            defaultPageQuoteItem.visibility = View.GONE
            defaultPageOverviewItem.visibility = View.GONE
            marketDefaultPageText.visibility = View.GONE
            chartOverviewSettingItem.visibility = View.GONE
        }
        // This check overrides the chart overview row set above, so that row shows whenever
        // overview is supported, even if the tab list has no "overview".
        if (!ConfigManager2.getInstance().isOverviewSupported(tpl)) {
            chartOverviewSettingItem.visibility = View.GONE
        } else {
            chartOverviewSettingItem.visibility = View.VISIBLE
        }
        // The title bar is padded by the status bar height, since setFitsSystemWindows is left
        // empty.
        customTitleBar.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(context), 0, 0)
    }

    private fun selectPage(selectedPage: Int) {
        // The choice is saved through TabUtils, posted as a UserBehaviorEvent, shown on the
        // checkboxes, then passed to AccountService.
        TabUtils.setTabOrder(selectedPage)
        EventBus.getDefault().post(UserBehaviorEvent().apply {
            setTabOrder(selectedPage)
        })
        setPageSelected(selectedPage)
        accountService.setQuoteTabOrder(selectedPage)
    }

    // 2 selects the overview page as default, any other value the quote page
    fun setPageSelected(selectedPage: Int) {
        // Exactly one box ends up checked, and its row is disabled. For example, 1 checks quote,
        // disables the quote row and enables the overview row.
        defaultPageOverviewItem.checkBox.isChecked = selectedPage == 2
        defaultPageOverviewItem.isEnabled = selectedPage != 2
        defaultPageQuoteItem.checkBox.isChecked = selectedPage != 2
        defaultPageQuoteItem.isEnabled = selectedPage == 2
    }
}
