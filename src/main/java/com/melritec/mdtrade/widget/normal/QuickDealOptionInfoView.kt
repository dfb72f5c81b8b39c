/*
 * Shows the instrument title above the order form and, in amount-qty mode, a list of the option
 * strategy's legs. It plugs into DealStockBaseView's hooks: view init, view-model observation,
 * stock-info fetch and direction switch. The title and leg list are rebuilt from
 * iDealStockInterface's deal info on init and after every stock-info fetch. The RecyclerView is
 * created lazily and attached to the root layout only once, then shown or hidden per mode.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melritec.android.mdtrade.export.util.IncomeTagUtils
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.router.ServiceRouter
import com.melritec.common.kotlin.extends_.dp
import com.melritec.mdtrade.adapter.OptionLegTopInfoAdapter
import com.melritec.trade.R

/**
 * Description：快捷下单期权信息的View
 */
class QuickDealOptionInfoView (context: Context, attrs: AttributeSet?) :
    DealStockBaseView(context, attrs) {

    val mAccountService = ServiceRouter.accountService()
    //标题
    private val layoutDealOptionInfoRoot: LinearLayout by bindView(R.id.layout_deal_option_info_root)
    private val tvDealOptionTitle: TextView by bindView(R.id.tv_deal_option_title)
    //期权列表
    private var recyclerView: RecyclerView? = null
    private var adapter: OptionLegTopInfoAdapter? = null


    init {
        // The layout is attached to this view at construction, so the bound views resolve from it.
        LayoutInflater.from(context).inflate(R.layout.market_quick_deal_option_info, this, true)
    }

    override fun initViews() {
        tvDealOptionTitle.setOnClickListener {
            // Nothing happens without a counterId. Otherwise the stock detail page opens with a
            // one-item list holding that id.
            getDealInfoBean()?.counterId?.let {
                ServiceRouter.stockDetail(0, ArrayList<String>().apply {
                    add(it)
                }).navigation(context)
            }
        }
        updateTitleState()
    }

    override fun initViewModelObserver(stockDealViewModel: StockDealViewModel?, lifecycleOwner: LifecycleOwner) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)
        // Every leg refresh redraws the whole list. Before amount-qty mode builds an adapter,
        // adapter is null and the refresh is ignored.
        stockDealViewModel?.getLegRefreshLiveData()?.observe(lifecycleOwner,{
            adapter?.notifyDataSetChanged()
        })
    }

    override fun onFetchOrderStockInfo() {
        updateTitleState()
    }

    override fun switchDealDirection(changeByOrderType: Boolean) {
        super.switchDealDirection(changeByOrderType)
        // The legs are redrawn after the base class has applied the new direction.
        adapter?.notifyDataSetChanged()
    }

    private fun updateTitleState() {
        // The title is clickable with an arrow only when the panel is neither embedded nor in
        // amount-qty mode. For example, an embedded panel gets a disabled title with no drawable.
        if (!iDealStockInterface.isEmbeddedPanel() && !iDealStockInterface.isAmountQtyMode()) {
            tvDealOptionTitle.isEnabled = true
            tvDealOptionTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.mipmap.icon_arrow_right_text_color_2,
                0
            )
        } else {
            tvDealOptionTitle.isEnabled = false
            tvDealOptionTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
        }
        if (iDealStockInterface.isAmountQtyMode()) {
            val item = iDealStockInterface?.getDealInfo()?.optionStrategyLeg
            IncomeTagUtils.setStockTitle(item?.combine_name, tvDealOptionTitle)
            ensureRecyclerView()
            // A new adapter over a fresh copy of the legs replaces the old one on each call. A
            // null leg list passes null to the adapter.
            adapter = OptionLegTopInfoAdapter(R.layout.deal_item_option_info, item?.option_legs?.toMutableList())
            recyclerView?.setAdapter(adapter)
            recyclerView?.setVisibility(View.VISIBLE)
        } else {
            IncomeTagUtils.setStockTitle(iDealStockInterface?.getDealInfo()?.stockName, tvDealOptionTitle)
            // If amount-qty mode has never run, recyclerView is still null and nothing is hidden.
            recyclerView?.setVisibility(View.GONE)
        }
    }

    private fun ensureRecyclerView() {
        // An existing RecyclerView is reused, and a new one gets a vertical, non-reversed layout
        // manager.
        recyclerView = recyclerView ?: RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        // The parent check keeps repeated calls from adding the same RecyclerView twice, which
        // would throw. It is placed 6 dp below the previous child.
        if (recyclerView?.getParent() == null) {
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.topMargin = 6f.dp()
            layoutDealOptionInfoRoot.addView(recyclerView, lp)
        }
    }
}
