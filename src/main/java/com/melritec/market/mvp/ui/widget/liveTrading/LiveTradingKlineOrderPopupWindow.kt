/*
 * Shows a full-width popup that lists orders. Each row shows the quantity at a price, on a
 * background tinted by the order's side. Tapping a row opens the order control dialog for that
 * order. While the popup is open, the host activity window is set to alpha 0.4 with dim-behind;
 * the dismiss listener restores alpha 1.0 and clears that flag. The inner adapter reads the outer
 * baseAttribute for its colours, so rows use whatever config the popup holds when they bind.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.service.ExportServiceManager
import com.melritec.android.mdtrade.export.service.OrderService
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.market.R
import com.melritec.market.databinding.MarketPopupwindowLiveTradingKlineOrderBinding

import config.KlineColorConfig

class LiveTradingKlineOrderPopupWindow(
    var activity: FragmentActivity,
    var orders: List<OrderCompose>,
    var baseAttribute: KlineColorConfig?
) :
    PopupWindow() {
    /**
     * Inflated with a null parent, so the popup's own width and height set in init decide its
     * size.
     */
    private val binding =
        MarketPopupwindowLiveTradingKlineOrderBinding.inflate(LayoutInflater.from(activity), null, false)
    private val orderService =
        ExportServiceManager.getInstance()

    init {
        contentView = binding.root
        setWindowAlpha(0.4f)
        // A background drawable is set so that outside touches, together with isOutsideTouchable,
        // can dismiss the popup.
        setBackgroundDrawable(BitmapDrawable())
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // setWindowAlpha adds FLAG_DIM_BEHIND as a side effect, so the flag is cleared after it;
        // swapping these two calls would leave the flag on.
        setOnDismissListener {
            setWindowAlpha(1.0f)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        val adapter = OrderAdapter(orders)
        adapter.setOnItemClickListener { _, _, position ->
            val order = orders.safeGet(position)
            if (order != null) {
                dismiss()
                orderService.showOrderControlDialog(activity, order, null)
            }
        }
        binding.recyclerView.setAdapter(adapter)
    }

    fun setWindowAlpha(alpha: Float) {
        val lp = activity.window.attributes
        lp.alpha = alpha
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.window.attributes = lp
    }

    inner class OrderAdapter(data: List<OrderCompose>) :
        BaseQuickAdapter<OrderCompose, BaseViewHolder>(
            R.layout.market_popupwindow_live_trading_kline_order_item,
            data.toMutableList()
        ) {

        override fun convert(helper: BaseViewHolder, item: OrderCompose) {
            val tvOrder = helper.getView<View>(R.id.market_tv_order)
            val ivOrderTriangle = helper.getView<View>(R.id.market_iv_order_triangle) as ImageView
            val price = "${item?.showExecutedAllQty} @ ${item?.price}"
            // Action 1 picks the buy colour; any other value falls to the sell colour. Without a
            // config the colour is 0, which gives a transparent background and tint.
            val color = if (item?.action == 1) {
                baseAttribute?.buyColor()
            } else {
                baseAttribute?.sellColor()
            }

            (tvOrder as TextView).text = price
            tvOrder.setBackgroundColor(color ?: 0)

            // mutate() gives this drawable its own state, so the colour filter does not tint other
            // uses of the same mipmap resource.
            ContextCompat.getDrawable(context, R.mipmap.common_red_right_triangle)?.mutate().also {
                it?.setColorFilter(color ?: 0, PorterDuff.Mode.SRC_ATOP)
                ivOrderTriangle.setImageDrawable(it)
            }
        }

    }
}
