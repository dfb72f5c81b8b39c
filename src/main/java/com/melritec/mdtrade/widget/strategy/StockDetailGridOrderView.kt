/*
 * Shows the current stock's running and suspended grid orders inside a stock-detail panel.
 * loadData checks login and market support, then requests the first page of up to 20 such orders
 * for counterId. On a non-empty result it inflates the stub once and shows either a single order's
 * summary or a collapsible list of several orders. Tapping the view opens the lone order's detail
 * or toggles the list. The view reloads on a matching EventBus event while attached, or when the
 * ArticleClickListener callback reports an order id it has loaded, and callBack tells the host
 * whether anything is shown.
 */
package com.melritec.mdtrade.widget.strategy

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.GridOrder
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.view.StockDetailOrderProviderView
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.recycler.setDividerDecoration
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.mdtrade.activity.GridOrderDetailActivity
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.proxy.ArticleClickListener
import com.melritec.trade.R
import com.melritec.trade.databinding.TradeLayoutStockDetailGridOrderViewstubBinding
import event.HideEvent as PlaceOrderEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skin.support.content.res.SkinCompatResources
import eventbus.EventBusRegistry
import appcontext.AppContextHolder
import unnamed.goneViews
import unnamed.setVisible
import unnamed.showViews
import callback.RequestCallback

/**
 * 个股详情-网格订单列表
 */
