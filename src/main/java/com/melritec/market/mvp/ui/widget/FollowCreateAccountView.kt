/*
 * Shows a single large follow banner image with a close button, sized to the image's aspect ratio,
 * and routes to its link when tapped. refreshBigBannerData stores the bean and calls updateUi,
 * which either hides the view or applies the ratio, loads the image, binds the click handlers and
 * reports an exposure. applySkin reruns the same path, so a skin change also reports the exposure
 * again. Closing hides the view and passes the bean to the listener set with
 * setCloseClickListener.
 */
package com.melritec.market.mvp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.router.UrlRouter
import com.melritec.common.webview.FundNavigator
import com.melritec.core.image.ImageLoader
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.FollowBannerBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import skin.support.constraint.SkinCompatConstraintLayout

class FollowCreateAccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {
    private var active = false
    private var accountItem: CapitalAccountItem? = null
    private var banner: FollowBannerBean? = null
    private var closeListener: ((FollowBannerBean) -> Unit)? = null
    private var image: ImageView
    private var closeView: ImageView
    private var rootLayout: ConstraintLayout

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.market_layout_follow_create_account, this, true)
        image = view.findViewById<ImageView>(R.id.iv_image_banner)!!
        closeView = view.findViewById<ImageView>(R.id.fl_banner_close)!!
        rootLayout = view.findViewById<ConstraintLayout>(R.id.root_constraintLayout)!!
    }

    private fun updateUi() {
        val banner = banner
        // A bean without usable dimensions is treated like no bean: the image is cleared and the
        // view is hidden.
        if (banner == null || banner.image_width < 1 || banner.image_height < 1) {
            image.setImageDrawable(null)
            isVisible = false
            return
        }
        isVisible = true
        val set = ConstraintSet()
        set.clone(rootLayout)
        // The "h," prefix makes the height follow the width. For example, 686 by 200 gives a
        // banner whose height is the width times 200/686.
        set.setDimensionRatio(R.id.iv_image_banner, "h,${banner.image_width}:${banner.image_height}")
        set.applyTo(rootLayout)
        ImageLoader.loadRounded(image, banner.image_url, 8)
        // The handlers capture the bean bound here, so after each refresh they act on the latest
        // bean.
        closeView.setOnClickListener { onCloseClick(banner,  it) }
        image.setOnClickListener {  onBannerClick(banner,it) }
        FollowBannerTracker.trackExposure(banner, 0)
    }

    override fun applySkin() {
        super.applySkin()
        updateUi()
    }

    @SensorsDataInstrumented
    private fun onCloseClick(b: FollowBannerBean, v: View) {
        // The view is hidden before the listener runs, and the listener receives the closed bean.
        FollowBannerTracker.trackClose(b)
        visibility = View.GONE
        closeListener?.invoke(b)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onBannerClick(b: FollowBannerBean,v: View) {
        // A link that FundNavigator handles records only the auto-track click and is not opened
        // through UrlRouter.
        val intercepted =
            FundNavigator.handleUrl(context, b.link_url)
        if (intercepted) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        FollowBannerTracker.trackClick(b, 0)
        UrlRouter.openUrl(b.link_url)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun refreshBigBannerData(accountStatus: CapitalAccountItem?, followBannerBean: FollowBannerBean?) {
        this.accountItem = accountStatus
        this.banner = followBannerBean
        updateUi()
    }

    fun setCloseClickListener(onCloseClickListener: (FollowBannerBean) -> Unit) {
        this.closeListener = onCloseClickListener
    }
}
