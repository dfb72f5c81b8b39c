/*
 * A trade-form control that shows the current addition order type on a select button and lets the
 * user pick another from a popup list. initViews caches the deal info bean and then enables the
 * button unless the deal is a bond deal. Each click builds the choices from the bean's dealType
 * and orderAction, marks the one equal to the bean's additionType, and shows them in a popup
 * anchored to the button. Picking an item, or calling resetInit or setAdditionType, sets the
 * button text and passes the type to mWatcher.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager

import com.melritec.android.mdmarket.export.entity.PopupListItemBean2
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.uiLib.listener.RecyclerItemClickListener
import com.melritec.common.utils.PopupUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.android.mdmarket.export.adapter.PopupListAdapter2
import com.melritec.mdtrade.data.entity.AdditionOrderType
import com.melritec.mdtrade.utils.AdditionOrderTypeUtils
import com.melritec.trade.R
import com.melritec.trade.databinding.MarketViewPopupAdditionTypeBinding

/**
 * Description :附加类型的选择控件
 */
class DealAdditionTypeSelectView(context: Context, attrs: AttributeSet?) : DealStockBaseView(context, attrs) {

    /**
     * 附加类型按钮
     */
    private val tradeSelectButtonLazy = bindView<MarketSelectRoundButton>(R.id.trade_select_addition_type_button)
    private val tradeSelectAdditionTypeButton
        get() = tradeSelectButtonLazy.value

    /**
     * Shared by the popup adapter and its click handler, so a clicked position indexes the same
     * entries that were drawn.
     */
    protected val mDealAdditionTypeList = ArrayList<PopupListItemBean2>()
    private lateinit var mDealInfoBean: DealInfoBean
    /**
     * Kept so the item click handler can dismiss the popup that is showing; each button click
     * replaces it.
     */
    private var popupWindow: PopupWindow? = null

    init {
        // The layout is attached to this view here, which has to happen before the lazily bound
        // select button is first read.
        LayoutInflater.from(context).inflate(R.layout.trade_deal_additional_type_select, this, true)
    }

    /*
     * 附加类型view
     */
    private fun createAdditionTypeRecycler(additionalOrderTypes: List<AdditionOrderType>?): View {
        // The list is rebuilt on every open, so clearing it keeps entries from piling up across
        // opens.
        mDealAdditionTypeList.clear()
        additionalOrderTypes?.forEach {
            mDealAdditionTypeList.add(PopupListItemBean2(context.getString(CommonConst.AdditionOrderTypeRes.getNameRes(it.additionType)), it.additionType, false))
        }
        // Type 3 is appended only when more than one type is offered: two types give three
        // entries, plus one more if the current type is non-zero.
        if (CollectionUtils.sizeOf(additionalOrderTypes) > 1) {
            mDealAdditionTypeList.add(PopupListItemBean2(context.getString(CommonConst.AdditionOrderTypeRes.getNameRes(3)), 3, false))
        }
        // Type 0 is offered only while a non-zero type is set, so with additionType 0 the list
        // holds no 0 entry.
        if (mDealInfoBean.additionType != 0) {
            mDealAdditionTypeList.add(PopupListItemBean2(context.getString(CommonConst.AdditionOrderTypeRes.getNameRes(0)), 0, false))
        }

        // Every entry whose value equals the current additionType is marked; if none match,
        // nothing shows as selected.
        for (bean in mDealAdditionTypeList) {
            if (bean.value == mDealInfoBean.additionType)
                bean.isSelect = true
        }

        val viewBinding = MarketViewPopupAdditionTypeBinding.inflate(LayoutInflater.from(context), null, false).apply {
            rvAdditionType.layoutManager = LinearLayoutManager(rvAdditionType.context)
            rvAdditionType.adapter = PopupListAdapter2(rvAdditionType.context, R.layout.market_item_grade_end, mDealAdditionTypeList, Gravity.START)
            rvAdditionType.addOnItemTouchListener(RecyclerItemClickListener(rvAdditionType.context, rvAdditionType, object : RecyclerItemClickListener.ItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    mWatcher?.onAdditionTypeItemClick()
                    popupWindow?.dismiss()
                    // The value is cast to Int, so every entry must hold an Int value.
                    val type = mDealAdditionTypeList[position]?.value as Int
                    tradeSelectAdditionTypeButton.setContent(CommonConst.AdditionOrderTypeRes.getButtonTextRes(type))
                    mWatcher.onAdditionTypeChange(type)
                }

                override fun onItemLongClick(view: View, position: Int) {
                }
            }))
        }
        return viewBinding.rvAdditionType
    }

    override fun initViews() {
        // Throws if the view model or its bean is null; the bean must be set here before any
        // button click reads it.
        mDealInfoBean = iDealStockInterface.getDealViewModel()?.getDealInfoBean()!!
        refreshAdditionType()
    }

    /**
     * 刷新附加类型是否可选
     */
    fun refreshAdditionType() {
        val isBondDeal = iDealStockInterface.isBondDeal()
        setSwitchEnable(!isBondDeal)
    }

    /**
     * 恢复数据
     */
    fun resetInit() {
        // Resets the value held by the deal info as well as the button, unlike setAdditionType,
        // which only updates the button and the watcher.
        iDealStockInterface.getDealInfo().additionType = 0
        tradeSelectAdditionTypeButton.setContent(CommonConst.AdditionOrderTypeRes.getButtonTextRes(0))
        mWatcher.onAdditionTypeChange(0)
    }

    /**
     * 设置价格附加类型
     */
    fun setAdditionType(additionType: Int) {
        tradeSelectAdditionTypeButton.setContent(CommonConst.AdditionOrderTypeRes.getButtonTextRes(additionType))
        mWatcher.onAdditionTypeChange(additionType)
    }

    fun setSwitchEnable(enable: Boolean) {
        tradeSelectAdditionTypeButton.setSelectEnable(enable)
        if (enable) {
            tradeSelectAdditionTypeButton.setOnClickListener {
                val dealType = mDealInfoBean.dealType
                val list = AdditionOrderTypeUtils.getAdditionOrderTypes(dealType, mDealInfoBean.orderAction)
                // The popup content is created at click time, so it reflects the dealType and
                // orderAction in effect at that moment.
                popupWindow = PopupUtils.showPopup(tradeSelectAdditionTypeButton.anchorView, createAdditionTypeRecycler(list))
            }
        } else {
            // The listener is removed so that a disabled button can no longer open the popup.
            tradeSelectAdditionTypeButton.setOnClickListener(null)
            tradeSelectAdditionTypeButton.setNotEnable()
        }
    }
}
