package com.melritec.account.mvp.ui.adapter

import android.view.View
import android.widget.TextView
import banner.BannerHolder
import com.melritec.account.R

/**
 * The texts under one page of the first-run guide: its title and subtitle.
 */
class BannerViewHolder : BannerHolder<GuideBanner> {

    override fun getLayoutId(): Int = R.layout.account_item_splash_guide_banner

    override fun onBind(itemView: View, data: GuideBanner, position: Int, size: Int) {
        itemView.findViewById<TextView>(R.id.tv_title)?.text = data.title
        itemView.findViewById<TextView>(R.id.tv_subtitle)?.text = data.subtitle
    }
}
