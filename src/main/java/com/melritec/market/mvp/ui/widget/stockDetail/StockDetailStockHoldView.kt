/*
 * Shows the current counter's holding as a card for a logged-in trade account, with quantity,
 * market value, cost, today's and floating profit, and buttons to share, sell, trade and place
 * orders. The loadData, onTradeTokenAvailable and onWealthSummaryDataUpdate callbacks call
 * refreshVisibility. That method either hides the card, shows a locked placeholder, or looks up
 * the holding and hands it to updateStockHold for rendering. updateStockHold reads the companion
 * flag folded to decide whether it fills the compact folded row or the full detail fields. The
 * stockHold field is shared state read by every click handler and stays null until
 * refreshVisibility has looked it up.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.jakewharton.rxbinding4.view.clicks
import com.melritec.android.mdmarket.export.util.MarketTracker
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.inter.OrderListener
import com.melritec.android.mdtrade.export.service.ExportServiceManager
import com.melritec.android.mdtrade.export.service.MdTradeService
import com.melritec.android.mdtrade.export.service.OrderService
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.android.mdtrade.export.viewmodel.startSell
import com.melritec.common.base.FBaseActivity
import com.melritec.common.dataCenter.utils.AmountFormatter
import com.melritec.common.global.entity.StockHold
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.TradeService
import com.melritec.common.router.service.WealthDataService
import com.melritec.common.router.service.WealthService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.listener.ShareDialogListener
import com.melritec.common.utils.AccountUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.TextViewUtils
import com.melritec.market.R
import com.melritec.market.databinding.StockDetailStockHoldBinding
import com.melritec.market.mvp.ui.widget.stockDetail.base.StockDetailBase
import com.melritec.wealth.dialog.ThirdShareHoldStockDialog
import com.melritec.wealth.util.BlurNumberHelper
import com.melritec.wealth.util.NumberUtils2
import io.reactivex.rxjava3.functions.Consumer
import skin.support.content.res.SkinCompatResources
import unnamed.gone
import unnamed.throttleClick
import unnamed.visible
import unnamed.visibleIf
import java.math.BigDecimal
import java.util.HashMap
import java.util.concurrent.TimeUnit

class StockDetailStockHoldView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0) : BaseStockDetailView(context, attrs, defStyleAttr), OrderListener {
    /**
     * 当前记录的持仓信息
     */
    private var stockHold: StockHold? = null
      /**
     * 记录面板是否展开
     */
    var isExpand: Boolean = false
    /**
     * Services are fetched once at construction and reused by every refresh and click handler.
     */
    val wealthService = ServiceRouter.wealthService()
    /**
     * Consulted with wealthService in refreshVisibility when deciding whether the locked
     * placeholder applies.
     */
    var orderService: OrderService = ExportServiceManager.getInstance()
    var accountService = ServiceRouter.accountService()
    private val binding: StockDetailStockHoldBinding
    /**
     * Set only in updateStockHold from NumberUtils2.hasOptionChance, so the option-chance row and
     * its animation stay off until a holding with non-zero quantity has been rendered.
     */
    private var showOptionChance: Boolean = false

    init {
        // The layout is inflated without attaching and then added explicitly, so binding.root
        // becomes this view's only child.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.stock_detail_stock_hold, this, false)
        addView(binding.root)
        // initView needs binding to be assigned already, so it must stay after the inflate.
        initView()
    }

    private fun handleOptionChanceVisibility() {
        binding.llOptionChance.visibility = if (showOptionChance) View.VISIBLE else View.GONE
    }

    @SuppressLint("CheckResult")
    private fun initView() {
        // The card starts hidden; only refreshVisibility makes it visible, and only for a
        // logged-in trade account.
        visibility = View.GONE
        // 持仓列表间隔
        val drawable = GradientDrawable()
        // The divider spans the screen width, is 8dp tall and uses the skin background colour.
        // SHOW_DIVIDER_MIDDLE puts it only between children, never above the first or below the
        // last.
        drawable.setSize(DensityUtils.getScreenWidth(context),
                8.dp().toInt())
        drawable.setColor(SkinCompatResources.getColor(context, R.color.bg_color))
        binding.llHoldContainer.dividerDrawable = drawable
        binding.llHoldContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

        // 展开按钮
        binding.llExpand.setOnClickListener { v: View? ->
            isExpand = !isExpand
            // Expanding reveals the detail, replays the option-chance animation and sends a
            // tracking event; collapsing only hides the detail and tracks nothing.
            if (isExpand) {
                binding.llExpandDetail.visible()
                updateAnimation()
                MarketTracker
                        .track("持仓卡片", "", iStockDetailInterface.counterId, iStockDetailInterface.stockDetail?.stock_name ?: "", null)
            } else binding.llExpandDetail.gone()
        }

        //设置默认的状态样式
        applyFoldState(folded)
        //折叠展开按钮
        binding.llFold.setOnClickListener {
            // applyFoldState gets the new state before folded is flipped. updateStockHold then
            // reads the flipped value and fills the matching set of fields. The arrow sits at 0
            // degrees when folded and 180 when open.
            applyFoldState(!folded)
            folded = !folded
            updateStockHold()
            binding.ivFoldArrow.rotation = if (folded) 0f else 180f
        }
        // throttleFirst drops taps within one second of an accepted tap, so a double tap opens
        // only one dialog.
        binding.tvShare.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)?.subscribe(object : Consumer<Unit> {
                    override fun accept(t: Unit) {
                        // Sharing needs a holding with a counter id and a quantity whose
                        // toSafeDouble is not 0.0. Otherwise the user gets a toast and no dialog
                        // opens.
                        if (stockHold == null || TextUtils.isEmpty(stockHold!!.counter_id) || stockHold?.quantity?.toSafeDouble() == 0.0) {
                            ToastUtils.showToast(R.string.common_no_data_for_share)
                            return
                        }
                        val shareStockHoldDialog = ThirdShareHoldStockDialog.newInstance(stockHold)
                        //分享埋点
                        shareStockHoldDialog.setShareListener(object : ShareDialogListener {
                            override fun dismiss() {}
                            // The platform is tracked with the counter id, which is read from
                            // stockHold at share time rather than when the dialog was built.
                            override fun share(platform: String) {
                                val params: MutableMap<String, String> = HashMap()
                                params["counterId"] = stockHold!!.counter_id.toString()
                                LbTrackerManager.trackEvent("80000",
                                        97,
                                        platform,
                                        params)
                            }
                        })
                        // The dialog opens only if the host is a FragmentActivity that passes
                        // AccountUtils.isContextValid; otherwise the tap does nothing.
                        if(context is FragmentActivity){
                            if (AccountUtils.isContextValid((context as FragmentActivity))) {
                            shareStockHoldDialog.show((context as FragmentActivity).supportFragmentManager)
                        }
                        }
                    }
                })

                // Share visibility is decided once here from isHoldingVisible and is not
                // recomputed by any refresh in this view.
                binding.tvShare.visibility = if (ServiceRouter.wealthDataService().isHoldingVisible()) View.VISIBLE else View.GONE
        // Selling runs as a chain. Second trade verification succeeds, then a wealth result
        // listener is registered, and on its success startSell runs on the activity-scoped
        // StockDealViewModel. A successful sell re-renders the card, and deal data is reset
        // whatever the outcome. A wealth onFailed does nothing.
        binding.tvSell.throttleClick {
            StockDetailBase.tradeService.showTradeSecondVerify(iStockDetailInterface.fragmentManger, object : TradeService.TradeVerifyListener {
                override fun onSuccess() {
                    wealthService.addWealthResultListener(object : WealthService.WealthResultCallback {
                        override fun onFailed() {
                        }

                        override fun onSuccess() {
                            ViewModelProvider(context as FragmentActivity).get(
                                    StockDealViewModel::class.java).startSell(binding.root.context as FragmentActivity, false) { isSuccess: Boolean, order: Order?, tradeToken: String?, source: Int? ->
                                if (isSuccess) {
                                    updateStockHold()
                                }
                                iStockDetailInterface.resetDealData()
                            }
                        }
                    })
                }

                // The progress dialog covers the verification; the cast means this button needs an
                // FBaseActivity host.
                override fun onStartCheck() {
                    (context as FBaseActivity<*>).showProgress()
                }

                override fun onFinishCheck() {
                    (context as FBaseActivity<*>).dismissProgress()
                }
            })
        }
        // Verification is requested only while trading is unlocked; HoldTradeVerifyListener
        // ignores all three callbacks, so nothing else follows here.
        binding.tvTrade.setOnClickListener { v: View? ->
            if (!StockDetailBase.tradeService.isTradeLocked()) {
                StockDetailBase.tradeService.showTradeSecondVerify(iStockDetailInterface.fragmentManger, HoldTradeVerifyListener())
            }
        }
        binding.tvPlaceOrder.setOnClickListener {
            // Both arguments are null when no holding has been looked up yet.
            ServiceRouter.service(MdTradeService::class.java).openTradeOrder(context, stockHold?.counter_id, stockHold?.available_quantity)
        }
        binding.llOptionChance.throttleClick {
            // Without a holding the tap does nothing; with one it navigates first and then records
            // the click.
            stockHold?.let {
                ServiceRouter.optionChanceRoute(it).navigate()
                NewsTrackReporter.trackClick("行情持仓", "opportunity")
            }
        }
    }

    /**
     * Only visibility changes here: folded hides the expand toggle and shows the six compact
     * income views, and unfolded does the reverse. Their text is filled by updateStockHold.
     */
    private fun applyFoldState(fold: Boolean) {
        if(fold) {
            binding.llExpand.visibility = View.GONE
            binding.tvFoldTodayIncomeTitle.visibility = View.VISIBLE
            binding.tvFoldTodayIncome.visibility = View.VISIBLE
            binding.tvFoldTodayIncomeRatio.visibility = View.VISIBLE

            binding.tvFoldFloatIncomeTitle.visibility = View.VISIBLE
            binding.tvFoldFloatIncome.visibility = View.VISIBLE
            binding.tvFoldFloatIncomeRatio.visibility = View.VISIBLE
        }

        else{
            binding.llExpand.visibility = View.VISIBLE
            binding.tvFoldTodayIncomeTitle.visibility = View.GONE
            binding.tvFoldTodayIncome.visibility = View.GONE
            binding.tvFoldTodayIncomeRatio.visibility = View.GONE

            binding.tvFoldFloatIncomeTitle.visibility = View.GONE
            binding.tvFoldFloatIncome.visibility = View.GONE
            binding.tvFoldFloatIncomeRatio.visibility = View.GONE
        }
    }

    private fun updateAnimation() {
        // Does nothing unless the option-chance row is shown. It picks the night or day asset from
        // accountService.isNightMode, and applySkin calls it so a theme switch reloads the
        // matching asset.
        if (!showOptionChance) return
        val path =
            if (accountService.isNightMode()) OPTION_CHANCE_ANIM_NIGHT else OPTION_CHANCE_ANIM
        binding.lottieOptionChance.setAnimation(path)
        binding.lottieOptionChance.playAnimation()
    }

    /**
     * 是否需要显示 or 隐藏持仓卡片
     */
    private fun refreshVisibility() {
        // Without login or a trade account the card is hidden and stockHold is left as it was.
        if (!StockDetailBase.accountService.isLoggedIn()
                || !StockDetailBase.accountService.isTradeAccount()) {
            visibility = View.GONE
            return
        }

        // The locked placeholder needs all of these: a non-null tradeService, trading unlocked,
        // holdings hidden, and at least one of the four counter checks on wealthService or
        // orderService passing.
        val need_hide_in_case_2 = StockDetailBase.tradeService != null && !StockDetailBase.tradeService.isTradeLocked()
                && StockDetailBase.accountService.isHoldingHidden()
                && (wealthService.isFavorite(iStockDetailInterface.counterId)
                || wealthService.isStockSupported(iStockDetailInterface.counterId)
                || orderService.isCounterOrderable(iStockDetailInterface.counterId)
                || orderService.isStockTradable(iStockDetailInterface.counterId))
        // In the locked case the content and the underlying option view are hidden and stockHold
        // is not refreshed.
        if (need_hide_in_case_2) {
            visibility = View.VISIBLE
            binding.llHoldLocked.visibility = View.VISIBLE
            binding.llHoldContent.visibility = View.GONE
            binding.viewUnderlyingOption.visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            binding.llHoldLocked.visibility = View.GONE
            // The holding is looked up again on every refresh, so the click handlers always see
            // the latest lookup.
            stockHold =
                    wealthService.findWealthStock(iStockDetailInterface.counterId)
            updateStockHold()
            binding.viewUnderlyingOption.setUnderlyingCounterId(iStockDetailInterface.counterId)
        }
    }

    private fun updateStockHold() {
        // A null quantity yields null from the safe call, which is not 0.0, so a holding with no
        // quantity still renders; only a zero value reaches the else branch.
        if (stockHold != null && stockHold!!.quantity?.toSafeDouble() != 0.0) {
            showOptionChance = NumberUtils2.hasOptionChance(stockHold!!)
            handleOptionChanceVisibility()
            // The place-order button is hidden for counters that QuoteUtils.isTradeUnsupported
            // reports.
            binding.tvPlaceOrder.visibility = if (!QuoteUtils.isTradeUnsupported(stockHold!!.counter_id)) View.VISIBLE else View.GONE
            binding.llHoldContent.visibility = View.VISIBLE
            // The detail fields are written only when unfolded; while folded they keep their last
            // text.
            if(!folded) {
                val quantity = AmountFormatter.format(stockHold!!.quantity)
                val quantityDisplay =
                    if (QuoteUtils.isOption(stockHold!!.counter_id) && !TextUtils.isEmpty(quantity)) {
                        context.getString(R.string.market_option_unit, quantity)
                    } else {
                        quantity
                    }
                TextViewUtils.setQuantityText(binding.tvQuantity, quantityDisplay)
                // An empty quantity forces the market value to zero even if value holds a number.
                TextViewUtils.setAmountText(
                    binding.tvMarketValue,
                    if (TextUtils.isEmpty(stockHold!!.quantity)) BigDecimal.ZERO else AmountFormatter.toBigDecimal(stockHold!!.value)
                )
                TextViewUtils.setText(
                    binding.tvCost, AmountFormatter.format(
                        stockHold!!.cost
                    )
                )
            }
            val wealthDataService: WealthDataService = ServiceRouter.wealthDataService()
            val blurNumberHelper: BlurNumberHelper = BlurNumberHelper
            // Index 0 feeds the income view and index 1 the ratio view. Both are read, so the list
            // needs at least two entries.
            val dayPl = wealthDataService.getStockTags(stockHold!!)
            if(folded){
                TextViewUtils.setText(binding.tvFoldTodayIncome,dayPl[0])
                blurNumberHelper.applyBlur(binding.tvFoldTodayIncome,dayPl[0])
                TextViewUtils.setText(binding.tvFoldTodayIncomeRatio,dayPl[1])
                blurNumberHelper.applyBlur(binding.tvFoldTodayIncomeRatio,dayPl[1])

            }else {
                TextViewUtils.setText(binding.tvTodayIncome, dayPl[0])
                blurNumberHelper.applyBlur(binding.tvTodayIncome, dayPl[0])
                TextViewUtils.setText(binding.tvTodayIncomeRatio, dayPl[1])
                blurNumberHelper.applyBlur(binding.tvTodayIncomeRatio, dayPl[1])
                // The background follows the sign of the income text; see isRedColorByValueStr.
                binding.viewTodayIncomeBg.setBackgroundResource(
                    isRedColorByValueStr(
                        stockHold!!.counter_id,
                        dayPl[0]
                    )
                )
                // A returned icon of 0 means no blur icon, so the image is hidden.
                val dayPlBlurImageRes = blurNumberHelper.getBlurIcon(dayPl[0])
                if (dayPlBlurImageRes == 0) {
                    binding.ivTodayIncomeBlur.visibleIf(false)
                } else {
                    binding.ivTodayIncomeBlur.visibleIf(true)
                    binding.ivTodayIncomeBlur.setImageResource(dayPlBlurImageRes)
                }
            }
            // Floating profit follows the same index layout as the day profit: 0 is the amount and
            // 1 is the ratio.
            val stockLabel = ServiceRouter.wealthDataService().getStockLabels(stockHold!!)
            if(folded) {
                TextViewUtils.setText(binding.tvFoldFloatIncome,stockLabel[0])
                blurNumberHelper.applyBlur(binding.tvFoldFloatIncome,stockLabel[0])
                TextViewUtils.setText(binding.tvFoldFloatIncomeRatio,stockLabel[1])
                blurNumberHelper.applyBlur(binding.tvFoldFloatIncomeRatio,stockLabel[1])
            }
            else {
                TextViewUtils.setText(binding.tvFloatIncome, stockLabel[0])
                blurNumberHelper.applyBlur(binding.tvFloatIncome, stockLabel[0])

                TextViewUtils.setText(binding.tvFloatIncomeRatio, stockLabel[1])
                blurNumberHelper.applyBlur(binding.tvFloatIncomeRatio, stockLabel[1])
                binding.viewFloatIncomeBg.setBackgroundResource(
                    isRedColorByValueStr(
                        stockHold!!.counter_id,
                        stockLabel[0]
                    )
                )
                val stockLabelBlurImageRes = blurNumberHelper.getBlurIcon(stockLabel[0])
                if (stockLabelBlurImageRes == 0) {
                    binding.ivFloatIncomeBlur.visibleIf(false)
                } else {
                    binding.ivFloatIncomeBlur.visibleIf(true)
                    binding.ivFloatIncomeBlur.setImageResource(stockLabelBlurImageRes)
                }
            }
        } else {
            // Reached when there is no holding or its quantity is zero; the card itself stays
            // visible.
            binding.llHoldContent.visibility = View.GONE
        }
    }

    /**
     * 数据更新回调，刷新可见性
     */
    override fun onWealthSummaryDataUpdate(meta: Boolean) {
        // Any wealth summary update re-runs the whole visibility and render decision.
        refreshVisibility()
    }

    override fun bindWs() {

    }

    override fun refreshData() {
        // Only releases wealth data; unlike loadData it does not redraw.
        wealthService.releaseWealth()
    }

    override fun onTradeTokenAvailable(isValid: Boolean) {
        // Releases first so that refreshVisibility looks the holding up after the release.
        wealthService.releaseWealth()
        refreshVisibility()
    }

    override fun applySkin() {
        // The base skin is applied first, then the animation is reloaded for the current night
        // mode.
        super.applySkin()
        updateAnimation()
    }

    override fun loadData(counterId: String) {
        // Same release-then-refresh order as onTradeTokenAvailable; the counterId argument is
        // unused and iStockDetailInterface.counterId is read instead.
        wealthService.releaseWealth()
        refreshVisibility()
    }

    /**
     * 获取持仓数据展示的颜色背景
     */
    fun isRedColorByValueStr(counterId: String?, value: String?): Int {
        if (value == null || TextUtils.isEmpty(value)) {
            return R.drawable.bg_stock_detail_hold_nomal
        }
        val isUsMarket = QuoteUtils.isUsStock(counterId)
        if (value.startsWith("+")) {
            if (accountService.isRedRise()) {
                return if (isUsMarket) {
                    R.drawable.bg_stock_detail_hold_red_va
                } else {
                    R.drawable.bg_stock_detail_hold_red
                }
            } else {
                return if (isUsMarket) {
                    R.drawable.bg_stock_detail_hold_green_va
                } else {
                    R.drawable.bg_stock_detail_hold_green
                }
            }
        } else if (value.startsWith("-")) {
            // "--" also starts with "-", so it must be caught here before the sign is treated as a
            // loss.
            if (value == "--") {
                return R.drawable.bg_stock_detail_hold_nomal
            }
            if (accountService.isRedRise()) {
                return if (isUsMarket) {
                    R.drawable.bg_stock_detail_hold_green_va
                } else {
                    R.drawable.bg_stock_detail_hold_green
                }
            } else {
                return if (isUsMarket) {
                    R.drawable.bg_stock_detail_hold_red_va
                } else {
                    R.drawable.bg_stock_detail_hold_red
                }
            }
        }
        return R.drawable.bg_stock_detail_hold_nomal
    }

    /**
     * Passed by the trade button; it reacts to no verification callback.
     */
    private class HoldTradeVerifyListener : TradeService.TradeVerifyListener {
        override fun onStartCheck() {}

        override fun onFinishCheck() {}

        override fun onSuccess() {}
    }

    companion object {
        /**
         * Animation asset names chosen by updateAnimation for day and night mode.
         */
        private const val OPTION_CHANCE_ANIM = "trade_anim_option_chance.json"
        private const val OPTION_CHANCE_ANIM_NIGHT = "trade_anim_option_chance_night.json"
        /**
         * Public and in the companion, so every card instance and outside code share one fold
         * state.
         */
        public var folded=true
    }
}
