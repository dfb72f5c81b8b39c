package com.melritec.market.mvvm.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import banner.BannerHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.mvvm.entity.CompanyImgTxt

/**
 * A banner page of a product: its picture with corners of radiusDp, the placeholder until it loads, and its words
 * under it; onImageHeight hears each loaded picture's height at the page's width.
 */
class ImageBannerHolder(
    private val radiusDp: Int,
    private val placeholder: Drawable?,
    private val onImageHeight: (Int) -> Unit
) : BannerHolder<CompanyImgTxt> {

    override fun getLayoutId(): Int = R.layout.market_item_image_banner

    override fun onBind(itemView: View, data: CompanyImgTxt, position: Int, size: Int) {
        itemView.findViewById<TextView>(R.id.tv_text)?.text = data.txt
        val image = itemView.findViewById<ImageView>(R.id.iv_image) ?: return
        // a round background gives the outline the picture is clipped to
        image.background = DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(radiusDp.toFloat()))
        image.clipToOutline = true
        (image.getTag(R.id.iv_image) as? CustomTarget<*>)?.let { Glide.with(image).clear(it) }
        image.setImageDrawable(placeholder)
        val target = Glide.with(image).load(data.img).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                image.setImageDrawable(resource)
                val width = if (image.width > 0) image.width else DensityUtils.getScreenWidth()
                if (resource.intrinsicWidth > 0) {
                    onImageHeight(width * resource.intrinsicHeight / resource.intrinsicWidth)
                }
            }

            override fun onLoadCleared(cleared: Drawable?) {
                image.setImageDrawable(placeholder)
            }
        })
        image.setTag(R.id.iv_image, target)
    }
}
