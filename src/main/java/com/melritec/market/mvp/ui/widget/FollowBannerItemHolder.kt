package com.melritec.market.mvp.ui.widget

import android.view.View
import android.widget.ImageView
import banner.BannerHolder
import com.melritec.core.image.ImageLoader
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.FollowBannerBean

/** One page of the looping account banner: the banner's image; a tap goes to [listener]. */
class FollowBannerItemHolder(private val listener: Listener) : BannerHolder<FollowBannerBean> {

    interface Listener {
        fun onItemClick(position: Int)

        /** The page at [position] is shown. */
        fun onItemHot(position: Int, data: FollowBannerBean)
    }

    override fun getLayoutId(): Int = R.layout.market_item_follow_banner_image

    override fun onBind(itemView: View?, data: FollowBannerBean?, position: Int, size: Int) {
        if (itemView == null || data == null) return
        val image = itemView.findViewById<ImageView>(R.id.iv_image_banner)
        data.image_url?.let { ImageLoader.loadRounded(image, it, 8) }
        itemView.setOnClickListener { listener.onItemClick(position) }
        listener.onItemHot(position, data)
    }
}
