package com.melritec.mdtrade.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.GridOrder
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.viewmodel.ModifyOrderViewModel
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.core.uitls.JsonUtils

/**
 * The order page changing an order already placed (ModifyDealStockActivity): its inputs start from
 * the order's type, price and quantity, and its button sends the change (DealPlaceOrderView in
 * modify mode, over ModifyOrderViewModel). A grid order's page builds its grid part from that order.
 */
class ModifyDealStockFragment : DealStockFragment() {

    override val gridOrder: GridOrder?
        get() = JsonUtils.fromJson(arguments?.getString(BaseDealStockFragment.gridOrderKey), GridOrder::class.java)

    override fun initParams() {
        // The page's parts ask the activity for a StockDealViewModel: under that key it is the modify one.
        val model = ViewModelProvider(requireActivity(), object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(ModifyOrderViewModel())!!
        }).get(StockDealViewModel::class.java) as ModifyOrderViewModel
        model.setOrderCompose(JsonUtils.fromJson(arguments?.getString(BaseDealStockFragment.orderKey), OrderCompose::class.java))
        // The fill data is kept: the order's price, quantity and type go into it once, and each stock info that
        // comes in fills the inputs from it again, not from the defaults (the quote's price, a quantity of 1).
        model.getFillOriginDataLiveData().value = DealFillOriginData()
        super.initParams()
    }

    override fun isPlaceOrderMode(): Boolean = false

    override fun isModifyMode(): Boolean = true

    companion object {
        @JvmStatic
        fun fromOrder(order: OrderCompose?): ModifyDealStockFragment {
            val current = order?.currentOrder
            val dealInfo = DealInfoBean(order?.counterId, current?.stock_name, current?.action ?: 1).apply {
                dealType = current?.order_type
                inputPrice = current?.price
                inputQty = current?.quantity
                triggerPrice = current?.trigger_price
            }
            return create(dealInfo).apply {
                arguments?.putString(BaseDealStockFragment.orderKey, JsonUtils.toJson(order))
            }
        }

        @JvmStatic
        fun fromGridOrder(gridOrder: GridOrder): ModifyDealStockFragment =
            create(DealInfoBean(gridOrder.counter_id, gridOrder.stock_name, 1)).apply {
                arguments?.putString(BaseDealStockFragment.gridOrderKey, JsonUtils.toJson(gridOrder))
            }

        private fun create(dealInfo: DealInfoBean) = ModifyDealStockFragment().apply {
            arguments = Bundle().apply {
                putParcelable(BaseDealStockFragment.dealInfoKey, dealInfo)
                putBoolean(BaseDealStockFragment.showTitleKey, true)
            }
        }
    }
}
