/*
 * A top title bar for the trade screen that shows the current stock's code and name, a back button
 * and a right-side icon. It reads its state from iDealStockInterface and reports user actions to
 * mWatcher. initViews and onFetchOrderStockInfo redraw the title through resetContent, which feeds
 * refreshCodeNameTitle. Tapping the title opens a stock chooser bottom sheet. On a pick, the
 * callback either switches the counter id in the view model and watcher or, for the same stock,
 * only updates the order direction.
 */
package com.melritec.mdtrade.widget.normal

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import appcontext.AppContextHolder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding4.view.clicks
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.TradeService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.core.uitls.TextViewUtils
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.trade.R
import com.melritec.trade.databinding.MarketDealTopTitleBinding
import chooser.StockChooser
import prefs.AppPreferences
import java.util.concurrent.TimeUnit
import skin.support.content.res.SkinCompatResources

/**
 * 交易页顶部
 */
class DealTopTitleView(context: Context, attributeSet: AttributeSet?) :
    DealStockBaseView(context, attributeSet) {

    /**
     * While true, initViews leaves the view's visibility alone, so a host that called
     * setOutVisiable keeps control of showing or hiding the bar.
     */
    private var outVisible = false
    private val binding: MarketDealTopTitleBinding
    private val accountService: AccountService

    init {
        binding = MarketDealTopTitleBinding.inflate(LayoutInflater.from(context), this)
        accountService = ServiceRouter.instance.accountService()
        binding.ivRight.setOnClickListener { v: View? ->
            ServiceRouter.instance.titleRightPage().navigation()
        }
        // The leave dialog appears at most three times in total, counted in preferences. It only
        // appears when the interface asks for it, the stock is not an option and the user is
        // logged in; otherwise back is pressed on the hosting Activity, if there is one.
        binding.ivBack.setOnClickListener { _: View ->
            val account = AppPreferences.getLeaveTipCount()
            if (iDealStockInterface?.needLeaveTip() == true && account < 3 && !QuoteUtils.isOption(iDealStockInterface?.counterId) && (accountService.isLoggedIn())) {
                SessionUtils.showLeaveDialog(context)
                AppPreferences.setLeaveTipCount(account + 1)
            } else {
                val activity = if (context is Activity) context else null
                activity?.onBackPressed()
            }
        }
        // throttleFirst ignores further taps within one second of the first, so quick repeated
        // taps cannot open several chooser sheets at once.
        binding.tvStockNameCode.clicks()
            .throttleFirst(1L, TimeUnit.SECONDS)?.subscribe {
                mWatcher?.onOpenStockSelect()
                showDealStockSelectDialogFragment(
                    iDealStockInterface?.childManager,
                    1001,
                    "trade",
                    false
                )
                LbTrackerManager.trackEvent(
                    "70000", 16,
                    if (StringUtils.isEmpty(iDealStockInterface?.counterId)) "" else iDealStockInterface?.counterId
                )
            }
        TextViewUtils.applyStyle(binding.tvStockNameCode)

    }

    /**
     * Visibility follows needShowTopTitle only while outVisible is false; a missing interface
     * hides the bar.
     */
    override fun initViews() {
        resetContent()
        if (!outVisible) {
            visibility = if (iDealStockInterface?.needShowTopTitle() == true) View.VISIBLE else View.GONE
        }
    }

    override fun onFetchOrderStockInfo() {
        resetContent()
    }

    fun outInitView() {
        initViews()
    }

    /**
     * A locked stock makes the title disabled and drawn at 30% alpha, while a combination order
     * disables it but keeps full opacity and drops the change-stock arrow.
     */
    fun refreshCodeNameTitle(counterId: String?, stockName: String?) {
        if (iDealStockInterface?.isStockLocked() != true) {
            binding.tvStockNameCode.setEnabled(iDealStockInterface?.isCombinationOrder() != true)
        } else {
            binding.tvStockNameCode.setEnabled(false)
        }
        if (iDealStockInterface?.isStockLocked() == true) {
            binding.tvStockNameCode.setAlpha(0.3f)
        } else {
            binding.tvStockNameCode.setAlpha(1.0f)
        }
        //合并订单则没有小箭头
        if (iDealStockInterface?.isCombinationOrder() == true) {
            binding.tvStockNameCode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            binding.tvStockNameCode.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.mipmap.trade_change_stock,
                0
            )
        }
        // Text is chosen in order: a prompt for an empty counter id, then the combination name,
        // then the option's underlying code with the single-leg label, else code and name.
        if (TextUtils.isEmpty(counterId)) {
            binding.tvStockNameCode.setText(R.string.market_please_select_stock)
        } else if (iDealStockInterface?.isCombinationOrder() == true) {
            binding.tvStockNameCode.text =
                iDealStockInterface?.dealInfo?.optionStrategyLeg?.combine_name
        } else if (QuoteUtils.isOption(counterId)) {
            val symbol = QuoteUtils.getCode(iDealStockInterface?.orderStockInfo?.stock_contract?.underlying_counter_id)
            val single = context.getString(R.string.trade_single_leg)
            binding.tvStockNameCode.text = "$symbol $single"
        } else {
            // Only the name part is recolored: for code "ABCD" the string is "ABCD Name" and the
            // span runs from index 4 to the end, covering " Name".
            val s = "${QuoteUtils.getCode(counterId)} $stockName"
            val span = SpannableString(s)
            span.setSpan(
                ForegroundColorSpan(
                    SkinCompatResources.getColor(
                        AppContextHolder.getContext(),
                        R.color.text_color_2
                    )
                ), QuoteUtils.getCode(counterId).length, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.tvStockNameCode.text = span
        }
    }

    fun resetContent() {
        refreshCodeNameTitle(iDealStockInterface?.counterId, iDealStockInterface?.stockName)
    }

    fun setOutVisiable() {
        outVisible = true
    }

    /**
     * The top padding is replaced with the status bar height and the other paddings are kept, so
     * repeated calls do not stack.
     */
    fun setStatusBarPaddingTop() {
        setPadding(
            paddingLeft,
            QMUIStatusBarHelper.getStatusbarHeight(context),
            paddingRight,
            paddingBottom
        )
    }

    /**
     * 显示股票选择对话框
     */
    fun showDealStockSelectDialogFragment(
        fragmentManager: FragmentManager?,
        switchType: Int,
        search_src: String, select_edit: Boolean
    ) {
        // A null or destroyed manager is skipped because showing a fragment on it would fail. Any
        // exception while routing, casting or showing the sheet is printed and swallowed.
        if (fragmentManager == null) return
        try {
            if (fragmentManager.isDestroyed) return
            val fragment =
                ServiceRouter.instance.stockChooseDialogRoute(switchType, search_src, select_edit).navigation() as BottomSheetDialogFragment
            fragment.show(fragmentManager, "")
            // The callback is attached only when the routed fragment implements StockChooser;
            // otherwise the sheet still shows, but picks are not reported to this view.
            if (fragment is StockChooser) {
                fragment.setTradeUiCallback(object : TradeService.TradeUiCallback {
                    override fun dismissProgress() {
                        mWatcher?.hideLoading()
                    }

                    override fun onCloseDealActivity() {
                        mWatcher?.onActivityFinish()
                        fragment.dismiss()
                    }

                    // The current id is read before anything changes so it can be compared with
                    // the pick. A different id (ignoring case) resets the view model data and
                    // switches the counter through the view model and watcher. The same id only
                    // sets orderAction from the direction parsed as an int and asks the watcher to
                    // switch the direction.
                    override fun onSelectStock(counterId: String?, stockName: String?, direction: String?) {
                        val currentCounterId: String? = iDealStockInterface?.dealViewModel?.getDealInfoBean()?.counterId
                        refreshCodeNameTitle(counterId, stockName)
                        if (!currentCounterId.equals(counterId, ignoreCase = true)) {
                            mWatcher?.beforeSwitchCounterId(currentCounterId)
                            iDealStockInterface?.dealViewModel?.resetData()
                            iDealStockInterface?.dealViewModel?.getDealInfoBean()?.switchCounterId(
                                counterId,
                                stockName,
                                direction
                            )
                            mWatcher?.clearData()
                            mWatcher?.switchCounterId(counterId, stockName, direction)
                        } else {
                            iDealStockInterface?.dealViewModel?.getDealInfoBean()?.orderAction =
                                NumberUtils.parseInt(direction)
                            mWatcher?.switchDealDirection(false)
                        }
                        fragment.dismiss()
                    }

                    override fun showProgress() {
                        mWatcher?.showLoading()
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val NEED_SHOW_QUICK_COUNT = 2
    }
}
