/*
 * Entry screen for option opportunities on one held position. It shows a protective card and a
 * covered card, whose names and descriptions depend on whether the position is long. A card is
 * hidden when the holding's matching quantity is not positive. Tapping a card builds an
 * OptionOpportunityData from the holding and queries the server for a matching contract; on
 * success it opens OptionOpportunityResultActivity with the filled data. The screen listens on the
 * event bus from initViews until onDestroy, and keeps wealth refreshing on only while it is
 * resumed.
 */
package com.melritec.mdtrade.activity

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.StockHold
import com.melritec.common.kotlin.extends_.toSafeFloat
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.WealthService
import com.melritec.common.utils.ToastUtils
import com.melritec.common.webview.LBJsApi
import com.melritec.mdtrade.data.entity.OpportunityInfo
import com.melritec.mdtrade.data.entity.OptionOpportunity
import com.melritec.mdtrade.data.entity.OptionOpportunityData
import com.melritec.mdtrade.dialogs.OptionCombosRiskDialog
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.trade.databinding.TradeActivityOptionOpportunityBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import event.HideEvent
import eventbus.EventBusRegistry
import ui.ViewHelper
import callback.RequestCallback
import unnamed.setVisible
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 期权机会 - 入口页
 */
@Route(path = "/trade/option/opportunity")
class OptionOpportunityActivity : FBaseActivity<BasePresenter<*>>() {

    /**
     * Used to look up the wealth copy of the holding for each request and to switch wealth
     * refreshing on and off with resume and pause.
     */
    private val wealthService = ServiceRouter.wealthService()
    var combosRiskDialog: OptionCombosRiskDialog? = null
    /**
     * Set before a query is sent and cleared in both the success and failure callbacks, so only
     * one opportunity query is in flight at a time.
     */
    private var isRequesting: Boolean = false

    /** 持仓 */
    @Autowired(name = "stock_hold")
    @JvmField
    var stock_hold: StockHold? = null

    /**
     * Fills the data object in a fixed order, because the contract direction needs isLongPosition
     * and the query needs the opportunity type. It sends the query and hands the data on to the
     * result screen once the contract fields arrive.
     */
    private fun requestOpportunity(opportunityType: OptionOpportunity) {
        // Ignores repeat taps, on either card, while a query is outstanding.
        if (isRequesting) return
        isRequesting = true

        val optionOpportunityData = OptionOpportunityData()
        optionOpportunityData.optionOpportunity = opportunityType
        // A null stock_hold leaves the counter id null, and that null is passed unchanged to the
        // lookups and to the query.
        optionOpportunityData.counterId = stock_hold?.counter_id
        optionOpportunityData.stockHold = wealthService.findWealthStock(stock_hold?.counter_id)
        optionOpportunityData.isLongPosition = DealCalcHelper.isLongPosition(stock_hold?.counter_id)
        optionOpportunityData.contractDirection =
            optionOpportunityData.optionOpportunity.getContractDirection(optionOpportunityData.isLongPosition)
        // Sends the counter id, the type's posTag and the position string in upper case.
        // bindLifecycle ties the call to this activity.
        OrderApi.getInstance().queryOpportunity(optionOpportunityData.counterId, optionOpportunityData.optionOpportunity.posTag, optionOpportunityData.positionStr.uppercase()).bindLifecycle(this).enqueue(object : RequestCallback<OpportunityInfo?>() {
                override fun onReqSuccess(opportunityInfo: OpportunityInfo?) {
                    // Cleared before navigating, so the user can tap again after returning from
                    // the result screen.
                    isRequesting = false
                    // A null response still opens the result screen, with null contract fields.
                    optionOpportunityData.optionCounterId = opportunityInfo?.counter_id
                    optionOpportunityData.expireDate = opportunityInfo?.expire_date
                    optionOpportunityData.contractMultiplier = opportunityInfo?.contract_multiplier
                    optionOpportunityData.strikePrice = opportunityInfo?.strike_price
                    OptionOpportunityResultActivity.start(context, optionOpportunityData)
                }

                // Shows the server message only when it is non-empty. The flag is released in
                // every case.
                override fun onReqFailed(code: Int, message: String?) {
                    if (!message.isNullOrEmpty()) {
                        ToastUtils.showToast(message)
                    }
                    isRequesting = false
                }
            })
    }