class StockDetailGridOrderView : StockDetailOrderProviderView {
    /**
     * Stays null until the first non-empty load inflates the stub; it gates that inflation because
     * a ViewStub can only be inflated once.
     */
    private var inflatedLayout: View? = null
    private lateinit var binding: TradeLayoutStockDetailGridOrderViewstubBinding
    /**
     * Only matters when several orders are shown; the single-order branch resets it to false.
     */
    var isExpand = false
    var rvList: RecyclerView? = null
    var ivRight: ImageView? = null
    /**
     * Replaced only by a non-empty response, so the click handler and callback work on the latest
     * list that had entries.
     */
    private var orders: List<GridOrder>? = null
    /**
     * Reloads only when the reported order has a non-empty id equal to one already loaded; before
     * any load, orders is null and nothing happens.
     */
    private var gridOrderCallback: (GridOrder) -> Unit = { gridOrder: GridOrder ->
        orders?.run {
            if (!TextUtils.isEmpty(gridOrder.order_id) && any { gridOrder.order_id.equals(it.order_id) }) {
                loadData()
            }
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Passing this as parent attaches the inflated root to this view, so later findViewById
        // calls on binding.root also reach views from the stub.
        binding = TradeLayoutStockDetailGridOrderViewstubBinding.inflate(LayoutInflater.from(context), this)
        // Does nothing until orders holds entries. One order opens its detail directly, and two or
        // more flip isExpand and redraw the list.
        setOnClickListener {
            if (orders?.isNotEmpty() == true) {
                with(orders!!) {
                    if (size == 1) {
                        GridOrderDetailActivity.Launcher.startByOrderId(context, get(0).order_id)
                    } else {
                        isExpand = !isExpand
                        updateExpandView()
                    }
                }
            }
        }
    }

    /**
     * Re-reads the divider from skin resources so it follows skin changes; before inflation
     * inflatedLayout is null and this is a no-op.
     */
    private fun updateDividerDrawable() {
        (inflatedLayout as? LinearLayout)?.apply {
            dividerDrawable = SkinCompatResources.getDrawable(context, R.drawable.common_divider_drawable)
        }
    }

    override fun applySkin() {
        super.applySkin()
        updateDividerDrawable()
    }

    /**
     * A logged-out user gets no request and no callBack invocation.
     */
    override fun loadData() {
        if (!accountService.isLoggedIn) {
            return
        }
        //暂不支持的市场，不显示
        if (TextUtils.isEmpty(counterId) || !QuoteUtils.isOrderTypeSupported(QuoteUtils.getMarket(counterId), "GT")) {
            // Reports false to the host and hides the view before any request, for example when
            // counterId is empty.
            callBack?.invoke(false)
            setVisible(false)
            return
        }
        // Only PERFORMING and SUSPENDED orders are requested.
        val states = arrayListOf(GridOrder.PERFORMING, GridOrder.SUSPENDED)
        // Asks for page "1" with size "20", so at most 20 orders reach the list and the count
        // text.
        OrderApi.getInstance().gridOrders("1", "20", counterId, states.toTypedArray())
            .enqueue(object : RequestCallback<FPageResult<GridOrder>>() {
                override fun onReqSuccess(response: FPageResult<GridOrder>?) {
                    if (response != null && !response.list.isNullOrEmpty()) {
                        orders = response.list
                        callBack?.invoke(true)
                        // Runs on every successful non-empty load; onDetachedFromWindow removes
                        // the callback again.
                        ArticleClickListener.instance.addListener(gridOrderCallback)
                        this@StockDetailGridOrderView.setVisible(true)
                        if (inflatedLayout == null) {
                            inflatedLayout = binding.gridOrderStub.inflate()
                            // The divider decoration is added inside the one-time inflation
                            // branch, so repeated loads do not stack decorations.
                            binding.root.findViewById<RecyclerView>(R.id.rv_list)?.setDividerDecoration(
                                16.dp(),
                                R.color.transparent,
                                true,
                                true
                            )
                            updateDividerDrawable()
                        }
                        // The !! assumes the inflated stub layout contains these ids; a layout
                        // without them would throw here.
                        val tvBasePrice = binding.root.findViewById<TextView>(R.id.tv_grid_base_price)!!
                        val tvBasePriceTitle = binding.root.findViewById<TextView>(R.id.tv_grid_base_price_title)!!
                        val tvGridStatus = binding.root.findViewById<TextView>(R.id.tv_grid_state)!!
                        ivRight = binding.root.findViewById(R.id.iv_right)
                        rvList = binding.root.findViewById(R.id.rv_list)
                        // Several orders hide the base price and show a count. For example, 3
                        // orders format the state text with "3", and list visibility follows the
                        // current isExpand. A new adapter is built on each load.
                        if (response.list.size > 1) {
                            goneViews(tvBasePriceTitle, tvBasePrice)
                            ivRight?.setImageResource(R.mipmap.market_icon_stock_detail_down)
                            updateExpandView()
                            val gridOrderAdapter = GridOrderAdapter(orders)
                            rvList?.adapter = gridOrderAdapter
                            gridOrderAdapter.setOnItemClickListener { _, _, position -> openOrderDetail(gridOrderAdapter, position) }
                            tvGridStatus.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
                            tvGridStatus.text = AppContextHolder.getContext().getString(R.string.market_stock_a_stroke_s, orders?.size?.toString() ?: "")
                        } else {
                            // One order hides the list, clears expansion and points the arrow
                            // right with its rotation reset.
                            showViews(tvBasePriceTitle, tvBasePrice)
                            goneViews(rvList)
                            isExpand = false
                            updateExpandView()
                            val order = orders!![0]
                            ivRight?.rotation = 0f
                            ivRight?.setImageResource(R.mipmap.market_icon_stock_detail_right)
                            tvBasePrice.text = order.current_base_price
                            tvGridStatus.text = GridOrder.getStatusStr(order.grid_status)
                            tvGridStatus.setTextColor(GridOrder.getStatusColor(order.grid_status))
                        }
                        // The tint is applied after the icon is set, because setImageResource
                        // replaces the previous drawable.
                        ivRight?.drawable?.run {
                            DrawableCompat.setTint(this, SkinCompatResources.getColor(context, R.color.text_color_3))
                            ivRight?.setImageDrawable(this)
                        }
                    } else {
                        callBack?.invoke(false)
                        this@StockDetailGridOrderView.setVisible(false)
                    }
                }

                // Failures are ignored, so whatever the view showed before stays visible.
                override fun onReqFailed(errorCode: Int, message: String?) {
                }
            })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with unregister in onDetachedFromWindow, so events arrive only
        // while attached.
        EventBusRegistry.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusRegistry.unregister(this)
        ArticleClickListener.instance.removeListener(gridOrderCallback)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlaceOrderSuccessEvent(event: PlaceOrderEvent?) {
        event?.run {
            if (!TextUtils.isEmpty(counterId()) && counterId() == this@StockDetailGridOrderView.counterId) {
                loadData()
            }
        }
    }

    /**
     * Turns the arrow 180 degrees and shows the list and divider line when expanded. Before
     * inflation, ivRight and rvList are null, and only the view_line lookup runs.
     */
    fun updateExpandView() {
        ivRight?.rotation = if (isExpand) {
            180f
        } else {
            0f
        }
        rvList?.setVisible(isExpand)
        binding.root.findViewById<View?>(R.id.view_line)?.setVisible(isExpand)
    }

    /**
     * Reads the order from the adapter's own data at the clicked position, not from the orders
     * field.
     */
    private fun openOrderDetail(adapter: GridOrderAdapter, position: Int) {
        GridOrderDetailActivity.Launcher.startByOrderId(context, adapter.data[position].order_id)
    }

    /**
     * Builds the adapter from a mutable copy of the given list.
     */
    inner class GridOrderAdapter(orders: List<GridOrder>?) : BaseQuickAdapter<GridOrder, BaseViewHolder>(R.layout.trade_item_grid_order, orders?.toMutableList()) {
        override fun convert(helper: BaseViewHolder, item: GridOrder) {
            if (item == null) return
            val gridBasePrice = helper.getView<TextView>(R.id.tv_grid_base_price)
            val gridStatus = helper.getView<TextView>(R.id.tv_grid_state)
            gridBasePrice.text = item.current_base_price
            gridStatus.text = GridOrder.getStatusStr(item.grid_status)
            gridStatus.setTextColor(GridOrder.getStatusColor(item.grid_status))
        }
    }

    /**
     * Used by loadData to skip requests when the user is not logged in.
     */
    private val accountService: AccountService =
        ServiceRouter.accountService()
}
