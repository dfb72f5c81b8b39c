/*
 * Fetches the account's history orders, keeps one row per counter_id and shows each row's stock
 * name over its counter id. A tap wraps that row as a Stock and returns it with RESULT_OK. Callers
 * start it through startActivityForResult, which uses request code 241.
 */
package com.melritec.libcomment.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.common.global.entity.Stock
import com.melritec.mdtrade.data.api.OrderApi

/** Picks the stock whose orders the writer shares: the stocks of the account's finished orders; the pick goes back as "stock". */
class CommentTradeStockActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // simple_list_item_2 supplies text1 and text2, and a null name or counter id shows as
        // empty text.
        val adapter = object : BaseQuickAdapter<Order, BaseViewHolder>(android.R.layout.simple_list_item_2) {
            override fun convert(holder: BaseViewHolder, item: Order) {
                holder.setText(android.R.id.text1, item.stock_name.orEmpty())
                holder.setText(android.R.id.text2, item.counter_id.orEmpty())
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val order = adapter.getItem(position)
            // The returned Stock carries only the order's counter_id and name.
            val stock = Stock()
            stock.setCounter_id(order.counter_id)
            stock.setName(order.stock_name)
            setResult(Activity.RESULT_OK, Intent().putExtra("stock", stock))
            finish()
        }
        OrderApi.getInstance().getHistoryOrders(null).bindLifecycle(this)
            .enqueue(object : RequestCallback<List<Order>>() {
                // distinctBy keeps the first order of each counter_id, so a stock with three
                // orders shows once, at its first order's place, and a null result gives an empty
                // list.
                override fun onReqSuccess(result: List<Order>?) = adapter.setList(result.orEmpty().distinctBy { it.counter_id })
            })
        // The list is built in code, so the activity uses no layout resource.
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@CommentTradeStockActivity)
            this.adapter = adapter
        })
    }

    companion object {
        @JvmStatic
        fun startActivityForResult(activity: Activity, stock: Stock?) {
            // The caller's onActivityResult must match request code 241 and read the "stock"
            // extra.
            activity.startActivityForResult(Intent(activity, CommentTradeStockActivity::class.java).putExtra("stock", stock), 241)
        }
    }
}
