/*
 * Binds SocialAdPopup items into a banner. It supplies the item layout, and when a position is
 * bound it finds the SocialAdBannerItemView inside it, then hands that view the close callback and
 * the item data.
 */
package com.melritec.android.mdcomment.export.uilib.widget

import android.view.View

import com.melritec.android.mdcomment.export.R
import com.melritec.common.global.entity.SocialAdPopup

import banner.BannerHolder

class SocialAdBannerBinder(onCloseClickListener: (SocialAdPopup?) -> Unit) :
    BannerHolder<SocialAdPopup> {

    private val closeClickListener: (SocialAdPopup?) -> Unit = onCloseClickListener

    override fun getLayoutId(): Int {
        return R.layout.comment_social_ad_banner_viewholder_view
    }

    /**
     * A null itemView or a missing child view leaves the item unbound. The close listener is set
     * before the data.
     */
    override fun onBind(itemView: View?, data: SocialAdPopup?, position: Int, size: Int) {
        val itemView = itemView?.findViewById<SocialAdBannerItemView>(R.id.item_view)
        itemView?.setCloseClickListener(closeClickListener)
        (itemView)?.setData(data)

    }
}
