/*
 * Shows one banner ad from a SocialAdPopup. The popup's icon is loaded with corner radius 8.
 * Tapping the close icon hands the popup to the listener registered through setCloseClickListener,
 * and tapping the banner opens the popup's link. The listener is read at click time, so it can be
 * set before or after setData.
 */
package com.melritec.android.mdcomment.export.uilib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.melritec.android.mdcomment.export.databinding.CommentSocialAdBannerItemViewBinding
import com.melritec.android.mdcomment.export.util.SocialAdTracker
import com.melritec.common.global.entity.SocialAdPopup
import com.melritec.common.router.UrlRouter
import com.melritec.common.webview.FundNavigator
import com.melritec.core.image.loadImage

import skin.support.constraint.SkinCompatConstraintLayout

class SocialAdBannerItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    SkinCompatConstraintLayout(context, attrs, defStyle) {

    private val binding =
        CommentSocialAdBannerItemViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var closeClickListener: ((SocialAdPopup?) -> Unit)? = null

    private fun bindPopup(popup: SocialAdPopup?) {
        // A null popup or a null icon loads an empty string.
        binding.ivBanner.loadImage(icon = popup?.icon ?: "", corner = 8)

        binding.ivClose.setOnClickListener {
            closeClickListener?.invoke(popup)
        }

        binding.ivBanner.setOnClickListener {
            // A null popup or a null link makes the tap do nothing.
            popup?.run {
                link?.let {
                    // FundNavigator gets the link first. Only when it returns false is the click
                    // tracked and the link opened through UrlRouter, so links that FundNavigator
                    // handles are not tracked here.
                    if (FundNavigator.handleUrl(context, it).not()) {
                        SocialAdTracker.instance.trackClick(
                            adId = id,
                            adTitle = title
                        )
                        UrlRouter.open(it)
                    }
                }
            }
        }
    }

    fun setCloseClickListener(onCloseClickListener: (SocialAdPopup?) -> Unit) {
        this.closeClickListener = onCloseClickListener
    }

    fun setData(popup: SocialAdPopup?) {
        bindPopup(popup)
    }
}
