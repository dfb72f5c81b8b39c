/*
 * Shows and edits an order's time-in-force choice in the deal form, and hides itself when the deal
 * info has no counter id. Host callbacks and initViews all lead to refreshLongTermView, which
 * recomputes the allowed options, corrects an unsupported selection, and redraws the button label
 * and info icon. A pick from the picker goes through onExpireChanged, which may ask for
 * confirmation, before applyLongTermChange stores it and notifies the watcher.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.webview.LBJsApi
import com.melritec.core.uitls.CollectionUtils
import com.melritec.mdtrade.utils.DealPopWindowUtils
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.trade.R

class DealLongTermView(context: Context, attrs: AttributeSet?) : DealStockBaseView(context, attrs) {
    private val validityLazy: Lazy<TextView> = bindView(R.id.tv_validity)
    private val validityView: TextView
        get() = validityLazy.value

    private val marketSelectLazy: Lazy<MarketSelectRoundButton> = bindView(R.id.market_select_button)
    private val marketSelectButton: MarketSelectRoundButton
        get() = marketSelectLazy.value

    /**
     * Options last computed by refreshLongTermView and passed to the picker on tap. The list stays
     * empty until a refresh runs outside modify mode, and it is not recomputed while in modify
     * mode.
     */
    private var validityOptions: List<Int> = ArrayList()

    /**
     * Inflates the layout into this view itself and applies 16dp start and end padding, with no
     * vertical padding.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.market_deal_long_term, this, true)
        val padding = dp2px(16).toInt()
        setPadding(padding, 0, padding, 0)
    }

    /**
     * If the view model or its bean is null, the button keeps its current text.
     */
    private fun updateMarketSelectContent() {
        val dealInfo = iDealStockInterface.getDealViewModel()
        dealInfo?.getDealInfoBean()?.let { longTermInfoEntity ->
            marketSelectButton.setContent(
                SessionUtils.getTimeInForceText(
                    longTermInfoEntity.time_in_force,
                    longTermInfoEntity.counterId,
                    longTermInfoEntity.expire_time
                )
            )
        }
    }

    /**
     * Stores the chosen id and expiry and redraws the label before the watcher hears of the
     * change.
     */
    fun applyLongTermChange(
        itemId: Int,
        expire_time: String?
    ) {
        val longTermInfoEntity = iDealStockInterface.getDealInfo()
        longTermInfoEntity.time_in_force = itemId
        longTermInfoEntity.expire_time = expire_time
        updateMarketSelectContent()
        mWatcher?.onLongTermChange(itemId)
    }

    /**
     * Each host event below just reruns the full refresh, so the options and label are recomputed
     * from the current deal info.
     */
    override fun onDealTypeChange(isChangeByManual: Boolean) {
        refreshLongTermView()
    }

    override fun switchCapitalAccount(account: CapitalAccountItem?) {
        refreshLongTermView()
    }

    private fun showValidityPicker(dataList: List<Int>) {
        val longTermInfoEntity = iDealStockInterface.getDealInfo()
        DealPopWindowUtils.showTimeInForcePop(
            marketSelectButton.anchorView,
            iDealStockInterface.getChildManager(),
            longTermInfoEntity.counterId,
            dataList,
            longTermInfoEntity.time_in_force,
            longTermInfoEntity.expire_time,
            { itemId, expire_time ->
                onExpireChanged(longTermInfoEntity, itemId, expire_time)
            }
        )
        mWatcher?.trackEvent("切换有效期")
    }

    private fun onExpireChanged(
        longTermInfoEntity: DealInfoBean,
        itemId: Int,
        expire_time: String?) {
        // Picking the same id and expiry again does nothing: no dialog, no label update and no
        // watcher callback.
        if (itemId == longTermInfoEntity.time_in_force && expire_time == longTermInfoEntity.expire_time) {
            return
        }
        // when the order is forced to regular trading hours, confirm the change first
        if (CommonConst.FORCE_ONLY_RTH_ENABLED == iDealStockInterface.getForceOnlyRth()
            && itemId != 0
        ) {
            // Cancel only dismisses the dialog and leaves the deal info untouched. Continue
            // dismisses it and then applies the change. An id of 0 skips this dialog entirely.
            var commonDialog = CommonDialog.newInstance(R.string.trade_session_confirmation, R.string.trade_session_confirmation_content)
            commonDialog.setDismissLeftBtn(R.string.comm_cancel)
            commonDialog.setRightBtn(R.string.dca_finance_continue) {
                commonDialog.dismiss()
                applyLongTermChange(itemId,expire_time)
            }
            commonDialog.show(iDealStockInterface.getChildManager())
        } else {
            applyLongTermChange(itemId,expire_time)
        }
    }

    private fun refreshLongTermView() {
        val longTermInfoEntity = iDealStockInterface.getDealInfo()
        // A null counter id is treated like an empty one, so the view is hidden and nothing else
        // is refreshed.
        val longTermViewCounterId = longTermInfoEntity.counterId ?: ""
        if (TextUtils.isEmpty(longTermViewCounterId)) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }
        // In modify mode the selection is locked, and neither the option list nor the stored id is
        // corrected. The label is still redrawn below.
        if(iDealStockInterface.isModifyMode()) {
            marketSelectButton.setSelectCanChange(false)
        } else {
            val orderStockInfo = iDealStockInterface.getOrderStockInfo()
            validityOptions = DealCalcHelper.getSupportTimeInForceList(longTermViewCounterId, longTermInfoEntity.dealType, orderStockInfo)
            // For options [1, 2] and a stored id of 3, the id becomes 1 before the label is drawn.
            if (!validityOptions.contains(longTermInfoEntity.time_in_force)) {
                // 如果用户选的类型不在可选列表里面,默认使用第一个,如果可选的为空,则使用默认的
                if(!CollectionUtils.isEmpty(validityOptions)) {
                    longTermInfoEntity.time_in_force = validityOptions[0]
                } else {
                    longTermInfoEntity.time_in_force = DealCalcHelper.getDefaultTimeInForce(longTermViewCounterId)
                }
            }
            // The picker is clickable only with two or more options.
            marketSelectButton.setSelectClickEnable(validityOptions.size > 1)
        }
        updateMarketSelectContent()
        // When the tip is disabled, the label is disabled and loses its trailing icon. Otherwise
        // it gets the info icon at the end position.
        if (DealCalcHelper.isTimeInForceTipDisabled(counterId)) {
            validityView.isEnabled = false
            // 清除右侧小图标
            validityView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            validityView.isEnabled = true
            validityView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, R.mipmap.market_icon_info, 0)
        }
    }

    /**
     * The refresh runs before the listeners are attached, so outside modify mode validityOptions
     * is filled before the first tap.
     */
    override fun initViews() {
        refreshLongTermView()
        validityView.setOnClickListener {
            val url = ConfigManager2.getInstance().getUrl("validperiod")
            ServiceRouter.webPage(
                url,
                LBJsApi::class.java
            ).navigation()
        }
        marketSelectButton.setOnClickListener {
            showValidityPicker(validityOptions)
        }
    }

    override fun onFetchOrderStockInfo() {
        refreshLongTermView()
    }
    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        refreshLongTermView()
    }
}
