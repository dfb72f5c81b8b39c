/*
 * Hosts the current capital account view in the trade panel, wires account switching and click
 * tracking, and shows an untradable dialog for restricted stocks. initViews reads the view's tag
 * to decide create-DCA mode, configures the inner account view from iDealStockInterface, and
 * routes account switches to onCapitalAccountSwitch. That method refetches order stock info before
 * it tells mWatcher about the new account. onFetchOrderStockInfo and reOpenQuickDealFragment both
 * lead to showRestrictedDialog. Subclasses can supply a different layout through layoutRes.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.melritec.android.mdtrade.export.manger.TradableCheckHelper
import com.melritec.android.mdtrade.export.view.CurrentCapitalAccountView
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.TradeService
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.core.uitls.NumberUtils
import com.melritec.trade.R

open class DealCapitalAccountView(context: Context, attrs: AttributeSet?) : DealStockBaseView(context, attrs) {
    private val currentCapitalAccount: CurrentCapitalAccountView by bindView(R.id.current_capital_account)
    private val viewDividerVertical: View by bindView(R.id.view_curr_capital_account_vertical_divider)
    /**
     * Resolved once at construction from ServiceRouter and exposed read-only through
     * mAccountService.
     */
    private val accountService: AccountService = ServiceRouter.instance.accountService()

    /**
     * Becomes true only in initViews, when the view tag equals SOURCE_CREATE_DCA, and is then
     * handed to setNeedGoneFromOutside.
     */
    private var isCreateDca = false

    /**
     * Inflates with attachToRoot true, so the bindView lookups above resolve against these
     * inflated children when first accessed.
     */
    init {
        LayoutInflater.from(context).inflate(layoutRes, this, true)
    }

    /**
     * Read from the init block while the base class is still constructing, before subclass
     * properties are initialized, so an override should return a constant resource id.
     */
    open val layoutRes: Int
        get() = R.layout.market_deal_capital_account

    override fun initViews() {
        val tagNew = tag
        // Any tag other than the SOURCE_CREATE_DCA string leaves isCreateDca false.
        if (null != tagNew && TextUtils.equals(tagNew as String, SOURCE_CREATE_DCA)) {
            isCreateDca = true
        }
        currentCapitalAccount.tvName.setTypeface(null, Typeface.BOLD)
        currentCapitalAccount.setNeedGoneFromOutside(false, isCreateDca)
        // Passes the child manager to the account view; onFetchOrderStockInfo passes it again once
        // order stock info arrives.
        currentCapitalAccount.setParameter(iDealStockInterface.getChildManager())
        currentCapitalAccount.setOnCapitalAccountSwitchLinstener {
            onCapitalAccountSwitch(it)
        }
        currentCapitalAccount.setOnAccountClickListener {
            // A separate tag key names the hosting screen and picks the tracking labels; a null or
            // unrecognised flag sends no event, but the watcher is still notified.
            val accountTag = getTag(R.id.id_trade_account_change)
            if (accountTag != null) {
                val flag = accountTag as String
                if (TextUtils.equals(flag, SOURCE_OPTION_LIST)) {
                    NewsTrackReporter.trackClick("期权链", "账户切换")

                } else if (TextUtils.equals(flag, SOURCE_DEAL_STOCK)) {
                    NewsTrackReporter.trackClick("交易大厅", "账户切换按钮")
                } else if (TextUtils.equals(flag, SOURCE_MODE_NORMAL)) {
                    NewsTrackReporter.trackClick("下单抽屉", "账户切换按钮")
                } else if (TextUtils.equals(flag, SOURCE_MODE_INTRADAY)) {
                    NewsTrackReporter.trackClick("日内融", "账户切换按钮")
                }
            }
            mWatcher.onAccountClick()
        }


        // When the switch is hidden, the lock state is not applied; otherwise a locked account
        // disables changing.
        if (iDealStockInterface.isHideAccountSwitch()) {
            currentCapitalAccount.setShowAccountSwitch(false)
        } else {
            currentCapitalAccount.setAccountCanChange(!iDealStockInterface.isAccountLocked())
        }
    }

    override fun onFetchOrderStockInfo() {
        currentCapitalAccount.setParameter(iDealStockInterface.getChildManager())
        // The restricted dialog is shown here only when the interface asks for a tradable check.
        if (iDealStockInterface.shouldCheckTradable()) {
            showRestrictedDialog()
        }
    }

    override fun reOpenQuickDealFragment() {
        showRestrictedDialog()
    }

    /**
     * Returns early in mirror mode, and does nothing when orderStockInfo is null or the stock
     * supports trading.
     */
    private fun showRestrictedDialog() {
        if (iDealStockInterface.isMirror()) {
            return
        }

        val orderStockInfo = iDealStockInterface.orderStockInfo
        if (orderStockInfo != null && !orderStockInfo.isSupport_trade()) {
            TradableCheckHelper.showUntradableDialog(orderStockInfo.restricted, context, object : TradeService.TradeUiCallback {

                override fun showProgress() {

                }

                override fun dismissProgress() {

                }

                // Parses gouds into the bean's orderAction, then asks the watcher to switch the
                // deal direction with false; the other callbacks are left empty.
                override fun onSelectStock(counterId: String?, name: String?, gouds: String?) {
                    iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.orderAction = NumberUtils.parseInt(gouds)
                    mWatcher?.switchDealDirection(false)
                }

                override fun onCloseDealActivity() {

                }
            }, iDealStockInterface.getDealInfo().counterId, iDealStockInterface.getDealInfo().stockName, iDealStockInterface.getChildManager())
        }
    }


    /**
     * Clears lastSetDefaultCardsCounterId before the refetch and returns without a request when
     * counterId is null. Only a needOpenDealStock of true makes the watcher switch accounts,
     * resets deductions_card_changed and calls refreshByDataCenter; otherwise the switch is not
     * propagated.
     */
    private fun onCapitalAccountSwitch(capitalAccountItem: CapitalAccountItem) {
        val iDealStockViewModel = iDealStockInterface.getDealViewModel()
        iDealStockViewModel?.getDealInfoBean()?.lastSetDefaultCardsCounterId = ""
        val counterId = iDealStockInterface.counterId ?: return
        iDealStockViewModel?.requestOrderStockInfo(counterId) { needOpenDealStock, _, _ ->
            if (needOpenDealStock) {
                mWatcher?.switchCapitalAccount(capitalAccountItem)
                iDealStockViewModel.getDealInfoBean().deductions_card_changed = false
                iDealStockViewModel.refreshByDataCenter()
            }
        }
    }

    fun setAccountEnableChange(enableChange: Boolean) {
        currentCapitalAccount.setAccountCanChange(enableChange)
    }

    /**
     * Returns the inner account view's visibility constant (VISIBLE, INVISIBLE or GONE).
     */
    fun geCapitalAccountVisibility(): Int {
        return currentCapitalAccount.visibility
    }


    /**
     * Sets the vertical divider to VISIBLE or GONE.
     */
    public fun setDividerVerticalMargin(isShow: Boolean) {
        viewDividerVertical.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    val mAccountService: AccountService
        get() = accountService

    /**
     * Tag values compared in initViews (view tag) and in the account click listener
     * (id_trade_account_change tag).
     */
    companion object {
        const val SOURCE_CREATE_DCA = "create_dca"
        const val SOURCE_OPTION_LIST = "option_list"
        const val SOURCE_DEAL_STOCK = "deal_stock"
        const val SOURCE_MODE_NORMAL = "mode_normal"
        const val SOURCE_MODE_INTRADAY = "mode_intraday"
    }
}
