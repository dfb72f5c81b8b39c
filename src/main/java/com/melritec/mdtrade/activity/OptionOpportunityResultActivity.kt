/*
 * Shows an option trading opportunity built on a held stock, and lets the user swap the option
 * contract and place the order. The OptionOpportunityData passed in through start is the shared
 * state. initParams reads it, initViews fills the fixed views, and refreshAllViews redraws the
 * contract and price views and re-subscribes quotes for the current optionCounterId. Quote
 * callbacks write the newest price into optionData and queue a throttled redraw through
 * RefreshHandler. Picking another contract in ModifyOptionChanceDialog changes optionData, drops
 * the cached order info and reloads it, and the trade button runs a processor chain whose last
 * step submits the order.
 */
package com.melritec.mdtrade.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.util.ArticleClickListener
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.util.IncomeTagUtils
import com.melritec.android.mdtrade.export.util.MarketConfigManager
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.base.FBaseActivity
import com.melritec.common.dataCenter.utils.AmountFormatter
import com.melritec.common.dialog.CommonWebDialog
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.WealthService
import com.melritec.common.utils.UrlBuilder
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.TextViewUtils
import com.melritec.mdtrade.data.entity.OptionOpportunityData
import com.melritec.mdtrade.dialogs.ModifyOptionChanceDialog
import com.melritec.mdtrade.quote.single.QuoteSingleListener
import com.melritec.mdtrade.quote.single.QuoteSingleSubscriber
import com.melritec.mdtrade.utils.RiskCheckUtils
import com.melritec.trade.R
import com.melritec.trade.databinding.TradeActivityOptionOpportunityResultBinding
import com.melritec.android.mdtrade.export.service.GridOrderServiceHolder
import eventbus.EventBusRegistry
import event.HideEvent
import market.StockNameResolver
import ui.ViewHelper
import java.lang.ref.WeakReference
import lb.push.quote.gateway.QuoteOptionPriceOuterClass
import lb.quote.gateway.OptionDetailResponseOuterClass
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.setOnDebounceClickListener
import unnamed.setVisible

class OptionOpportunityResultActivity : FBaseActivity<BasePresenter<*>>(), QuoteSingleListener {

    private lateinit var binding: TradeActivityOptionOpportunityResultBinding

    private var wealthService: WealthService = ServiceRouter.wealthService()

    /**
     * Replaced each time the contract changes, so only the newest subscriber stays live; onDestroy
     * unsubscribes the last one.
     */
    private var quoteSubscriber: QuoteSingleSubscriber? = null
    private var accountService: AccountService = ServiceRouter.accountService()

    /**
     * A default instance is kept when the intent carries no usable extra; the dialog listener and
     * the quote callbacks change it in place.
     */
    private var optionData = OptionOpportunityData()

    /**
     * Filled only by a successful response for the current counter id and cleared on contract
     * change, so the risk check never gets info that belongs to an earlier contract.
     */
    private var orderStockInfo: OrderStockInfo? = null

    private var stockDealViewModel: StockDealViewModel? = null

