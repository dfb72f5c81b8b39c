/*
 * A row of chart period tabs, plus a line/candle toggle and an optional menu button, for the
 * live-trading view. Each tab click clears all tabs, selects its own and reports a fixed code to
 * mWatcher: tvOneMinute sends 1, tvFiveMinute 5, tvDay 1000, tvWeek 2000, tvMonth 3000 and tvYear
 * 4000. mCurrentType makes a click on the current tab do nothing. It changes only when
 * onKlineTypeChange reaches this view, not from the click itself. The toggle asks for the opposite
 * of the mode held in the shared data bean, and onShowTypeChange swaps its icon.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.melritec.android.mdmarket.export.entity.LiveTradingShowType
import com.melritec.android.mdmarket.export.router.MarketTenantConfigService
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.market.R

import services.ServiceHolder

import unnamed.visibleIf

class LiveTradingKlineTypeSelector : LiveTradingBaseView {

    /**
     * Starts at 1 to match the one-minute tab selected in init, and afterwards holds the last code
     * received through onKlineTypeChange.
     */
    var mCurrentType = 1

    private val tvOneMinute: TextView by bindView(R.id.tv_one_minute)
    private val tvFiveMinute: TextView by bindView(R.id.tv_five_minute)
    private val tvDay: TextView by bindView(R.id.tv_1day)
    private val tvWeek: TextView by bindView(R.id.tv_1week)
    private val tvMonth: TextView by bindView(R.id.tv_1month)
    private val tvYear: TextView by bindView(R.id.tv_1year)
    private val ivMenu: ImageView by bindView(R.id.iv_menu)
    private val ivBrokenLine: ImageView by bindView(R.id.iv_broken_line)
    private val menuLine: View by bindView(R.id.menu_line)

    /**
     * Cast to MarketTenantConfigService; a provider of another type throws ClassCastException when
     * this view is constructed.
     */
    private val tenantConfigService =
        ServiceHolder.tenantConfigService().provider().get() as MarketTenantConfigService

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.market_view_live_trading_kline_type_selector, this, true)
        // The default selection is one-minute, in step with the initial mCurrentType of 1.
        clearSelectedTabs()
        setSelectedTab(tvOneMinute)

        // The divider and the menu button are shown or hidden together from the same tenant flag.
        menuLine.visibleIf(tenantConfigService.showMenu())
        ivMenu.visibleIf(tenantConfigService.showMenu())

        tvOneMinute.setOnClickListener {
            // Ignores the click when its code already equals mCurrentType, so the watcher is not
            // told about an unchanged period.
            if (mCurrentType == 1) {
                return@setOnClickListener
            }
            clearSelectedTabs()
            setSelectedTab(tvOneMinute)
            mWatcher?.onKlineTypeChange(1)
        }

        tvFiveMinute.setOnClickListener {
            if (mCurrentType == 5) {
                return@setOnClickListener
            }
            clearSelectedTabs()
            setSelectedTab(tvFiveMinute)
            mWatcher?.onKlineTypeChange(5)
        }

        tvDay.setOnClickListener {
            if (mCurrentType == 1000) {
                return@setOnClickListener
            }
            clearSelectedTabs()
            setSelectedTab(tvDay)
            mWatcher?.onKlineTypeChange(1000)
        }

        tvWeek.setOnClickListener {
            if (mCurrentType == 2000) {
                return@setOnClickListener
            }
            clearSelectedTabs()
            setSelectedTab(tvWeek)
            mWatcher?.onKlineTypeChange(2000)
        }

        tvMonth.setOnClickListener {
            if (mCurrentType == 3000) {
                return@setOnClickListener
            }
            clearSelectedTabs()
            setSelectedTab(tvMonth)
            mWatcher?.onKlineTypeChange(3000)
        }

        tvYear.setOnClickListener {
            if (mCurrentType == 4000) {
                return@setOnClickListener
            }
            clearSelectedTabs()
            setSelectedTab(tvYear)
            mWatcher?.onKlineTypeChange(4000)
        }

        // Reads the current mode from the shared data bean and asks the watcher for the other
        // mode. Any mode other than SHOW_KLINE or SHOW_LINE does nothing. The icon changes only in
        // onShowTypeChange.
        ivBrokenLine.setOnClickListener {
            val showType = iLiveTradingInterface.getLiveTradingDataBean().currentShowType()
            if (showType == LiveTradingShowType.SHOW_KLINE) {
                mWatcher?.onShowTypeChange(LiveTradingShowType.SHOW_LINE)
            } else if (showType == LiveTradingShowType.SHOW_LINE) {
                mWatcher?.onShowTypeChange(LiveTradingShowType.SHOW_KLINE)
            }
        }

        // Asks the watcher for a drawer change with Gravity.NO_GRAVITY, then asks it to hide the
        // soft input.
        ivMenu.setOnClickListener {
            mWatcher?.onDrawerChange(Gravity.NO_GRAVITY)
            mWatcher?.onHideSoftInput()
        }
    }

    private fun setSelectedTab(selectTv: TextView) {
        selectTv.isSelected = true
    }

    /**
     * Clears all six tabs; each click handler calls this before setSelectedTab, so only one tab
     * ends up selected.
     */
    private fun clearSelectedTabs() {
        tvOneMinute.isSelected = false
        tvFiveMinute.isSelected = false
        tvDay.isSelected = false
        tvWeek.isSelected = false
        tvMonth.isSelected = false
        tvYear.isSelected = false
    }

    /**
     * Calls super first, then records the code so that later clicks on the matching tab are
     * ignored.
     */
    override fun onKlineTypeChange(type: Int) {
        super.onKlineTypeChange(type)
        mCurrentType = type
    }

    override fun onShowTypeChange(type: Int) {
        super.onShowTypeChange(type)
        // Kline mode shows icon_live_trading_broken_line and line mode shows
        // icon_live_trading_broken_kline; any other type leaves the icon unchanged.
        if (type == LiveTradingShowType.SHOW_KLINE) {
            ivBrokenLine.setImageResource(R.mipmap.icon_live_trading_broken_line)
        } else if (type == LiveTradingShowType.SHOW_LINE) {
            ivBrokenLine.setImageResource(R.mipmap.icon_live_trading_broken_kline)
        }
    }

}
