/*
 * Shows a stock's regular-investment plans on the stock detail page, either as a one-plan summary
 * or as a list that expands and collapses. loadData checks the account and the counter id, then
 * requests up to 100 active or suspended plans and keeps the first five in displayItems. On the
 * first non-empty result it inflates the view stub, then binds either the summary or the list.
 * Clicks on the whole view open the single plan's detail or toggle the list. While attached to a
 * window, plan changes from PlaceOrderListenerHub and matching order-success events on the event
 * bus trigger a reload.
 */
package com.melritec.mdtrade.widget.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import eventbus.EventBusRegistry

import callback.RequestCallback

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.view.StockDetailOrderProviderView
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.recycler.setDividerDecoration
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.mdtrade.activity.MyRspOrderDetailActivity
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.data.entity.DCA_STATUS_ACTIVE
import com.melritec.mdtrade.data.entity.DCA_STATUS_SUSPENDED
import com.melritec.mdtrade.data.entity.DcaPlan
import com.melritec.mdtrade.data.entity.PlanItem
import com.melritec.mdtrade.data.entity.getRegularInvestmentStr
import com.melritec.mdtrade.data.entity.getShowPerInvestAmount
import com.melritec.mdtrade.data.entity.getStatusColor
import com.melritec.mdtrade.data.entity.getStatusStr
import com.melritec.mdtrade.proxy.PlaceOrderListenerHub
import com.melritec.trade.R
import com.melritec.trade.databinding.TradeLayoutStockDetailRspOrderViewstubBinding

import event.HideEvent as PlaceOrderSuccessEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.content.res.SkinCompatResources

import unnamed.setVisibleOrGone

class StockDetailRspOrderView : StockDetailOrderProviderView {

    private val accountService = ServiceRouter.accountService()
    /**
     * Full plan list from the last successful response, used only for the count shown in list
     * mode. displayItems holds at most five of these and drives clicks, the list and the arrow.
     */
    private var planItems: List<PlanItem>? = null
    /**
     * Toggled by clicks only when more than one plan is shown, and reset to false whenever the
     * single-plan summary is bound.
     */
    private var expanded = false
    private val binding = TradeLayoutStockDetailRspOrderViewstubBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Stays null until the view stub is inflated, and works as a once-only flag for adding the row
     * decoration and divider.
     */
    private var inflatedView: View? = null
    private val displayItems: ArrayList<PlanItem> = ArrayList()
    /**
     * Reloads when the changed plan id equals the id of any displayed plan, so changes to plans
     * outside the first five are ignored.
     */
    private val planChangeListener = { planId: String? ->
        displayItems.forEach {
            if (planId == it.plan_id) {
                loadData()
            }
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setOnClickListener {
            // No plans means no action. One plan opens its detail page directly. Several plans
            // toggle the list and rotate the arrow.
            if (displayItems.isEmpty()) return@setOnClickListener
            if (displayItems.size == 1) {
                MyRspOrderDetailActivity.startFromContext(context, displayItems.safeGet(0)?.plan_id)
            } else {
                expanded = !expanded
                updateListVisibility()
                updateExpandArrow()
            }
        }
    }

    private fun bindPlanList() {
        if (displayItems.isEmpty()) return
        val mText = binding.root?.findViewById<TextView>(R.id.tv_trade_rsp_state)
        mText?.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        // The count comes from planItems, not displayItems, so with 8 plans the header shows 8
        // while the list holds 5 rows.
        mText?.text = context.getString(R.string.trade_plan_a_stroke_s, if (planItems == null || planItems.isNullOrEmpty()) "0" else "${planItems?.size}")
        val mRv = binding.root?.findViewById<RecyclerView>(R.id.rv_trade_rsp)
        // A new adapter is built on each bind. It receives a copy made by toMutableList, so later
        // edits to displayItems appear only after another bind.
        val mAdapter = RspOrderAdapter(displayItems)
        // Opens the detail for the tapped row's plan. A position with no PlanItem is ignored.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val model = (adapter?.data?.safeGet(position) as? PlanItem) ?: return@setOnItemClickListener
            MyRspOrderDetailActivity.startFromContext(context, model.plan_id)
        }
        mRv?.adapter = mAdapter
        updateListVisibility()
        updateExpandArrow()
    }


    /**
     * A single plan gets a right arrow with no rotation, because a tap opens its detail. Several
     * plans get a down arrow, turned 180 degrees when expanded. The tint is reapplied from the
     * current skin on every call.
     */
    private fun updateExpandArrow() {
        val ivArrow = binding.root?.findViewById<ImageView>(R.id.iv_trade_rsp_right)
        if (displayItems.size == 1) {
            ivArrow?.setImageResource(R.mipmap.market_icon_stock_detail_right)
            ivArrow?.rotation = 0f
        } else {
            ivArrow?.setImageResource(R.mipmap.market_icon_stock_detail_down)
            ivArrow?.rotation = if (expanded) 180f else 0f
        }
        ivArrow?.drawable?.let {
            DrawableCompat.setTint(it, SkinCompatResources.getColor(context, R.color.text_color_3))
            ivArrow.setImageDrawable(it)
        }
    }

    /**
     * Fetches the divider drawable again so that it follows the newly applied skin.
     */
    override fun applySkin() {
        super.applySkin()
        applyDivider()
    }