    companion object {
        private val TAG = "OptionCombosResultActivity_HK"

        private val EXTRA_DATA = "extra_data"

        /**
         * The extra goes in with putExtra and comes back out through getParcelableExtra in
         * initParams, so the data is read back as a Parcelable.
         */
        fun start(context: Context?, data: OptionOpportunityData) {
            val intent = Intent(context, OptionOpportunityResultActivity::class.java)
            intent.putExtra(EXTRA_DATA, data)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return 0
    }


    override fun initContentView() {
        binding = TradeActivityOptionOpportunityResultBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
    }

    override fun initParams() {
        (intent.getParcelableExtra(EXTRA_DATA) as? OptionOpportunityData)?.let {
            this.optionData = it
        }

        loadStockDealInfo()
    }

    override fun initViews() {
        // Registered here and unregistered in onDestroy, so a posted HideEvent closes this page
        // only while it exists.
        EventBusRegistry.register(this)

        bindClickListeners()

        ViewHelper.applyTextStyle(binding.F)
        ViewHelper.applyTextStyle(binding.s)
        ViewHelper.applyTextStyle(binding.w)
        ViewHelper.applyTextStyle(binding.E)
        ViewHelper.applyTextStyle(binding.x)
        ViewHelper.applyTextStyle(binding.K)
        ViewHelper.applyTextStyle(binding.M)

        // The title, subtitle and several texts below depend on isLongPosition, so the same
        // opportunity reads differently for the two position sides.
        val optionStrategyName = optionData.optionOpportunity.getOpportunityName(
            optionData.isLongPosition
        )
        binding.h.titleBarTitle.text = optionStrategyName

        binding.h.titleBarSubTitle.visibility = View.VISIBLE
        binding.h.titleBarSubTitle.text =
            "${optionData.stockHold?.showName} ${optionData.stockHold?.showCode}"
        binding.r.setCounterId(optionData.stockHold?.counter_id)

        binding.s.text = CommonConst.ORDER_ACTION.getActionText(optionData.optionOpportunity.action)
        binding.s.setTextColor(CommonConst.ORDER_ACTION.color(optionData.optionOpportunity.action))
        binding.w.text = CommonConst.ORDER_ACTION.getActionText(optionData.optionOpportunity.action)
        binding.w.setTextColor(CommonConst.ORDER_ACTION.color(optionData.optionOpportunity.action))

        // Action 1 picks the brand colours and blue images; every other action value picks the
        // cyan and green set.
        if (optionData.optionOpportunity.action == 1) {
            binding.q.setBgColor(R.color.brand_10, R.color.common_color_new_brand)
            binding.k.setImageResource(R.mipmap.trade_down_arrow_round_blue)
            binding.j.setBackgroundResource(R.mipmap.trade_bg_line_circle_blue)
        } else {
            binding.q.setBgColor(R.color.color_cyan_10, R.color.color_cyan_100)
            binding.k.setImageResource(R.mipmap.trade_down_arrow_round_green)
            binding.j.setBackgroundResource(R.mipmap.trade_bg_line_circle_green)
        }
        binding.O.setText(
            optionData.optionOpportunity.getActionDes(
                optionData.isLongPosition
            )
        )

        binding.y.setTextColor(accountService.getHighlightColor())
        binding.z.text = optionData.stockHold?.showCode

        // The resolver's title resource is used as a format string, and the formatted held
        // quantity is its argument.
        TextViewUtils.setText(binding.A, context.getString(
            StockNameResolver.resolve(optionData.stockHold?.counter_id)
                .titleResId(), AmountFormatter.format(optionData.stockHoldCalQty)
        ))
        binding.t.text = CommonConst.ORDER_ACTION.getActionText(optionData.optionOpportunity.action)
        binding.t.setTextColor(CommonConst.ORDER_ACTION.color(optionData.optionOpportunity.action))
        binding.F.text = optionData.optionOpportunity.getOpportunitySubTitle(
            optionData.isLongPosition
        )

        val tipDesc = optionData.optionOpportunity.getNoticeTip(
            optionData.isLongPosition,
            optionData.stockHoldCalQty
        )
        // The tip view is hidden when getNoticeTip returns null or an empty string.
        if (TextUtils.isEmpty(tipDesc)) {
            binding.P.setVisible(false)
        } else {
            binding.P.setVisible(true)
            binding.P.text = tipDesc
        }
        // Runs last so the visibility, contract and price views, and the quote subscription, all
        // start from the optionData read in initParams.
        refreshAllViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        quoteSubscriber?.unsubscribe()
        EventBusRegistry.unregister(this)
        // Drops any queued refresh so no redraw is delivered after the activity is gone.
        refreshHandler.removeCallbacksAndMessages(null)
    }


    private fun subscribeQuote() {
        // The old subscription is closed first so two subscribers never push prices for different
        // contracts at once.
        quoteSubscriber?.unsubscribe()
        quoteSubscriber = QuoteSingleSubscriber(optionData.optionCounterId, this)
        quoteSubscriber?.init()
        quoteSubscriber?.subscribe()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideEvent(event: HideEvent?) {
        finish()
    }

    /**
     * The two view groups are exclusive. isSelectOption starts from the intent data and becomes
     * true once a contract is picked in the dialog.
     */
    private fun setOptionViewsVisibility() {
        if (optionData.isSelectOption) {
            binding.b.setVisible(false)
            binding.e.setVisible(true)
            binding.k.setVisible(true)
            binding.c.setVisible(true)
        } else {
            binding.b.setVisible(true)
            binding.e.setVisible(false)
            binding.k.setVisible(false)
            binding.c.setVisible(false)
        }
    }

    private fun bindClickListeners() {
        binding.l.setOnDebounceClickListener { showModifyDialog() }
        binding.m.setOnDebounceClickListener { showModifyDialog() }
        binding.f.setOnDebounceClickListener { showOptionWebDialog() }
        binding.n.setOnDebounceClickListener { showOptionWebDialog() }
        binding.g.setOnDebounceClickListener { showCheckTradeRisKDialog() }
    }

    /**
     * A push within the 300 ms window adds nothing to the queue. For example, pushes at 0, 100 and
     * 250 ms produce a single redraw at about 300 ms that shows the 250 ms price.
     */
    private val MSG_REFRESH = 1003
    private val REFRESH_DELAY_MS = 300L

    private val refreshHandler = RefreshHandler(this)

    /**
     * Nested rather than inner, and holding only a WeakReference, so a queued message does not
     * keep the activity alive. If the activity has been collected, the message does nothing.
     */
    class RefreshHandler(activity: OptionOpportunityResultActivity) :
        Handler(Looper.getMainLooper()) {
        val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityRef.get()
            activity?.updatePriceViews()
        }
    }

    private fun scheduleRefresh() {
        if (!isDestroyed && !isFinishing) {
            // The hasMessages check merges bursts into one pending redraw, and the destroyed and
            // finishing checks stop new work on a closing page.
            if (!refreshHandler.hasMessages(MSG_REFRESH)) {
                refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY_MS)
            }
        }
    }

