/*
 * Trade preference menu, opened by router path "/mine/tradePreferenceSetting", that leads to seven
 * sub-settings pages. Each row's click handler starts its target page, then reports the click to
 * Sensors Data through trackViewOnClick. Most targets are started through their own start(context)
 * helpers, while the first and second setting pages are reached through ServiceRouter navigation.
 */
package com.melritec.account.mvp.ui.activity

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.account.R
import com.melritec.account.databinding.AccountActivityTradePreferenceSettingBinding
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@Route(path = "/mine/tradePreferenceSetting")
class TradePreferenceSettingActivity : SettingBaseActivity<BasePresenter<*>>()  {
    lateinit var mBinding: AccountActivityTradePreferenceSettingBinding

    override fun getContentLayoutResId(): Int {
        return 0
    }

    override fun getContentLayoutView(): View {
        mBinding = AccountActivityTradePreferenceSettingBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initParams() {

    }

    override fun initViews() {
        // The title container is fixed at 250 dp, converted to pixels by the dp extension, before
        // the title text is set.
        titleBar.rlTitleContainer.layoutParams.width = 250.dp.toInt()
        setBarTitle(R.string.trade_single_preference_setting)
        mBinding.itemOrderType.setOnClickListener { v -> openOrderTypeSetting(v) }
        mBinding.itemOrderPrice.setOnClickListener { v -> openOrderPriceSetting(v) }
        mBinding.itemFirstSetting.setOnClickListener { v ->
            openFirstSetting(v)
        }
        mBinding.itemSecondSetting.setOnClickListener { v ->
            openSecondSetting(v)
        }
        mBinding.itemMostUsedRatio.setOnClickListener { v ->
            openMostUsedRatioSetting(v)
        }
        mBinding.itemMostUsedShow.setOnClickListener { v ->
            openMostUsedShowSetting(v)
        }
        mBinding.itemOrderSubtract.setOnClickListener { v ->
            openOrderSubtractSetting(v)
        }
    }

    @SensorsDataInstrumented
    private fun openOrderTypeSetting(view: View) {
        TradeOrderTypeDefaultSettingActivity.start(context)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun openOrderPriceSetting(view: View) {
        // Opens the per-market default order price page, the sibling of the order type page above.
        TradeOrderPriceDefaultSettingActivity.start(context)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun openFirstSetting(view: View) {
        // These pages are resolved through ServiceRouter rather than a start(context) helper, and
        // navigate with this activity as the context.
        ServiceRouter.instance.firstSettingPage().navigation(this)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun openSecondSetting(view: View) {
        ServiceRouter.instance.secondSettingPage().navigation(this)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun openMostUsedRatioSetting(view: View) {
        // The next two rows open the most-used ratio page and the most-used display page.
        TradeMostUsedRatioSettingActivity.start(context)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun openMostUsedShowSetting(view: View) {
        TradeMostUsedShowSettingActivity.start(context)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun openOrderSubtractSetting(view: View) {
        // Opens the order subtract default page.
        TradeOrderSubtractDefaultSettingActivity.start(context)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