    /**
     * Has no effect before the stub is inflated, because inflatedView is still null then.
     */
    private fun applyDivider() {
        (inflatedView as? LinearLayout)?.dividerDrawable = (SkinCompatResources.getDrawable(context, R.drawable.common_divider_drawable))
    }


    private fun updateListVisibility() {
        val rv = binding.root?.findViewById<RecyclerView>(R.id.rv_trade_rsp)
        // With one plan the list stays hidden whatever expanded says.
        if (displayItems.size == 1) {
            rv?.setVisibleOrGone(false)
        } else {
            rv?.setVisibleOrGone(expanded)
        }
    }

    /**
     * Shows the plan's status text, status color and schedule in the header. Resetting expanded
     * means a later result with several plans starts collapsed.
     */
    private fun setSingleOrderItem(item: PlanItem?) {
        item ?: return
        val mText = binding.root?.findViewById<TextView>(R.id.tv_trade_rsp_state)
        mText?.text = item.getStatusStr()
        mText?.setTextColor(item.getStatusColor())
        val mInvestment = binding.root?.findViewById<TextView>(R.id.tv_regular_investment)
        mInvestment?.text = item.getRegularInvestmentStr()
        expanded = false
        updateListVisibility()
        updateExpandArrow()
    }

    override fun loadData() {
        val mAccountItem = if (accountService.isLoggedIn) accountService.currentAccount else null
        // Loading needs a logged-in account that supports regular investment, and a non-empty
        // counter id that is supported for both quotes and trading. In any other case the view
        // hides itself and reports false through callBack.
        if (mAccountItem?.isSupportDca == true && !TextUtils.isEmpty(counterId) && !QuoteUtils.isUnsupportedCounterId(counterId) && !QuoteUtils.isTradeUnsupported(counterId)) {
            // Requests page 1 with a page size of 100, filtered to active and suspended plans.
            val request = OrderApi.getInstance().getDcaPlans(
                    counterId,
                    1,
                    100,
                    DCA_STATUS_ACTIVE,
                    DCA_STATUS_SUSPENDED
            )
            // Ties the request to the host's lifecycle only when the context is a LifecycleOwner.
            request.bindLifecycle(context as? LifecycleOwner)
            request.enqueue(object : RequestCallback<DcaPlan?>() {
                override fun onReqSuccess(dcaPlan: DcaPlan?) {
                    planItems = dcaPlan?.plans
                    // A null or empty plan list hides the view and reports false.
                    if (planItems == null || planItems.isNullOrEmpty()) {
                        callBack?.invoke(false)
                        setVisibleOrGone(false)
                    } else {
                        displayItems.clear()
                        // Keeps at most the first five plans. For example, 8 plans returned give 5
                        // displayed items.
                        displayItems.addAll(planItems!!.take(5))
                        callBack?.invoke(true)
                        setVisibleOrGone(true)
                        if (null == inflatedView) {
                            inflatedView = binding.viewStub.inflate()
                            val rv = binding.root?.findViewById<RecyclerView>(R.id.rv_trade_rsp)
                            // Adds 16dp transparent gaps between rows, and does so once, together
                            // with the first inflation.
                            rv?.setDividerDecoration(16.dpToPx(), R.color.transparent, true, true)
                            applyDivider()
                        }
                        // Exactly one displayed plan gets the summary layout. Two to five get the
                        // list.
                        if (displayItems.size == 1) {
                            setSingleOrderItem(displayItems.safeGet(0))
                        } else {
                            bindPlanList()
                        }
                    }
                }

                override fun onReqFailed(code: Int, message: String?) {
                }
            })
        } else {
            callBack?.invoke(false)
            setVisibleOrGone(false)
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Listener and event-bus registration run only while attached, and the two are undone
        // together in onDetachedFromWindow.
        PlaceOrderListenerHub.addListener(planChangeListener)
        EventBusRegistry.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PlaceOrderListenerHub.removeListener(planChangeListener)
        EventBusRegistry.unregister(this)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlaceOrderSuccessEvent(event: PlaceOrderSuccessEvent?) {
        // Reloads only for events whose counter id is non-empty and equal to this view's counter
        // id.
        if (null != event && !TextUtils.isEmpty(event.counterId()) && event.counterId() == counterId) {
            loadData()
        }
    }

    /**
     * Each row shows the per-period amount, the schedule, and the status in its status color. Null
     * items are skipped.
     */
    inner class RspOrderAdapter constructor(rspOrders: List<PlanItem>?) : BaseQuickAdapter<PlanItem?, BaseViewHolder>(R.layout.trade_item_stock_detail_rsp_order, rspOrders?.toMutableList<PlanItem?>()) {
        override fun convert(helper: BaseViewHolder, item: PlanItem?) {
            item ?: return
            val currencyTv = helper.getView<TextView>(R.id.tv_rsp_item_amount_currency)
            val timeTv = helper.getView<TextView>(R.id.tv_rsp_item_time)
            val stateTv = helper.getView<TextView>(R.id.tv_rsp_item_state)
            currencyTv.text = item.getShowPerInvestAmount()
            timeTv.text = item.getRegularInvestmentStr()
            stateTv.text = item.getStatusStr()
            stateTv.setTextColor(item.getStatusColor())
        }
    }
}