    /**
     * Order matters: visibility first, then view contents, then a fresh quote subscription for the
     * current counter id.
     */
    private fun refreshAllViews() {
        setOptionViewsVisibility()
        updateContractViews()
        updatePriceViews()
        subscribeQuote()
    }

    private fun submitOrder() {
        val dealInfoBean = DealInfoBean()
        // Without a selected option counter there is nothing to trade, so no deal page opens.
        val counterId = optionData.optionCounterId ?: return
        dealInfoBean.counterId = counterId
        dealInfoBean.inputQty = optionData.optionQty
        dealInfoBean.orderAction = optionData.optionOpportunity.action
        dealInfoBean.dealType = ""
        dealInfoBean.pageTag = CommonConst.PageTags.OPTION_OPPORTUNITY

        GridOrderServiceHolder
            .openQuickDeal(dealInfoBean)
            .navigation()
    }

    private fun showModifyDialog() {
        val dialog = ModifyOptionChanceDialog.newInstance(optionData)
        // Only the contract fields are copied from the dialog's choice; the stock, quantity and
        // opportunity stay as they were.
        dialog.setOnOptionSelectedListener { data ->
            optionData.optionCounterId = data.optionCounterId
            optionData.strikePrice = data.strikePrice
            optionData.contractDirection = data.contractDirection
            optionData.expireDate = data.expireDate
            optionData.optionLastDone = data.optionLastDone
            optionData.isSelectOption = true
            // The cached info is cleared before the reload so a risk check started during the
            // request sees no info rather than the old contract's.
            orderStockInfo = null
            loadStockDealInfo()
            refreshAllViews()
        }
        dialog.show(supportFragmentManager, "OptionChanceDialog_HK")
    }

    private fun loadStockDealInfo() {
        // The view model is scoped to this activity, so repeated calls return the same instance.
        stockDealViewModel = ViewModelProvider(context as FragmentActivity).get(
            StockDealViewModel::class.java
        )
        // With no counter id the view model is still obtained but no request is sent.
        val counterId = optionData.optionCounterId ?: return
        stockDealViewModel?.requestOrderStockInfo(counterId) { isSuccess, orderStockInfo, errorMessage ->
            if (isSuccess) {
                // A late reply for a previous contract is discarded. For example, if A is picked,
                // then B, and A's reply arrives after that, A's reply is ignored because
                // optionCounterId is now B.
                if (orderStockInfo != null && counterId == optionData.optionCounterId) {
                    this.orderStockInfo = orderStockInfo
                }
            } else {
                LogUtils.i(TAG, "   get order info in error.")
            }
        }
    }

    private fun showOptionWebDialog() {
        val params = java.util.HashMap<String, String?>()
        // The opportunity's sample suffix and the lower-cased position string are appended as
        // query parameters to the sample URL.
        params["type"] =
            optionData.optionOpportunity.sampleUrlEnding
        params["position"] = optionData.positionStr.lowercase()

        CommonWebDialog.create(
            UrlBuilder.appendParams(
                CommonConst.CommonUrls.OPTION_SAMPLE_URL,
                params
            )
        ).show(supportFragmentManager)
    }