    private fun onProtectiveClick() {
        requestOpportunity(OptionOpportunity.PROTECTIVE)
    }

    private fun onCoveredClick() {
        requestOpportunity(OptionOpportunity.COVERED)
    }

    /**
     * Must be assigned by initContentView before initViews reads any view through it.
     */
    private lateinit var binding: TradeActivityOptionOpportunityBinding

    /**
     * Returns 0 because the content view comes from the view binding inflated in initContentView.
     */
    override fun getLayoutId() = 0

    override fun initContentView() {
        binding = TradeActivityOptionOpportunityBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
    }

    override fun initParams() {
    }

    override fun initViews() {
        // Paired with the unregister call in onDestroy.
        EventBusRegistry.register(this)

        ViewHelper.applyTextStyle(binding.opportunityTitle)
        ViewHelper.applyTextStyle(binding.coveredName)
        ViewHelper.applyTextStyle(binding.protectiveName)

        binding.titleBar.titleBarSubTitle.visibility = View.VISIBLE
        binding.titleBar.titleBarSubTitle.text = "${stock_hold?.showName} ${stock_hold?.showCode}"
        binding.stockHoldView.setCounterId(stock_hold?.counter_id)
        // Uses the same long-position check as requestOpportunity, so the card texts match the
        // contract direction that a tap will query.
        val isLongPosition = DealCalcHelper.isLongPosition(stock_hold?.counter_id)
        binding.protectiveDes.text = OptionOpportunity.PROTECTIVE.getDes(isLongPosition)
        binding.coveredDes.text = OptionOpportunity.COVERED.getDes(isLongPosition)
        binding.protectiveName.text = OptionOpportunity.PROTECTIVE.getOpportunityName(isLongPosition)
        binding.coveredName.text = OptionOpportunity.COVERED.getOpportunityName(isLongPosition)

        // Each card listener runs its action first and then reports the click to analytics.
        binding.protectiveCard.setOnClickListener {
            onProtectiveClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        binding.coveredCard.setOnClickListener {
            onCoveredClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // The help entry is enabled only when the config string is non-empty. Otherwise helpView
        // keeps its layout visibility and has no listener.
        val helpUrl = ConfigManager2.getInstance().getString("combination_options_help_url")
        if (!TextUtils.isEmpty(helpUrl)) {
            binding.helpView.setOnClickListener {
                ServiceRouter.webPage(helpUrl, LBJsApi::class.java).navigation()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            binding.helpView.visibility = View.VISIBLE
        }

        // 根据可用数量做控制
        binding.coveredCard.setVisible((stock_hold?.interest_eligible_quantity?.toSafeFloat() ?: 0f) > 0f)
        // A missing or null insurable_quantity counts as 0 and hides the card. For example, "0"
        // hides the card and "100" shows it. The covered card follows the same rule with
        // interest_eligible_quantity.
        binding.protectiveCard.setVisible((stock_hold?.insurable_quantity?.toSafeFloat() ?: 0f) > 0f)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusRegistry.unregister(this)
    }

    /**
     * Delivered on the main thread, and closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideEvent(hideEvent: HideEvent?) {
        finish()
    }

    /**
     * Refreshing is turned off here and back on in onResume, so it runs only while this screen is
     * in the foreground.
     */
    override fun onPause() {
        super.onPause()
        wealthService.setWealthRefreshing(false)
    }

    override fun onResume() {
        super.onResume()
        wealthService.setWealthRefreshing(true)
    }

    companion object {
        private const val TAG = "OptionOpportunityActivity_HK"
    }
}
