/*
 * Keeps its own copy of the chat messages and binds each one to a single TextView row, with the
 * writer's name in front when there is one. The list goes in and out only as copies, so a list the
 * caller still holds never changes the rows; only setDataList does, and it redraws every row.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.LiveTradingChatMessage

/** The live trading room's chat rows: who wrote and what. */
class LiveTradingChatAreaAdapter : RecyclerView.Adapter<LiveTradingChatAreaAdapter.Holder>() {
    private var dataList = ArrayList<LiveTradingChatMessage>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        // The row layout's root is itself the TextView, so a layout with any other root fails with
        // a ClassCastException here.
        val tvContent: TextView = view as TextView
    }

    /**
     * Callers get a copy, so adding to it leaves the rows as they are.
     */
    fun getDataList(): ArrayList<LiveTradingChatMessage> = ArrayList(dataList)

    fun setDataList(list: ArrayList<LiveTradingChatMessage>) {
        dataList = ArrayList(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.market_item_live_trading_chat, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = dataList[position]
        val name = message.user?.name
        // For example, name "Ann" with payload "hi" shows "Ann: hi". With no name, the payload
        // shows alone, and a null payload leaves the row empty.
        holder.tvContent.text = if (name.isNullOrEmpty()) message.payload else "$name: ${message.payload ?: ""}"
    }

    override fun getItemCount(): Int = dataList.size
}
