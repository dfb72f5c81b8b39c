/*
 * Shows a stock's industry ranking indicators as a list, with a currency label, inside a
 * ConstraintLayout. Nothing loads until setCounterId stores the stock id, name and ready listener
 * and sends the ranking request. A successful response replaces the list, shows or hides the view,
 * writes the currency label and stores the total for the TotalListener. Each row renders
 * "ranking/total" from that stored total. Tapping a row or the jump area opens
 * StockIndustryRankActivity with whatever counterId and stockName are stored at the time of the
 * tap.
 */
package com.melritec.market.mvp.ui.widget.market

import amount.formatAmount
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.setSpanText
import com.melritec.common.kotlin.extends_.sp
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.kotlin.extends_.toSafeNumber
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.market.R
import com.melritec.market.api.MarketApi3
import com.melritec.market.databinding.ItemIndustryStockRankInfoBinding
import com.melritec.market.mvp.ui.activity.StockIndustryRankActivity
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailFinalIndustryMapView
import com.melritec.market.mvvm.entity.IndustryRank
import com.melritec.market.mvvm.entity.IndustryRankItem
import format.formatNumber
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import callback.RequestCallback

/**
 * Suppresses the lint warning for building displayed text by concatenation, as the currency label
 * does.
 */
@SuppressLint("SetTextI18n")
class IndustryRankView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val recyclerView: RecyclerView
    private val navigateIcon: ImageView
    private val jumpView: View
    private val currencyText: TextView
    private val toDetailText: TextView
    private var counterId: String
    private var stockName: String
    private var backListener: StockDetailFinalIndustryMapView.RankReadyListener? = null
    /**
     * Denominator of every row's rank text, taken from the latest response. It stays 0 until a
     * response with a total arrives.
     */
    private var total = 0
    private val items = ArrayList<IndustryRankItem>()
    private lateinit var adapter: BaseBindingAdapter<ItemIndustryStockRankInfoBinding, IndustryRankItem>

    init {
        LayoutInflater.from(context).inflate(R.layout.market_view_industry_rank, this, true)
        // Adds 12dp padding on both sides and 16dp at the bottom, with no top padding.
        setPadding(12.dp.toInt(), 0, 12.dp.toInt(), 16.dp.toInt())
        recyclerView = findViewById(R.id.rv_data)!!
        navigateIcon = findViewById(R.id.iv_navigate)!!
        jumpView = findViewById(R.id.space_jump)!!
        currencyText = findViewById(R.id.tv_currency)!!
        toDetailText = findViewById(R.id.tv_to_detail)!!

        // Click handlers set up here read counterId and stockName only when tapped, so assigning
        // the empty defaults afterwards is harmless.
        setupAdapter()
        initListener()
        counterId = ""
        stockName = ""
    }

    private fun requestRank() {
        // Each call asks for the ranking of the current counterId.
        MarketApi3.industryRank(counterId).enqueue(object : RequestCallback<IndustryRank?>() {
            override fun onReqSuccess(industryRank: IndustryRank?) {
                // A null body changes nothing: the view keeps its old rows and visibility, and
                // neither listener is called.
                industryRank?.let {
                    adapter.data.clear()
                    // A null indicator array becomes an empty list, which takes the hidden branch
                    // below.
                    adapter.data.addAll(it.indicators?.asList() ?: ArrayList<IndustryRankItem>())
                    // Only the hidden case signals backListener; a non-empty result shows the view
                    // without calling it.
                    if (adapter.data.size == 0) {
                        visibility = GONE
                        backListener?.onRankReady()
                    } else {
                        visibility = VISIBLE
                    }
                    adapter.notifyDataSetChanged()
                    currencyText.text = resources.getString(R.string.market_value_of_currency) + "(" + it.currency + ")"
                    // A missing total becomes 0, and that value is still passed to totalListener.
                    total = it.total ?: 0
                    totalListener?.getTotal(total)
                }
            }

            // A failed request is handled like an empty result: the view is hidden and
            // backListener is told.
            override fun onReqFailed(code: Int, msg: String?) {
                visibility = GONE
                backListener?.onRankReady()
            }
        })
    }

    private fun setupAdapter() {
        adapter = object : BaseBindingAdapter<ItemIndustryStockRankInfoBinding, IndustryRankItem>(items) {
            override fun getLayoutResId(viewType: Int): Int {
                return R.layout.item_industry_stock_rank_info
            }

            override fun onBindItem(binding: ItemIndustryStockRankInfoBinding?, item: IndustryRankItem?, position: Int, holder: BaseViewHolder?) {

                binding?.tvName?.text = item?.name
                binding?.tvRank?.let {
                    // With ranking 3 and total 120 the text is "3/120", and the span covers the
                    // first 1 character (the ranking's digit count) at 14sp in text_color_1. A
                    // null ranking gives a span length of 0.
                    val meltString = "${item?.ranking}/${total}"
                    it.setSpanText(meltString, 14.sp, 0, item?.ranking?.toString()?.length ?: 0, true, R.color.text_color_1)
                }

                // The three listed codes are formatted as amounts from a double; any other code
                // goes through toSafeNumber and formatNumber.
                when (item?.code) {
                    "market_value", "operating_revenue", "net_profit" -> {
                        binding?.tvValue?.text = item?.value?.toSafeDouble()?.formatAmount()
                    }
                    else -> {
                        binding?.tvValue?.text = item?.value?.let { it.toSafeNumber().formatNumber() }
                    }
                }
            }
        }
        // Opens the rank page for the tapped row, passing its code, and logs a click event
        // carrying the row's name.
        adapter.setOnItemClickListener { item: Any, holder: RecyclerView.ViewHolder, i: Int ->
            item as IndustryRankItem
            StockIndustryRankActivity.start(context, counterId, stockName, item.code)
            LbTrackerManager.trackClickWithName("80000", 109, item.name)
        }

        recyclerView.adapter = adapter
    }

    /**
     * Builds a new list on each call holding the detail text and the navigate icon.
     */
    fun getShareHideViews(): List<View> {
        val list = ArrayList<View>()
        list.add(toDetailText)
        list.add(navigateIcon)
        return list
    }

    /**
     * Stores the stock and listener, then requests again, so every call reloads the list.
     */
    fun setCounterId(id: String, name: String, backListener: StockDetailFinalIndustryMapView.RankReadyListener?) {
        this.counterId = id
        this.stockName = name
        this.backListener = backListener
       requestRank()
    }

    /**
     * Changes only the name passed to later navigation; it sends no request. A null name is stored
     * as "".
     */
    fun setStockName(stockName: String?) {
        this.stockName = stockName ?: ""
    }

    // 回调总数
    private var totalListener: TotalListener? = null

    // 设置回调监听
    fun setTotalListener(totalListener: TotalListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.totalListener = totalListener
    }

    //回调接口
    interface TotalListener {

        /**
         * 获取排行总数
         */
        fun getTotal(total: Int)

    }

    /**
     * Opens the rank page with an empty code, whereas a row tap passes that row's own code.
     */
    private fun initListener() {
        jumpView.setOnClickListener {
            LbTrackerManager.trackClick("80000", 110)
            StockIndustryRankActivity.start(context, counterId, stockName, "")
        }

    }

}
