/*
 * Shows a card with the user's fund risk-assessment status on one side and a recommended fund with
 * its earning rate on the other. Nothing works until initWithVm runs: it stores the view model and
 * lifecycle owner, observes the risk-rule and recommended-fund LiveData, sets up the click
 * listeners and requests the risk status. Each observer callback stores its value and makes the
 * card visible. All visibility changes pass through the overridden setVisibility, which keeps the
 * card GONE while disabled and remembers the last requested value so that setUIEnabled(true) can
 * restore it.
 */
package com.melritec.market.mvp.ui.widget.fund

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.melritec.android.mdmarket.export.entity.FundUserRule
import com.melritec.android.mdmarket.export.util.FundFormatUtils
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.Fund
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.UrlRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.track.EventTracker
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.common.webview.FundNavigator
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewRiskTestBinding
import com.melritec.market.mvvm.viewmodel.FundMainViewModel
import com.melritec.market.util.UserLevelUtils
import global.longbridge.libpierui.card.CardConstraintLayout
import java.math.BigDecimal
import skin.support.content.res.SkinCompatResources
import ui.ViewHelper

class FundRiskTestView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var binding: MarketViewRiskTestBinding

    private lateinit var viewModel: FundMainViewModel
    private lateinit var lifecycleOwner: LifecycleOwner

    private var fund: Fund? = null
    private var riskRule: FundUserRule? = null

    /**
     * While false, the card is forced to GONE whatever visibility is requested.
     */
    private var 是否开启 = true
    /**
     * Last value passed to setVisibility, restored by setUIEnabled(true).
     */
    private var 最后请求的可见性 = View.GONE


    val accountService: AccountService =
        ServiceRouter.accountService()

    init {
        binding = MarketViewRiskTestBinding.inflate(LayoutInflater.from(context), this)
        是否开启 = true
        最后请求的可见性 = View.GONE
        cardLayoutHelper.setRadius(dpToPx(7).toInt())
        cardLayoutHelper.setShadowAlpha(0.15f)
        cardLayoutHelper.setShadowElevation(dpToPx(6).toInt())
        setPadding(dpToPx(16).toInt(), dpToPx(20).toInt(), dpToPx(16).toInt(), dpToPx(20).toInt())
        setBackgroundColor(SkinCompatResources.getColor(context, R.color.color_neutral_colour_17))
        EventTracker.setClickTrack(binding.tvRiskTest, "市场|基金", "风险测评入口")
        EventTracker.setClickTrack(binding.layoutRecommendFund, "市场|基金", "推荐基金")
        // This goes through the overridden setVisibility, so the card starts hidden with GONE
        // recorded as the last request; it appears only when an observer delivers data.
        visibility = View.GONE
    }

    private fun requestRiskStatus() {
        viewModel.loadRiskStatus()
    }

    private fun initListener() {
        ViewHelper.applyTextStyle(binding.tvRiskTest)
        binding.tvRiskTest.setOnClickListener { v ->
            run {
                riskRule?.let {
                    val result =
                        if (it.isNotTested || it.isExpired) it.form_link else it.result_link
                    NewsTrackReporter.trackClick("home_rec", "rec_left")
                    LbTrackerManager.track("20001", 20)
                    // A pending assessment shows an info dialog instead of navigating, even when a
                    // link is present.
                    if (it.isPending) {
                        val dialog = CommonDialog.newInstance(
                            "",
                            context.getString(R.string.market_fund_risk_test_pending)
                        )
                        dialog.setRightBtn(R.string.comm_affirm) {
                            dialog.dismissAllowingStateLoss()
                        }
                        dialog.show(context)
                    } else if (!result.isNullOrBlank()) {
                        UrlRouter.openUrl(
                            CommonConst.CommonUrls.resolve(result), true
                        )
                    }
                }
            }
        }
        binding.layoutRecommendFund.setOnClickListener {
            fund?.let { f ->
                NewsTrackReporter.track("home_rec", "rec_right", f.counter_id, null)
                FundNavigator.openFundDetail(f.counter_id, f.name)
            }
        }
        // The arrow reuses the text's click handler, so both run the same tracking and navigation.
        binding.riskTestArrow.setOnClickListener { v ->
            binding.tvRiskTest.performClick()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateEarningRate() {
        // Earning rate is a fraction scaled to a percent, e.g. 0.12345 → 12.345 → HALF_DOWN at 2
        // places → "+12.34%"; -0.05 gives "-5.00%" and zero gives "0.00%".
        val earningRate = NumberUtils2.toBigDecimal(
            fund?.earning_rate
        )
        var earningRatePercent =
            (if (earningRate > BigDecimal.ZERO) "+" else "") + earningRate.multiply(
                BigDecimal(
                    100
                )
            ).setScale(2, BigDecimal.ROUND_HALF_DOWN).toPlainString() + "%"
        binding.tvEarningRate.setText(earningRatePercent)
        val earningRateTxt = binding.tvEarningRate.text
        // Color follows the sign prefix of the shown text: "+" uses the up color, "-" uses the
        // down color (but not "--"), and anything else uses the neutral text color.
        if (earningRateTxt.toString().startsWith("+")) {
            binding.tvEarningRate.setTextColor(accountService.getUpColor())
        } else if (earningRateTxt.toString()
                .startsWith("-") && earningRateTxt.toString() != "--"
        ) {
            binding.tvEarningRate.setTextColor(accountService.getDownColor())
        } else {
            binding.tvEarningRate.setTextColor(context.getColor(R.color.text_color_3))
        }
        // The tag shows only when the rate is strictly above zero.
        binding.earningRateTag.setVisibility(if (earningRate.compareTo(BigDecimal.ZERO) == 1) View.VISIBLE else View.GONE)
    }

    override fun applySkin() {
        with(this) {
            setBackgroundColor(SkinCompatResources.getColor(context, R.color.color_neutral_colour_17))
        }
    }

    fun initObserver() {
        viewModel.riskRuleLiveData().observe(this.lifecycleOwner, Observer {
            this.updateRiskStatus(it)
        })
        viewModel.recommendFundLiveData().observe(
            this.lifecycleOwner,
            Observer {
                this.updateFund(it)
            })
    }

    private fun updateRiskStatus(rule: FundUserRule?) {
        riskRule = rule
        // riskRule is overwritten before the null check, so a null rule makes
        // isLoadRiskStatusSuccess false but leaves the text and visibility unchanged.
        rule ?: return
        setVisibility(View.VISIBLE)
        binding.tvRiskTest.setText(rule.desc)
        binding.tvRiskTest.setTextColor(
            context.getColor(
                UserLevelUtils.getLevelColorRes(rule.user_level)
            )
        )
    }

    private fun updateFund(fund: Fund?) {
        // The card is shown before the name check, so a fund with a blank name still makes it
        // visible but keeps the previously stored fund and texts.
        setVisibility(View.VISIBLE)
        if (fund?.name.isNullOrBlank()) return
        this.fund = fund
        ViewHelper.applyTextStyle(binding.tvFundName)
        binding.tvFundName?.run {
            setText(this@FundRiskTestView.fund?.name)
        }
        binding.tvTimeInterval?.run {
            text =
                FundFormatUtils.formatTimeInterval(fund?.timeInterval, false)
        }
        updateEarningRate()
    }

    fun initWithVm(vm: FundMainViewModel, lifecycleOwner: LifecycleOwner) {
        this.viewModel = vm
        this.lifecycleOwner = lifecycleOwner
        initObserver()
        initListener()
        requestRiskStatus()
    }

    /**
     * True once a non-null rule has arrived and until resetLoadRiskStatus clears it.
     */
    fun isLoadRiskStatusSuccess(): Boolean {
        return riskRule != null
    }

    fun refreshData() {
        requestRiskStatus()
    }

    fun resetLoadRiskStatus() {
        riskRule = null
    }

    /**
     * Disabling hides the card at once; re-enabling applies whatever visibility was last requested
     * while disabled.
     */
    fun setUIEnabled(enabled: Boolean) {
        this.是否开启 = enabled
        super.setVisibility(if (enabled) {
            最后请求的可见性
        } else {
            View.GONE
        })
    }

    /**
     * Records every request, even while disabled, so it can be applied later by setUIEnabled.
     */
    override fun setVisibility(visibility: Int) {
        最后请求的可见性 = visibility
        super.setVisibility(if (!是否开启) {
            View.GONE
        } else {
            visibility
        })
    }
}
