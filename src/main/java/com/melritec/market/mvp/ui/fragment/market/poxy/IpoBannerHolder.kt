package com.melritec.market.mvp.ui.fragment.market.poxy

import android.view.View
import android.widget.TextView
import banner.BannerHolder
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.IpoEntry

/** A page of the new listings card's banner: the listing's name, code, issue price and date. */
class IpoBannerHolder : BannerHolder<IpoEntry> {
    override fun getLayoutId(): Int = R.layout.market_item_stock_row

    override fun onBind(itemView: View, data: IpoEntry, position: Int, size: Int) {
        itemView.findViewById<TextView>(R.id.tv_name)!!.text = data.name
        itemView.findViewById<TextView>(R.id.tv_code)!!.text = data.code
        itemView.findViewById<TextView>(R.id.tv_price)!!.text = data.issue_price
        itemView.findViewById<TextView>(R.id.tv_value)!!.text = data.date
    }
}