    override fun onWsOptionDetail(t: QuoteOptionPriceOuterClass.QuoteOptionPrice?) {
        // Null pushes and pushes for other counters are ignored, and only the last price is
        // stored. The redraw goes through the throttle and not straight to the views.
        if (t == null) {
            return
        }

        if (t.counterId == optionData.optionCounterId) {
            optionData.optionLastDone = t.lastDone
            scheduleRefresh()
        }
    }

    override fun onOptionDetailInitiated(optionDetailResponse: OptionDetailResponseOuterClass.OptionDetailResponse?) {
        super.onOptionDetailInitiated(optionDetailResponse)
        // This is the initial snapshot path. A null response passes this check only when
        // optionCounterId is also null, and then lastDone becomes null and the placeholder is
        // shown.
        if (optionDetailResponse?.counterId != optionData.optionCounterId) {
            return
        }

        optionData.optionLastDone = optionDetailResponse?.lastDone
        scheduleRefresh()
    }

    private fun updatePriceViews() {
        // The placeholder string shows when no last price is known yet.
        TextViewUtils.setTextOrPlaceholder(
            binding.H,
            optionData.optionLastDone,
            R.string.common_text_placeholder
        )
        val effectPriceDes = optionData.optionOpportunity.getPriceIncomeDes(optionData)
        binding.K.text = effectPriceDes.first
        binding.L.text = effectPriceDes.second
        val effectPriceRiseFall = optionData.optionOpportunity.getPriceIncome(optionData)
        // The rise/fall view is hidden when the computed text is null or empty, and otherwise it
        // uses the account's highlight colour.
        if (TextUtils.isEmpty(effectPriceRiseFall)) {
            binding.B.setVisible(false)
        } else {
            binding.B.setTextColor(accountService.getHighlightColor())
            binding.B.setVisible(true)
            binding.B.text = effectPriceRiseFall
        }
    }

    override fun onPause() {
        super.onPause()
        // Wealth refreshing is switched on in onResume and off in onPause, so it runs only while
        // this page is in the foreground.
        wealthService.setWealthRefreshing(false)
    }

    override fun onResume() {
        super.onResume()
        wealthService.setWealthRefreshing(true)
    }


    private fun updateContractViews() {
        val stockHold = optionData.stockHold
        // The name is the stock code, a space, and the direction text. With no held stock the code
        // part is empty and the name begins with the space.
        var contractName =
            (stockHold?.showCode ?: "") + " " + CommonConst.OPTION_CONTRACT_DIRECTION.text(
                optionData.contractDirection
            )
        // Before a contract is picked only the name is shown. After a pick, the codes, the maximum
        // quantity and the effect texts are filled as well.
        if (!optionData.isSelectOption) {
            binding.x.text = contractName
        } else {
            binding.E.text = contractName
            binding.D.text = optionData.optionShowCode
            binding.J.text = getString(
                R.string.trade_max_s,
                IncomeTagUtils.formatQty(optionData.optionQty, false)
            )
            binding.u.text = optionData.optionShowCode2
            binding.v.text = IncomeTagUtils.formatQty(optionData.optionQty)

            val effectDesCombine = optionData.optionOpportunity.getEffectDes(optionData)
            binding.M.text = effectDesCombine.first
            binding.N.text = effectDesCombine.second
            binding.s
        }
    }


    fun showCheckTradeRisKDialog() {
        // The builder carries the counter id and the cached order info, which may be null if
        // loading has not finished or has failed.
        val canTradeChecker =
            ArticleClickListener.Builder(this)
        canTradeChecker.setCounterId(optionData.optionCounterId)
        canTradeChecker.setOrderStockInfo(orderStockInfo)
        val processorChain = ArticleClickListener()
        processorChain.addProcessor(RiskCheckUtils.Processor())
        // Added after RiskCheckUtils.Processor, so submitting the order is the step placed after
        // the risk check in the chain.
        processorChain.addProcessor(object : MarketConfigManager {
            override
            fun process(
                dialogRequest: ArticleClickListener.Builder,
                processor: MarketConfigManager
            ) {
                submitOrder()
            }
        })
        processorChain.process(canTradeChecker, processorChain)
    }

}
