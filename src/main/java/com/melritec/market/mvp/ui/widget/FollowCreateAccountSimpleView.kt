/*
 * Shows a small paged carousel of follow banners, each with a highlighted title, subtitle, action
 * button, image and close control. It reports exposure, click and close events through
 * FollowBannerTracker. The view starts hidden; refreshSmallBannerData stores the account item and
 * the banner list, sets visibility and rebuilds the pager. This view and its inner holder share
 * the same list object: closing a page removes that page's bean from the list and rebuilds the
 * pager from what remains. Looping is controlled from outside through startLoop and stopLoop.
 */
package com.melritec.market.mvp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.UrlRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.HighlightUtils
import com.melritec.common.webview.FundNavigator
import com.melritec.core.image.ImageLoader
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketLayoutFollowCreateAccountSimpleBinding
import com.melritec.market.mvp.model.entity.FollowBannerBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.zhpan.bannerview.BannerViewPager
import global.longbridge.libpierui.button.RoundButton
import banner.BannerHolder
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatRelativeLayout

class FollowCreateAccountSimpleView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
    SkinCompatRelativeLayout(context!!, attrs, defStyleAttr) {

    private lateinit var binding: MarketLayoutFollowCreateAccountSimpleBinding
    /**
     * Holds the caller's list object itself. onCloseClick removes items from it, and
     * onPageSelected reads it to find the bean for an exposure event.
     */
    private var banners: MutableList<FollowBannerBean>? = null
    private var pager: BannerViewPager<FollowBannerBean, FollowBannerViewHolder>? = null
    private var accountItem: CapitalAccountItem? = null
    /**
     * The holder creator returns this single instance for every page, so its view fields point at
     * the most recently bound page.
     */
    private lateinit var followBannerViewHolder: FollowBannerViewHolder
    /**
     * Resolved once through the service router when the view is built. onDetachedFromWindow
     * unregisters this view from it.
     */
    private val accountService: AccountService =
        ServiceRouter.RouterInstance.services().account().get() as AccountService

    init {
        binding = MarketLayoutFollowCreateAccountSimpleBinding.inflate(LayoutInflater.from(this.context), this)
        // Stays hidden until refreshSmallBannerData supplies a non-empty list.
        isVisible = false
        setupPager()
    }

    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    private fun setupPager() {
        pager = binding.bannerView as BannerViewPager<FollowBannerBean, FollowBannerViewHolder>
        binding.bannerView
            .setIndicatorStyle(2)
            .setIndicatorHeight(DensityUtils.dp2px(3f))
            .setIndicatorWidth(DensityUtils.dp2px(6f))
            .setIndicatorMargin(0, 0, 0, DensityUtils.dp2px(4f))

        followBannerViewHolder = FollowBannerViewHolder()
        pager?.setHolderCreator { followBannerViewHolder }
        binding.bannerView.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Reports exposure for each page the user lands on. The size check skips positions
            // past the end of the list, for example after a close has shortened it.
            override fun onPageSelected(position: Int) {
                val follow = banners ?: return
                if (follow.size > position)
                    FollowBannerTracker.trackExposure(follow[position], position)
            }

        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        accountService.unregisterView(this)
    }

    fun refreshSmallBannerData(accountItem: CapitalAccountItem?, list: MutableList<FollowBannerBean>?) {
        this.accountItem = accountItem
        this.banners = list
        if (CollectionUtils.isEmpty(list)) {
            isVisible = false
            return
        } else {
            isVisible = true
        }
        pager?.create(list)
        // Reports exposure for the first page directly, at index 0. Later pages are reported from
        // onPageSelected.
        FollowBannerTracker.trackExposure(list?.get(0), 0)
    }

    fun setShow(show: Boolean) {
        isVisible = show
    }

    fun startLoop() {
        // Both loop controls act only while the view is visible.
        if (isVisible)
            pager?.startLoop()
    }

    fun stopLoop() {
        if (isVisible)
            pager?.stopLoop()
    }

    inner class FollowBannerViewHolder : BannerHolder<FollowBannerBean> {
        private var titleView: TextView? = null
        private var subtitleView: TextView? = null
        private var actionButton: RoundButton? = null
        private var rightImage: ImageView? = null
        private var closeView: View? = null
        private var banner: FollowBannerBean? = null


        override fun getLayoutId(): Int {
            return R.layout.market_layout_follow_banner
        }

        /**
         * Looks up the child views again on each bind and rebinds the click handlers with this
         * page's bean and position, so each handler acts on the bean it was bound with.
         */
        override fun onBind(itemView: View?, data: FollowBannerBean?, position: Int, size: Int) {
            if (data == null || itemView == null) return
            this.banner = data
            titleView = itemView.findViewById(R.id.tv_title)
            titleView?.paint?.isFakeBoldText = true
            subtitleView = itemView.findViewById(R.id.tv_sub_title)
            actionButton = itemView.findViewById(R.id.rb_banner_check)
            rightImage = itemView.findViewById(R.id.iv_right)
            closeView = itemView.findViewById(R.id.fl_banner_close)
            closeView?.setOnClickListener { onCloseClick(data, it) }
            subtitleView?.setText(data.subtitle)
            bindTitle(data)
            actionButton?.text = data.button_text
            loadImage(data.image_url, rightImage, data.type)
            itemView.setOnClickListener { onItemClick(data, position, it) }
        }


        private fun bindTitle(bannerBean: FollowBannerBean?) {
            // The parts of the title listed in highlight_title_strs are drawn in the skin's brand
            // color. The color is read at bind time, so it follows the current skin.
            val highLightColor = SkinCompatResources.getColor(context, R.color.common_color_brand)
            titleView?.text = HighlightUtils.highlight(
                bannerBean?.title.toString(), highLightColor, bannerBean?.highlight_title_strs
            )
        }

        @SensorsDataInstrumented
        private fun onItemClick(banner: FollowBannerBean, position: Int, view: View) {
            // When FundNavigator handles the link itself, only the auto-track click is recorded.
            // The custom click event and the URL routing are skipped.
            val intercepted =
                FundNavigator.handleUrl(context, banner.link_url)
            if (intercepted) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            FollowBannerTracker.trackClick(banner, position)
            UrlRouter.openUrl(banner.link_url)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SensorsDataInstrumented
        private fun onCloseClick(banner: FollowBannerBean, view: View) {
            banners?.let {
                it.remove(banner)
            }
            // An empty list hides the view. When banners is null, the comparison is true and the
            // view stays shown. The pager is then rebuilt so the closed page disappears.
            setShow(banners?.size != 0)
            pager?.create(banners)
            FollowBannerTracker.trackClose(banner)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        private fun loadImage(url: String?, ivView: ImageView?, type: Int) {
            // Nothing is loaded when the URL is null, and the image view keeps whatever it showed
            // before.
            if (context == null || url == null) return
            ImageLoader.load(context, ivView!!, url)
        }
    }
}
