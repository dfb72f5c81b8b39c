/*
 * Lists the account's history orders for one stock and turns a tapped order into an
 * OrderPointPayLoad. onCreateView builds the adapter, its click handler and the request together,
 * then returns a plain RecyclerView that holds the adapter. A click writes the payload into the
 * activity-scoped OrderPointViewModel, so observers of orderPayLoad in the same activity receive
 * it, and then calls the listener set through setOnChooseListener with true. Only success is
 * handled, so a failed request leaves the list empty.
 */
package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.common.global.entity.Stock
import com.melritec.libcomment.entity.OrderPointPayLoad
import com.melritec.libcomment.viewmodel.OrderPointViewModel
import com.melritec.mdtrade.data.api.OrderApi

/**
 * The editor's order picker: the account's finished orders of the "stock" argument; a tapped order becomes the
 * editor's OrderPointViewModel payload (the editor inserts it) and the listener hears true.
 */
class OrderChooseFragment : Fragment() {
    /**
     * Null until a listener is set; a tap still sets the payload without one.
     */
    private var onChoose: ((Boolean) -> Unit)? = null

    fun setOnChooseListener(listener: (Boolean) -> Unit) {
        onChoose = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing argument gives null and the request then gets a null counter id; a value of
        // another type makes this cast throw.
        val stock = arguments?.getSerializable("stock") as Stock?
        val adapter = object : BaseQuickAdapter<Order, BaseViewHolder>(android.R.layout.simple_list_item_2) {
            override fun convert(holder: BaseViewHolder, item: Order) {
                // A row reads, for example, "ABC  10.5 x 100" for name "ABC", price "10.5" and
                // quantity "100".
                holder.setText(android.R.id.text1, item.stock_name + "  " + item.executed_price + " x " + item.executed_quantity)
                // An order without updated_at shows an empty second line.
                holder.setText(android.R.id.text2, item.updated_at.orEmpty())
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val order = adapter.getItem(position)
            // Fields are copied one by one: the executed price and quantity become the payload's
            // price and quantity, and updated_at becomes executed_at.
            val payLoad = OrderPointPayLoad()
            payLoad.counter_id = order.counter_id
            payLoad.stock_name = order.stock_name
            payLoad.order_id = order.id
            payLoad.action = order.action
            payLoad.price = order.executed_price
            payLoad.quantity = order.executed_quantity
            payLoad.executed_at = order.updated_at
            // Scoped to the activity, so this is the same ViewModel instance that other parts of
            // that activity get; setting value on the click's main thread delivers it to their
            // observers.
            ViewModelProvider(requireActivity()).get(OrderPointViewModel::class.java).orderPayLoad.value = payLoad
            // Always true here; the listener is called only after the payload is set.
            onChoose?.invoke(true)
        }
        // Bound to this fragment, and its result feeds the adapter built above.
        OrderApi.getInstance().getHistoryOrders(stock?.getCounter_id()).bindLifecycle(this)
            .enqueue(object : RequestCallback<List<Order>>() {
                override fun onReqSuccess(result: List<Order>?) = adapter.setList(result)
            })
        // The list is built in code with no layout file, so this fragment's view is the
        // RecyclerView itself.
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            this.adapter = adapter
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle) = OrderChooseFragment().apply { arguments = args }
    }
}
