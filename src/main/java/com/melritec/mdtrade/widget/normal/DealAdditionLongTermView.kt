/*
 * Shows and edits the time-in-force of an add-on order, which is held in addition_time_in_force
 * and addition_expire_time on the deal info bean. Tapping the button opens a picker,
 * ExpireSelectListener writes the choice into the bean, and the button text is rebuilt from the
 * bean. In modify mode the selection is locked.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.findViewLazy
import com.melritec.mdtrade.utils.DealPopWindowUtils
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.trade.R

class DealAdditionLongTermView constructor(context: Context, attrs: AttributeSet?
) : DealStockBaseView(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.market_deal_long_term, this, true)
        // Adds 16dp of horizontal padding only; vertical padding is zero.
        val padding = dpToPx(16).toInt()
        setPadding(padding, 0, padding, 0)
    }

    private val marketSelectButton by findViewLazy<MarketSelectRoundButton>(R.id.market_select_button)

    internal lateinit var mDealInfoBean: DealInfoBean

    override fun initViews() {
        // The bean is cached here, and the view model must already hold one, or the !! throws.
        // ExpireSelectListener writes to this cached bean.
        this.mDealInfoBean = iDealStockInterface.getDealViewModel()?.getDealInfoBean()!!
        marketSelectButton.setOnClickListener {
            DealPopWindowUtils.showTimeInForcePop(
                marketSelectButton.anchorView,
                iDealStockInterface.getChildManager(),
                mDealInfoBean.counterId,
                DealCalcHelper.timeInForceList(),
                mDealInfoBean.addition_time_in_force,
                mDealInfoBean.addition_expire_time,
                ExpireSelectListener(
                    this
                )
            )
        }
        refreshLongTermView()
        refreshMarketSelectContent()
    }

    /**
     * Receives the chosen time-in-force type and expiry, stores both on the bean, and then
     * refreshes the button text.
     */
    class ExpireSelectListener(private val view: DealAdditionLongTermView) :
        Function2<Int, String?, Unit> {

        override fun invoke(type: Int, expire_time: String?) {
            view.mDealInfoBean.addition_time_in_force = type
            view.mDealInfoBean.addition_expire_time = expire_time
            view.refreshMarketSelectContent()
        }
    }

    /**
     * Rebuilds the button text from the bean held by the view model and does nothing when either
     * one is null.
     */
    internal fun refreshMarketSelectContent() {
        iDealStockInterface.getDealViewModel()?.let { vm ->
            vm.getDealInfoBean()?.let { bean ->
                marketSelectButton.setContent(
                    SessionUtils.getTimeInForceText(bean.addition_time_in_force, bean.counterId, bean.addition_expire_time)
                )
            }
        }
    }

    fun refreshLongTermView() {
        visibility = View.VISIBLE
        marketSelectButton.setSelectCanChange(!iDealStockInterface.isModifyMode())
    }

    /**
     * Resets to time-in-force 0 with no expiry, then refreshes the text so the button shows the
     * reset value.
     */
    fun resetInit() {
        iDealStockInterface.getDealViewModel()?.let { vm ->
            vm.getDealInfoBean()?.let { bean ->
                bean.addition_time_in_force = 0
                bean.addition_expire_time = null
                refreshMarketSelectContent()
            }
        }
    }
}
