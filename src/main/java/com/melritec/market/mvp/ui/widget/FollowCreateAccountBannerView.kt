/*
 * Shows a looping image carousel of follow banners and hides itself when there is nothing to show.
 * The carousel's height is scaled from the first banner's image dimensions. setBannerData drives
 * the flow: it shows the view, configures the holder, indicator and size through initBanner, then
 * builds the pages with create and starts auto-scrolling. Looping stops on pause and on detach,
 * and restarts on resume only while the view is visible, which needs bindLifecycle to be called
 * with the host's lifecycle.
 */
package com.melritec.market.mvp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.FollowBannerBean
import com.zhpan.bannerview.BannerViewPager
import skin.support.widget.SkinCompatFrameLayout
import unnamed.showOrHide

class FollowCreateAccountBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SkinCompatFrameLayout(context, attrs) {
    /**
     * Inflated into this view at construction. The non-null assertion means the layout must
     * contain a BannerViewPager with id banner_view, or construction fails.
     */
    private val banner: BannerViewPager<FollowBannerBean, FollowBannerItemHolder> =
        LayoutInflater.from(context).inflate(R.layout.market_layout_follow_create_account_banner, this, true)
            .findViewById<BannerViewPager<FollowBannerBean, FollowBannerItemHolder>>(R.id.banner_view)!!

    /**
     * Runs before create on every setBannerData call, so the holder creator, indicator style and
     * page height are in place when the pages are built. Every page comes from the one holder
     * instance made here.
     */
    private fun initBanner(bannerBeans: List<FollowBannerBean>) {
        val listener = object : FollowBannerItemHolder.Listener {
            override fun onItemClick(position: Int) {
            }

            override fun onItemHot(position: Int,data : FollowBannerBean) {

            }

        }
        val holder = FollowBannerItemHolder(listener)
        banner.setHolderCreator { holder }
        banner.setIndicatorStyle(2)
            .setIndicatorHeight(DensityUtils.dp2px(3f))
            .setIndicatorWidth(DensityUtils.dp2px(6f))
            .setIndicatorMargin(0, 0, 0, DensityUtils.dp2px(4f))
        val onPageClickListener = BannerViewPager.OnPageClickListener {
        }
        banner.setOnPageClickListener(onPageClickListener);
        // Only the first bean's dimensions size the carousel. The holder and indicator settings
        // above are applied even when the list is empty.
        val bannerBean = bannerBeans.firstOrNull() ?: return
        // scale the banner height to the available width using the image's aspect ratio
        val screenWidth =
            DensityUtils.getScreenWidth(context) - ((layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) - ((layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0) - paddingStart - paddingEnd
        // Example: an image_width of 750 with 375 px of available width gives a ratio of 2, so an
        // image_height of 300 yields a 150 px banner. An image width of zero or less gives a ratio
        // at or below zero and hides the view.
        val ratio = (bannerBean.image_width * 1f) / screenWidth
        if (ratio <= 0) {
            showOrHide(false)
            return
        }
        val bannerHeight = bannerBean.image_height / ratio
        val params = banner.layoutParams
        params.height = bannerHeight.toInt()
        banner.layoutParams = params
    }

    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // Auto-scroll restarts only if the view is shown, so a hidden banner stays idle
                // after resume.
                if (this@FollowCreateAccountBannerView.visibility == View.VISIBLE) {
                    banner.startLoop()
                }
            }

            override fun onPause(owner: LifecycleOwner) {
                banner.stopLoop()
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        banner.stopLoop()
    }

    fun setBannerData(banners: List<FollowBannerBean>?) {
        if (banners.isNullOrEmpty()) {
            showOrHide(false)
            return
        }
        showOrHide(true)
        initBanner(banners)
        banner.create(banners)
        banner.startLoop()
    }
}
