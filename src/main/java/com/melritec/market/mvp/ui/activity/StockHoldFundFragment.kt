/*
 * Builds a RecyclerView of the funds from the ReverseStockList passed in its arguments, cut to the
 * first limit rows when limit lies from 0 up to one less than the list size. Each row shows the
 * fund's name, code, report date and the stock's weight, rounded to two places, with values below
 * 0.01 shown as "<0.01%". The list is read once in onCreateView, and getRecycleView exposes the
 * view afterwards.
 */
package com.melritec.market.mvp.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.market.R
import com.melritec.market.databinding.ItemStockHoldFundBinding
import com.melritec.market.mvp.model.entity.ReverseStockItem
import com.melritec.market.mvp.model.entity.ReverseStockList
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The funds that hold a stock, one row each (name, code, the stock's weight in the fund, report
 * date), as the detail page's fund-holders module shows them; at most `limit` rows (all when < 0).
 */
class StockHoldFundFragment : Fragment() {

    /**
     * Set in onCreateView; reading it before then throws, as any unset lateinit does.
     */
    private lateinit var recyclerView: RecyclerView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(counterId: String, stockName: String, result: ReverseStockList?, limit: Int = -1) =
            StockHoldFundFragment().apply {
                arguments = Bundle().apply {
                    putString("counterId", counterId)
                    putString("stockName", stockName)
                    // Stored as Serializable and read back with a safe cast, so a null or
                    // other-typed value gives an empty list.
                    putSerializable("result", result)
                    putInt("limit", limit)
                }
            }
    }

    fun getRecycleView(): RecyclerView = recyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val funds = (args.getSerializable("result") as? ReverseStockList)?.lists.orEmpty()
        val limit = args.getInt("limit", -1)
        // Examples: limit 3 of 5 funds keeps 3; limit -1, or limit 5 or more of 5 funds, keeps
        // all; limit 0 keeps none when there are funds.
        val rows = if (limit in 0 until funds.size) funds.subList(0, limit) else funds
        recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        // The adapter gets its own copy of the rows.
        recyclerView.adapter = object : BaseBindingAdapter<ItemStockHoldFundBinding, ReverseStockItem>(R.layout.item_stock_hold_fund, ArrayList(rows)) {
            override fun onBindItem(binding: ItemStockHoldFundBinding?, item: ReverseStockItem?, position: Int, holder: BaseViewHolder?) {
                binding?.tvName?.text = item?.name
                binding?.tvCode?.text = item?.code
                binding?.tvReportDate?.text = item?.report_date
                // Below 0.01 would round to "0.00%": shown as "<0.01%".
                val ratio = BigDecimal(item?.position_ratio ?: "0")
                // Example: "12.345" shows as "12.35%" and "0.004" as "<0.01%". A missing ratio is
                // read as 0, so it also shows "<0.01%".
                binding?.tvRatio?.text = if (ratio < BigDecimal("0.01")) "<0.01%" else ratio.setScale(2, RoundingMode.HALF_UP).toString() + "%"
            }
        }
        return recyclerView
    }
}
