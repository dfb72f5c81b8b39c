/*
 * Provides the base for the order type selector of a deal form, with subclasses supplying the
 * layout and how the current type is shown. showDealType fills mDealTypeList, groups the items and
 * opens a bottom dialog. When the session is restricted, only limit orders stay selectable, and
 * some picks need a session confirmation first. The chosen type goes through dispatchDealType,
 * which either navigates to another order page or updates the view model, notifies the watcher and
 * records a tracking event. Default fills and capital account switches go through setDealType,
 * which respects the lock, while a counter switch clears the stored type.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import guide.NightGuideManager
import com.melritec.android.mdmarket.export.entity.PopupListItemBean2
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.android.mdtrade.export.manger.tenants.CapitalAccountManager
import com.melritec.android.mdtrade.export.service.GridOrderServiceHolder
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.AccountUtils
import com.melritec.core.uitls.ActivityUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.mdtrade.dialogs.OrderTypeDescribeBottomDialog
import com.melritec.mdtrade.dialogs.OrderTypeSelectBottomDialog
import com.melritec.mdtrade.fragment.OnOrderTypeSelectListener
import com.melritec.mdtrade.utils.AdditionOrderTypeUtils
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.trade.R
import dealtype.DealTypeChecker

abstract class DealTypeBaseView(context: Context, attrs: AttributeSet?) :
    DealStockBaseView(context, attrs) {

    /**
     * Holds the items from the most recent showDealType; applyDealTypeSelection marks them and
     * hands them to the describe dialog, so the list stays empty until the popup has been opened
     * once.
     */
    protected val mDealTypeList: ArrayList<PopupListItemBean2> = arrayListOf()

    private val mAccountService =
        ServiceRouter.instance.accountService()

    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
    }

    abstract fun getLayoutId(): Int

    /**
     * An empty or null counter id disables the selector; the type display is refreshed either way.
     */
    override fun initViews() {
        if (TextUtils.isEmpty(iDealStockInterface.getCounterId())) {
            setSwitchEnable(false)
        }
        refreshDealTypeShow()
    }

    open fun isQuickDeal(): Boolean {
        return false
    }

    override fun onDealTypeChange(isChangeByManual: Boolean) {
        refreshDealTypeShow()
    }

    override fun fillDefaultValue(dealFillOriginData: DealFillOriginData?) {
        super.fillDefaultValue(dealFillOriginData)
        // An incoming type is applied only when it differs; setDealType still ignores null, empty
        // and locked cases.
        if (isDealTypeChanged(dealFillOriginData?.dealType)) {
            setDealType(dealFillOriginData?.dealType)
        }
    }

    // True when the given type differs from either the observed or the stored deal type
    private fun isDealTypeChanged(dealType: String?): Boolean {
        // Without an interface every type counts as changed. Because the two tests are ORed, a
        // type that matches the LiveData but not the stored DealInfoBean still counts as a change.
        val dealStockInterface = iDealStockInterface ?: return true
        val currentDealType = dealStockInterface.getDealViewModel()?.getDealTypeLiveData()?.value
        return dealType != currentDealType
                || dealType != iDealStockInterface.getDealInfo().dealType
    }

    abstract fun refreshDealTypeShow()

    /**
     * Re-picking the same type (case-insensitive) is ignored unless the type is directional,
     * because the directional branch can still change the order action.
     */
    private fun dispatchDealType(selectDealType: String, direction: Int) {
        val dealInfoBean = iDealStockInterface.getDealInfo()
        val dealStockViewModel = iDealStockInterface.getDealViewModel()
        val changed = !selectDealType.equals(dealInfoBean.dealType, true)
        if (!changed && !DealVisibilityUtils.isDirectionalDealType(selectDealType)) {
            return
        }
        // LIT on the default channel opens a separate order page and leaves this form's view model
        // untouched.
        if ("LIT".equals(selectDealType, true)
            && CapitalAccountManager.getInstance().isDefaultChannel()
        ) {
            GridOrderServiceHolder.openLitOrder(
                dealInfoBean.counterId,
                dealInfoBean.stockName,
                dealInfoBean.orderAction
            ).navigation()
        } else if (isQuickDeal()) {
            // Types that quick deal cannot handle open the full quick deal page with a clone
            // carrying the chosen type and direction and force_only_rth cleared, so this form's
            // own info is unchanged. Supported types are updated in place.
            if (!AdditionOrderTypeUtils.isQuickDealSupported(selectDealType)) {
                val dealInfo = dealInfoBean.clone() as DealInfoBean
                dealInfo.dealType = selectDealType
                LogUtils.debug("QuickDealView", "selectDealTypeItem dealType: $selectDealType")
                dealInfo.orderAction = direction
                dealInfo.force_only_rth = null
                GridOrderServiceHolder.openQuickDeal(dealInfo).navigation()
            } else {
                dealStockViewModel?.updateDealType(selectDealType)
                mWatcher?.onDealTypeChange(true)
            }
        } else {
            // The direction is set before the type, so the watcher's switchDealDirection sees the
            // new action before onDealTypeChange runs.
            if (DealVisibilityUtils.isDirectionalDealType(selectDealType)) {
                dealStockViewModel?.setOrderAction(direction)
                mWatcher?.switchDealDirection(true)
            }
            dealStockViewModel?.updateDealType(selectDealType)
            mWatcher?.onDealTypeChange(true)
            applyDealTypeSelection(selectDealType, direction)
        }
        // Every branch that gets past the early return is tracked, navigation branches included.
        val params = HashMap<String, String>()
        params["market_code"] = QuoteUtils.getMarket(dealInfoBean.counterId).uppercase()
        LbTrackerManager.trackEvent(
            "70000",
            1,
            "${DealTypeChecker.getTrackType(selectDealType)}",
            params
        )
    }

    private fun applyDealTypeSelection(selectDealType: String, direction: Int) {
        // Marking selections and the guide apply only to directional types when selection is
        // enabled.
        if (!DealVisibilityUtils.isDirectionalDealType(selectDealType) || iDealStockInterface.isDealTypeSelectDisabled()) {
            return
        }
        mDealTypeList.forEach {
            if (it == null) {
                return@forEach
            }
            // An item is selected only when both value and direction match, e.g. direction 1
            // matches only an item whose direction string is "1".
            val selected = (it.value.toString() == selectDealType) && it.direction == direction.toString()
            it.isSelect = selected

        }
        // The guide flag is cleared only after the dialog is requested, so an invalid context
        // leaves it for a later attempt.
        if (NightGuideManager.shouldShowOrderTypeGuide() && AccountUtils.isContextValid(context)
        ) {
            showOrderTypeDiscribeBottomDialog(
                iDealStockInterface.getChildManager(),
                mDealTypeList,
                iDealStockInterface.getCounterId()
            )
            NightGuideManager.setShowOrderTypeGuide(false)
        }
    }

    private fun setDealType(dealType: String?) {
        if (iDealStockInterface == null || TextUtils.isEmpty(dealType) || dealType == null) {
            return
        }

        // A locked type ignores defaults; the watcher is told the change was not manual.
        if (iDealStockInterface.isDealTypeLocked()) {
            return
        }
        iDealStockInterface.getDealViewModel()?.updateDealType(dealType)
        mWatcher?.onDealTypeChange(false)
    }

    override fun initViewModelObserver(
        stockDealViewModel: StockDealViewModel?,
        lifecycleOwner: LifecycleOwner
    ) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)
        // Every value emitted by the deal type LiveData is reported to the watcher as a non-manual
        // change.
        stockDealViewModel?.getDealTypeLiveData()?.observe(lifecycleOwner) {
            mWatcher.onDealTypeChange(false)
        }

    }

    abstract fun setSwitchEnable(switchEnable: Boolean)

    override fun switchCapitalAccount(capitalAccountItem: CapitalAccountItem?) {
        // A new capital account resets the type to the utilities' default for the current view
        // model, subject to the lock.
        setDealType(AdditionOrderTypeUtils.getDefaultDealType(iDealStockInterface?.getDealViewModel()))
    }

    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        // Only clears the stored type, so the next default fill for the new counter differs from
        // it and is applied.
        val dealInfoBean = iDealStockInterface.getDealInfo() ?: return
        dealInfoBean.dealType = null
    }

    fun getMAccountService(): AccountService {
        return mAccountService
    }

    fun getOrderOrderTypePopupListItems(): List<PopupListItemBean2> {
        return AdditionOrderTypeUtils
            .getOrderTypeItems(iDealStockInterface?.getDealViewModel(), isDarkOrder())
    }

    protected fun isDarkOrder(): Boolean {
        return iDealStockInterface.getDealViewModel()?.isDarkOrder() == true
    }

    protected fun showDealType() {
        mWatcher.trackEvent("切换类型")
        // The view model must be non-null here; the item list is rebuilt on every open.
        val dealInfoBean = iDealStockInterface.getDealViewModel()!!
        val dealInfo = dealInfoBean.getDealInfoBean()
        mDealTypeList.clear()
        mDealTypeList.addAll(getOrderOrderTypePopupListItems())
        val popupInfo =
            AdditionOrderTypeUtils.groupOrderTypes(context, mDealTypeList)
        // Outside the allowed session only limit orders stay selectable
        if (!isSessionUnrestricted) {
            // Each group that contains an LO item gets the restriction tip as its content, and
            // every other item, null entries included, becomes unselectable.
            popupInfo.forEach { type ->
                type.types?.forEach { item ->
                    if (item != null && item.value == "LO") {
                        item.canSelect = true
                        type.content = context.getString(R.string.trade_otpion_before_time_not_enable_tip)
                    } else {
                        item?.canSelect = false
                    }
                }
            }
        }
        val dialog = OrderTypeSelectBottomDialog.newInstance(popupInfo, dealInfo.counterId)
        dialog.setOnOrderTypeSelectListener(object : OnOrderTypeSelectListener {
            override fun onSelect(item: PopupListItemBean2?) {
                if (item == null) {
                    return
                }
                mWatcher?.onOrderTypeItemClick()
                dialog.dismissAllowingStateLoss()
                val selectDealType = item.value as String
                val direction = NumberUtils2.toInt(item.direction)
                // GT, or any session setting other than RTH_EXTENDED, dispatches at once.
                // Otherwise a confirmation dialog runs first, and cancelling drops the selection.
                if (selectDealType == "GT" || CommonConst.RTH_EXTENDED != iDealStockInterface.getForceOnlyRth()) {
                    dispatchDealType(selectDealType, direction)
                    return
                }
                val confirmDialog = CommonDialog.newInstance(
                    R.string.trade_session_confirmation,
                    R.string.trade_session_confirmation_content
                )
                confirmDialog.setDismissLeftBtn(R.string.comm_cancel)
                confirmDialog.setRightBtn(R.string.comm_continue) {
                    confirmDialog.dismiss()
                    dispatchDealType(selectDealType, direction)
                }
                confirmDialog.show(iDealStockInterface.getChildManager())
            }
        })
        dialog.show(context)
    }

    /**
     * Strategies and non-options are never restricted; a single option is restricted only while
     * force only RTH equals RTH_ONLY.
     */
    private val isSessionUnrestricted: Boolean
        get() {
            if (iDealStockInterface.isOptionStrategy() || !QuoteUtils.isOption(
                    counterId
                )
            ) {
                return true
            }
            return iDealStockInterface.getForceOnlyRth() != CommonConst.RTH_ONLY
        }

    fun showOrderTypeDiscribeBottomDialog(
        fragmentManager: FragmentManager?,
        dealType: ArrayList<PopupListItemBean2>,
        counterId: String?
    ) {
        // Needs a non-empty counter id and a fragment manager; the dialog is shown under the tag
        // "describe".
        if (counterId == null || counterId.length == 0) return
        if (fragmentManager == null) return
        val describeBottomDialog = OrderTypeDescribeBottomDialog.newInstance(
            dealType, counterId
        )
        describeBottomDialog.show(fragmentManager, "describe")
    }
}
