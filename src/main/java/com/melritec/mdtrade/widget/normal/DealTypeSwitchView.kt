/*
 * Shows the current deal type on a round select button and lets the user open a chooser from it or
 * from the title. refreshDealTypeShow reads the bean from the deal view model and picks the label
 * text. It then enables the switch unless the deal type is locked or there is at most one choice.
 * setSwitchEnable shows or hides the arrow and attaches or clears the click listener that calls
 * mWatcher.onDealTypeSwitchClick and then showDealType. Tapping the title refills mDealTypeList
 * and opens the describe bottom dialog.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.manger.tenants.CapitalAccountManager
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.kotlin.extends_.lazyFindView
import com.melritec.core.uitls.CollectionUtils
import com.melritec.trade.R
import dealtype.DealTypeChecker
import unnamed.throttleClick

class DealTypeSwitchView : DealTypeBaseView {

    private val switchTypeLazy = lazyFindView<MarketSelectRoundButton>(R.id.cl_switch_type)
    private val titleLazy = lazyFindView<TextView>(R.id.tv_type_title)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    val cl_switch_type by switchTypeLazy
    val tv_type_title by titleLazy

    override fun getLayoutId(): Int {
        return R.layout.market_deal_type_switch2
    }

    override fun initViews() {
        super.initViews()
        // Tapping the title does nothing until dealInfoBean is set. The list is cleared before
        // addAll, so repeated taps do not stack duplicate items.
        tv_type_title.throttleClick {
            if (dealInfoBean != null) {
                mDealTypeList.clear()
                mDealTypeList.addAll(getOrderOrderTypePopupListItems())
                showOrderTypeDiscribeBottomDialog(
                    iDealStockInterface.getChildManager(),
                    mDealTypeList,
                    iDealStockInterface.getCounterId()
                )
            }
        }
    }

    override fun refreshDealTypeShow() {
        val model: StockDealViewModel? = iDealStockInterface.getDealViewModel()
        // The !! throws a NullPointerException if either the view model or its bean is null, so
        // this must only run after the bean exists.
        val bean: DealInfoBean = model?.getDealInfoBean()!!
        // Off the default channel, the label depends on both the deal type and the order action,
        // with the action passed as its string form.
        if (!CapitalAccountManager.getInstance().isDefaultChannel) {
            cl_switch_type.setContent(
                DealTypeChecker.getActionDealTypeTextRes(
                    bean.dealType,
                    bean.orderAction.toString()
                )
            )
        } else {
            cl_switch_type.setContent(DealTypeChecker.getDealTypeTextRes(bean.dealType))
        }
        // When locked, the arrow and click listener are removed and the text is greyed.
        if (iDealStockInterface.isDealTypeLocked()) {
            setSwitchEnable(false)
            cl_switch_type.setNotEnable()
        } else {
            // With exactly one item, size is 1 and the switch stays disabled because there is
            // nothing to switch to; with two or more it is enabled.
            setSwitchEnable(if (CollectionUtils.size(getOrderOrderTypePopupListItems()) > 1) true else false)
        }
    }

    override fun setSwitchEnable(enable: Boolean) {
        // Only the arrow is toggled here; text colour and isEnabled are left unchanged.
        cl_switch_type.setSelectEnable(enable)
        if (enable) {
            cl_switch_type.setOnClickListener {
                // The click is ignored until order stock info is available.
                if (iDealStockInterface.getOrderStockInfo() != null) {
                    mWatcher.onDealTypeSwitchClick()
                    showDealType()
                }
            }
        } else {
            cl_switch_type.setOnClickListener(null)
        }
    }
}
