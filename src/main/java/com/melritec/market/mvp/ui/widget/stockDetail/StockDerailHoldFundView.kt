/*
 * Shows a card listing up to three funds that hold the current stock, with a More action that
 * opens the full list. loadData builds the list adapter, then setCounterId stores the counter id
 * and stock name and requests the holding-fund list. The success callback passes the list to
 * setData, which fills the adapter and the title bar; an empty result or a failed request hides
 * the card. Tapping a row opens a fund detail page for fund counters and a stock detail page for
 * any other counter.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.webview.FundNavigator
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.api.AssetAllocationApi
import com.melritec.market.databinding.ItemStockHoldFundBinding
import com.melritec.market.databinding.StockHoldFundBinding
import com.melritec.market.mvp.model.entity.ReverseStockItem
import com.melritec.market.mvp.model.entity.ReverseStockList
import com.melritec.market.mvp.ui.activity.StockHoldFundActivity
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView
import com.melritec.market.mvvm.utils.MarketUtils
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import java.math.BigDecimal

class StockDerailHoldFundView(context: Context, attrs: AttributeSet?) : BaseStockDetailConstraintView(context, attrs) {

    /**
     * Both fields are kept for the More action. setCounterId sets them, and onStockDetailInitiated
     * also refreshes stockName.
     */
    private var counterId: String = ""
    private var stockName: String = ""
    /**
     * initAdapter must run before setCounterId, because the request callback reaches setData,
     * which uses the lateinit adapter. The id is taken from iStockDetailInterface rather than from
     * the counterId argument.
     */
    override fun loadData(counterId: String) {
        if (iStockDetailInterface == null) return
        initAdapter()
        setCounterId(iStockDetailInterface.counterId, iBaseSecurityInfoProvide.stockName)
    }

    override fun refreshData() {
    }

    override fun setSensorModeName() {
        mSensorModeName = "持仓基金"
    }

    /**
     * Rounds origin to scale decimals with half-up rounding, since dividing by one only applies
     * the scale. It then appends a percent sign without multiplying by 100, so "12.345" with scale
     * 2 gives "12.35%". A negative scale returns origin unchanged, with no sign.
     */
    fun percentFormat(origin: String?, scale: Int): String {
        if (scale < 0) {
            return origin!!
        }
        val bd1 = BigDecimal(origin)
        val bd2 = BigDecimal("1")
        return bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_UP).toString() + "%"
    }

    /**
     * A null result counts as an empty list, which hides the card. Only the first three items go
     * to the adapter. The title bar shows More when there are more than three, and setMore also
     * gets the full count, so five funds show three rows, More and a count of 5.
     */
    fun setData(result: ReverseStockList?) {
        var hasData = false
        var list = result?.lists ?: ArrayList()
        if (CollectionUtils.isEmpty(list)) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            hasData = true
        }
        if (hasData) {
            val size = list.size
            if (size > 3) {
                val sub = list.subList(0, 3)
                adapter.setNewData(sub)
            } else {
                adapter.setNewData(list)
            }
            binding.titleBar.init(
                context.getString(R.string.market_stock_hold_fund),
                false,
                false,
                list.size > 3,
                object : CommonStockTitleBarView.TitleBarClickListener {
                    override fun onShareClick() {
                    }

                    override fun onMoreClick() {
                        StockHoldFundActivity.start(counterId, stockName, context)
                    }

                    override fun onTipsClick() {
                    }

                }
            )
            binding.titleBar.setMore(list.size > 3, list.size)
        }
    }

    /**
     * An empty counter id hides the card and skips the request. The card is made visible before
     * the response arrives; setData or the failure callback hide it again if there is nothing to
     * show.
     */
    fun setCounterId(counterId: String?, stockName: String?) {
        if (StringUtils.isEmpty(counterId)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        this.counterId = counterId ?: ""
        this.stockName = stockName ?: ""
        AssetAllocationApi.getReverseStockList(this.counterId, -1).enqueue(object :
            RequestCallback<ReverseStockList>() {
            override fun onReqSuccess(data: ReverseStockList?) {
                setData(data)
            }

            override fun onReqFailed(code: Int, message: String?) {
                visibility = View.GONE
            }

        })
    }

    /**
     * Assigned in initAdapter; because it is lateinit, reading it before then throws.
     */
    private lateinit var adapter: BaseBindingAdapter<ItemStockHoldFundBinding, ReverseStockItem>

    /**
     * Starts the adapter on an empty list; setData later replaces its contents.
     */
    private fun initAdapter() {
        val list: ArrayList<ReverseStockItem> = ArrayList()
        adapter = object : BaseBindingAdapter<ItemStockHoldFundBinding, ReverseStockItem>(list) {
            override fun getLayoutResId(viewType: Int): Int {
                return R.layout.item_stock_hold_fund
            }

            override fun onBindItem(
                binding: ItemStockHoldFundBinding?,
                item: ReverseStockItem?,
                position: Int,
                holder: BaseViewHolder?
            ) {
                binding?.tvName?.text = item?.name
                // position_ratio is already a percentage. Values below 0.01 read as "<0.01%", so
                // 0.004 shows "<0.01%" while 3.456 shows "3.46%".
                if (BigDecimal(item?.position_ratio).compareTo(BigDecimal("0.01")) == -1) {
                    binding?.tvRatio?.text = "<0.01%"
                } else {
                    binding?.tvRatio?.text = percentFormat(item?.position_ratio, 2)
                }
                binding?.tvReportDate?.text = item?.report_date
                binding?.tvCode?.text = item?.code
                // The market badge is chosen from the counter id's market.
                var marketCode = QuoteUtils.getMarket(item?.counter_id)
                QuoteUtils.loadMarketIcon(binding?.tvMarket, marketCode, 10f)
            }

        }
        adapter.setOnItemClickListener { any, viewHolder, position ->
                onItemClick(any, viewHolder, position)
            }
        binding.recyclerView.adapter = adapter

    }

    /**
     * The clicked item is cast to ReverseStockItem, the adapter's item type. Fund counters open
     * the fund detail page and return early. Any other counter opens stock detail with a one-item
     * id list.
     */
    private fun onItemClick(any: Any?, viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val item = any as ReverseStockItem
        if (QuoteUtils.isFund(item.counter_id)) {
            FundNavigator.openFundDetail(item.counter_id, item.name)
            return
        }
        ServiceRouter.RouterInstance.stockDetail(0, arrayListOf(item.counter_id)).navigation()
    }

    /**
     * The title bar's own buttons are the views reported for hiding.
     */
    override fun getShareHideViews(): MutableList<View>? {
        return binding.titleBar.getNeedHideBtnViews()
    }

    /**
     * Replaces the name stored by setCounterId with the one from the stock detail, so More passes
     * that name on. A null detail or a null name leaves an empty string.
     */
    override fun onStockDetailInitiated(stockDetail: StockDetail?) {
        super.onStockDetailInitiated(stockDetail)
        this.stockName = stockDetail?.stock_name ?: ""
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this inflates the
     * layout and attaches it to this view before the init block below runs.
     */
    private val binding: StockHoldFundBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context), R.layout.stock_hold_fund, this, true)
    init {
        MarketUtils.registerView(this)
        MarketUtils.bindView(this)
    }
}
