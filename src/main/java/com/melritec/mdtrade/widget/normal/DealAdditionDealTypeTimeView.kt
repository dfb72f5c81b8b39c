package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import androidx.databinding.DataBindingUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.findViewLazy
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.MarketConfigManager
import com.melritec.mdtrade.utils.TranslateUtils
import com.melritec.trade.R
import com.melritec.trade.databinding.MarketViewPopupLongTermBinding

/**
 * desc   : 货指令有效时间界面
 */
class DealAdditionDealTypeTimeView : DealStockBaseView {

    private val selectButtonTimeFrame by findViewLazy<MarketSelectRoundButton>(R.id.select_button_time_frame)
    /**
     * Stays RTH_ONLY until dealInfo, the order type or the picker sets it.
     */
    private var activateRth: String? = CommonConst.RTH_ONLY

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.deal_additional_deal_type_time2, this, true)
    }

    override fun initViews() {
        // 下单后，对于是否可以选择时间的框处理
        selectButtonTimeFrame.setSelectEnable(true)
        selectButtonTimeFrame.setOnClickListener {
            val binding: MarketViewPopupLongTermBinding = DataBindingUtil.inflate(
                LayoutInflater.from(selectButtonTimeFrame.context),
                R.layout.market_view_popup_long_term,
                null,
                false
            )
            // List order is the order shown in the popup.
            val list = ArrayList<String>().apply {
                add(CommonConst.RTH_ANY_TIME)
                add(CommonConst.RTH_ONLY)
            }
            val adapter =
                TimeFrameAdapter(list, this@DealAdditionDealTypeTimeView, R.layout.market_view_popup_long_term_item)
            binding.recyclerView.adapter = adapter
            val longTermPopupWindow = MarketConfigManager.showPopup(selectButtonTimeFrame, binding.popupContent,
                direction = 2)

            // Writes the choice both here and into dealInfo, so the order being built carries it.
            adapter.setOnItemChildClickListener { _, _, position ->
                val item = adapter.getItem(position)
                longTermPopupWindow?.dismiss()
                activateRth = item
                iDealStockInterface.dealInfo().activate_rth = item
                selectButtonTimeFrame.setContent(TranslateUtils.translateALL(item))
            }
        }
        setAdditionData()
    }

    override fun onActivateOrderTypeChange() {
        super.onActivateOrderTypeChange()
        updateSelectButtonTimeFrame(iDealStockInterface.dealInfo())
    }

    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        super.switchCounterId(counterId, stockName, direction)
        updateSelectButtonTimeFrame(iDealStockInterface.dealInfo())
    }

    /**
     * Marks and bolds the row equal to the view's current activateRth.
     */
    private class TimeFrameAdapter(
        list: ArrayList<String>,
        private val dealTypeView: DealAdditionDealTypeTimeView,
        layoutResId: Int
    ) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, list) {

        override fun convert(helper: BaseViewHolder, item: String?) {
            val viewId = R.id.ctv_ct
            val checkedTextView = helper.getView<CheckedTextView>(viewId)
            checkedTextView.isChecked = dealTypeView.activateRth == item
            checkedTextView.paint.setFakeBoldText(dealTypeView.activateRth == item)
            checkedTextView.text = TranslateUtils.translateALL(item)
            // Without this registration, the item child click listener never receives taps on the
            // row.
            helper.addOnClickListener(viewId)
        }
    }

    // 设置附属的内容
    private fun setAdditionData() {
        // The order-type default is set first, and a stored activate_rth then overrides it.
        // Swapping these steps would drop the stored value.
        if (iDealStockInterface.isNewOrder() || iDealStockInterface.isModifyOrder()) {  // 新建订单，需要初始化一些数据
            updateSelectButtonTimeFrame(iDealStockInterface.dealInfo())
            iDealStockInterface.dealInfo().activate_rth?.let { activateRth = it }
            selectButtonTimeFrame.setContent(TranslateUtils.translateALL(activateRth))
            // A locked selection shows its value but cannot be changed.
            if(iDealStockInterface.isSelectLocked()) selectButtonTimeFrame.setSelectCanChange(false)
        } else {  // 订单详情，只需要初始化控件
            updateSelectButtonTimeFrame(iDealStockInterface.dealInfo())
        }
    }

    /**
     * Returns null while hidden, that is, for unsupported or option counters.
     */
    fun getActivateRth(): String? {
        return if (visibility == View.GONE) null else activateRth
    }

    /**
     * Every call resets the choice for the current order type. MIT is fixed to RTH_ONLY and cannot
     * be changed. Other types return to RTH_ANY_TIME and can be changed, which discards any
     * earlier pick.
     */
    fun updateSelectButtonTimeFrame(dealInfoBean: DealInfoBean) {

        val counterId = dealInfoBean.counterId

        // Unsupported and option counters hide the view and keep the previous activateRth.
        if (!QuoteUtils.isStockSupported(counterId) || QuoteUtils.isOptionCounter(counterId)) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE


        // 普通交易
        val activeType = dealInfoBean.activate_order_type
        when (activeType) {
            "MIT" -> {
                //mit固定盘中有效
                selectButtonTimeFrame.setSelectCanChange(false)
                activateRth = CommonConst.RTH_ONLY
            }
            else -> {
                selectButtonTimeFrame.setSelectCanChange(true)
                activateRth = CommonConst.RTH_ANY_TIME
            }
        }
        selectButtonTimeFrame.setContent(TranslateUtils.translateALL(activateRth))
    }
}
