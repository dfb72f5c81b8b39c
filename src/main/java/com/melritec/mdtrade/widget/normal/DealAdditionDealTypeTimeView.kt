/*
 * Lets the user choose whether an order may activate during regular trading hours only or at any
 * time, through a popup list under a round select button. The choice is kept in activateRth and
 * copied into the deal info's activate_rth. getActivateRth exposes it while the view is shown.
 * updateSelectButtonTimeFrame recomputes visibility, editability and the default choice from the
 * deal info's counter id and activation order type. It runs at init, on order-type change and on
 * counter switch, and each run overwrites activateRth.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.findViewLazy
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.PopupUtils
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.trade.R
import com.melritec.trade.databinding.MarketViewPopupLongTermBinding

/**
 * desc   : 货指令有效时间界面
 */
class DealAdditionDealTypeTimeView : DealStockBaseView {

    /**
     * Until updateSelectButtonTimeFrame runs, the choice defaults to regular hours only.
     */
    private val selectButtonTimeFrame by findViewLazy<MarketSelectRoundButton>(R.id.select_button_time_frame)
    private var activateRth: String? = CommonConst.RTH_ONLY

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.deal_additional_deal_type_time2, this, true)
    }

    override fun initViews() {
        // 下单后，对于是否可以选择时间的框处理
        selectButtonTimeFrame.setSelectEnable(true)
        // Each tap builds a fresh binding, list and adapter, with any-time first and
        // regular-hours-only second.
        selectButtonTimeFrame.setOnClickListener {
            val binding: MarketViewPopupLongTermBinding = MarketViewPopupLongTermBinding.bind(LayoutInflater.from(selectButtonTimeFrame.context).inflate(
                R.layout.market_view_popup_long_term,
                null,
                false
            ))
            val list = ArrayList<String>().apply {
                add(CommonConst.RTH_ANY_TIME)
                add(CommonConst.RTH_ONLY)
            }
            val adapter =
                TimeFrameAdapter(list, this@DealAdditionDealTypeTimeView, R.layout.market_view_popup_long_term_item)
            // Registering ctv_ct is what makes the item-child click listener below fire.
            adapter.addChildClickViewIds(R.id.ctv_ct)
            binding.recyclerView.adapter = adapter
            val longTermPopupWindow = PopupUtils.showPopup(selectButtonTimeFrame, binding.popupContent)

            // A pick dismisses the popup, stores the value in both the field and the deal info,
            // and relabels the button.
            adapter.setOnItemChildClickListener { _, _, position ->
                val item = adapter.getItem(position)
                longTermPopupWindow?.dismiss()
                activateRth = item
                iDealStockInterface.getDealInfo().activate_rth = item
                selectButtonTimeFrame.setContent(SessionUtils.getRthDisplayText(item))
            }
        }
        setAdditionData()
    }

    override fun onActivateOrderTypeChange() {
        super.onActivateOrderTypeChange()
        updateSelectButtonTimeFrame(iDealStockInterface.getDealInfo())
    }

    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        super.switchCounterId(counterId, stockName, direction)
        updateSelectButtonTimeFrame(iDealStockInterface.getDealInfo())
    }

    private class TimeFrameAdapter(
        list: ArrayList<String>,
        private val dealTypeView: DealAdditionDealTypeTimeView,
        layoutResId: Int
    ) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, list) {

        override fun convert(helper: BaseViewHolder, item: String) {
            val viewId = R.id.ctv_ct
            val checkedTextView = helper.getView<CheckedTextView>(viewId)
            // Rows are checked and bolded by comparing with the view's current activateRth, so a
            // reopened popup shows the latest selection.
            checkedTextView.isChecked = dealTypeView.activateRth == item
            checkedTextView.paint.setFakeBoldText(dealTypeView.activateRth == item)
            checkedTextView.text = SessionUtils.getRthDisplayText(item)
        }
    }

    // 设置附属的内容
    private fun setAdditionData() {
        // In place and modify modes, the defaults are computed first and then replaced by any
        // activate_rth already in the deal info, so an existing order keeps its saved session. A
        // locked session also disables changes.
        if (iDealStockInterface.isPlaceOrderMode() || iDealStockInterface.isModifyMode()) {  // 新建订单，需要初始化一些数据
            updateSelectButtonTimeFrame(iDealStockInterface.getDealInfo())
            iDealStockInterface.getDealInfo().activate_rth?.let { activateRth = it }
            selectButtonTimeFrame.setContent(SessionUtils.getRthDisplayText(activateRth))
            if(iDealStockInterface.isSessionLocked()) selectButtonTimeFrame.setSelectCanChange(false)
        } else {  // 订单详情，只需要初始化控件
            updateSelectButtonTimeFrame(iDealStockInterface.getDealInfo())
        }
    }

    fun getActivateRth(): String? {
        // While hidden, callers get null instead of the last stored choice.
        return if (visibility == View.GONE) null else activateRth
    }

    fun updateSelectButtonTimeFrame(dealInfoBean: DealInfoBean) {

        val counterId = dealInfoBean.counterId

        // Unsupported and option counters hide the view and return before activateRth is touched,
        // so it keeps its previous value.
        if (QuoteUtils.isTradeUnsupported(counterId) || QuoteUtils.isOptionCounter(counterId)) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE


        // 普通交易
        val activeType = dealInfoBean.activate_order_type
        // MIT orders are fixed to regular hours and cannot be changed. Every other type defaults
        // to any time and stays editable unless the session is locked, which replaces any earlier
        // pick.
        when (activeType) {
            "MIT" -> {
                //mit固定盘中有效
                selectButtonTimeFrame.setSelectCanChange(false)
                activateRth = CommonConst.RTH_ONLY
            }
            else -> {
                selectButtonTimeFrame.setSelectCanChange(!iDealStockInterface.isSessionLocked())
                activateRth = CommonConst.RTH_ANY_TIME
            }
        }
        selectButtonTimeFrame.setContent(SessionUtils.getRthDisplayText(activateRth))
    }
}
