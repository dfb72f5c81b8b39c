/*
 * Quick-order version of the order-type selector that shows the current deal type in one text
 * field and opens the type picker only when more than one type is available. refreshDealTypeShow
 * reads the deal info from the view model and formats the name, adding the order action unless the
 * capital account uses the default channel. It then enables or disables the switch and shows the
 * title only outside simplified mode.
 */
package com.melritec.mdtrade.widget.quick

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.melritec.android.mdtrade.export.manger.tenants.CapitalAccountManager
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.core.uitls.CollectionUtils
import com.melritec.mdtrade.widget.normal.DealTypeBaseView
import com.melritec.trade.R
import dealtype.DealTypeFormatter
import skin.support.content.res.SkinCompatResources
import com.melritec.core.uitls.TextViewUtils
import unnamed.hide
import unnamed.show

class DealQuickTypeSwitchView : DealTypeBaseView {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    override fun getLayoutId(): Int {
        return R.layout.market_deal_quick_type_switch2
    }

    private val tv_quick_type_title: TextView by bindView(R.id.tv_quick_type_title)
    private val tv_quick_type_content: TextView by bindView(R.id.tv_quick_type_content)

    // 支持 订单描述
    var typeTitleCanVisible = true

    override fun initViews() {
        super.initViews()
        TextViewUtils.applyStyle(tv_quick_type_content)
    }

    override fun isQuickDeal(): Boolean {
        return true
    }

    override fun refreshDealTypeShow() {
        // Does nothing until the view model has deal info.
        val info = iDealStockInterface.getDealViewModel()?.getDealInfoBean() ?: return
        info.apply {
            if (CapitalAccountManager.getInstance().isDefaultChannel()) {
                tv_quick_type_content.text = DealTypeFormatter.getDealTypeName(dealType)
            } else {
                tv_quick_type_content.text = DealTypeFormatter.getDealTypeNameWithAction(dealType, orderAction.toString())
            }

            // With zero or one order type the picker is disabled, since there is nothing to switch
            // to.
            setSwitchEnable(CollectionUtils.size(getOrderOrderTypePopupListItems()) > 1)
            // The title shows only when the account is not in simplified mode and
            // typeTitleCanVisible is true.
            if (!getMAccountService().isSimplifiedMode() && typeTitleCanVisible) {
                tv_quick_type_title.show()
            } else {
                tv_quick_type_title.hide()
            }
        }


    }

    /**
     * When enabled, adds a trailing down arrow and a click listener that notifies mWatcher before
     * showing the picker. When disabled, removes both, so the text is neither tappable nor marked
     * as a dropdown.
     */
    override fun setSwitchEnable(isEnable: Boolean) {
        if (isEnable) {
            tv_quick_type_content.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, SkinCompatResources.getTargetResId(context, R.mipmap.trade_down_small), 0
            )
            tv_quick_type_content.setOnClickListener {
                mWatcher.onDealTypeClick()
                showDealType()
            }
        } else {
            tv_quick_type_content.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, 0, 0
            )
            tv_quick_type_content.setOnClickListener(null)
        }
    }
}
