/*
 * Shows one operations banner for the current counter, fetched from the quote API and kept hidden
 * until an image is ready. loadData asks for it at once with an empty underlying id, which only
 * gets through for counters that are neither options nor warrants. The option and warrant detail
 * callbacks ask again with their underlying id. On success, the first banner's light or dark image
 * is sized to the content width and loaded, and click and close handlers are attached. Exposure is
 * tracked either when the banner loads on screen or later from moduleVisibleOnFrame, and the
 * exposed flag stops it being sent again.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.timing.QuoteApiWrapper
import appcontext.AppContextHolder
import callback.RequestCallback
import com.melritec.android.mdmarket.export.R
import com.melritec.common.global.entity.Banner
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.entity.WarrantDetail
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.UrlRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.ViewVisibilityUtils
import com.melritec.common.utils.trackdata.PageViewTracker
import com.melritec.core.image.ImageLoader
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.databinding.StockDeatilBannerBinding
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView
import lb.quote.gateway.OptionDetailResponseOuterClass

/**
 * Description：个股详情页Banner位
 */
class StockDetailBannerView(context: Context, attrs: AttributeSet?) :
        BaseStockDetailConstraintView(context, attrs) {

    /**
     * The last banner loaded, kept so that moduleVisibleOnFrame can report its exposure later.
     */
    private var banner: Banner? = null
    /**
     * Set by any tracked event, exposure or click. Once it is true, moduleVisibleOnFrame sends no
     * exposure.
     */
    private var exposed = false
    private var binding = StockDeatilBannerBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Sends eventName with the banner's id, link and title, using empty strings when these are
     * null, plus a fixed rank of 1 and the account type.
     */
    private fun trackBannerEvent(eventName: String, model: Banner?) {
        exposed = true
        val properties = HashMap<String, Any?>()
        properties["first_tab_name"] = "行情"
        properties["banner_id"] = model?.id ?: ""
        properties["banner_url"] = model?.link_url ?: ""
        properties["banner_title"] = model?.title ?: ""
        properties["banner_rank"] = 1
        properties["banner_type"] = "个股详情页运营"
        properties["account_type"] = accountService!!.getAccountType()
        PageViewTracker.trackEvent(eventName, properties)
    }

    /**
     * Assigned in the init block below. It is read for the night-mode check and for the account
     * type in tracking.
     */
    private var accountService: AccountService? = null

    init {
        accountService = ServiceRouter.accountService()
        // Stays hidden until a banner image is available.
        visibility = View.GONE
        val padding = dp(16).toInt()
        setPaddingRelative(padding, dp(8).toInt(), padding, dp(8).toInt())
        setBackgroundResource(R.color.front_bg_color_1)
    }

    /**
     * A tpl of 0 stops the request, and so does an empty counter id.
     */
    fun loadBanner(underlying_counter_id: String?) {
        if (iStockDetailInterface?.tpl == 0) return
        val counterId = iStockDetailInterface.counterId
        if (TextUtils.isEmpty(counterId)) {
            return
        }
        // Option and warrant counters need an underlying id. The empty id passed by loadData stops
        // the fetch for them, so they wait for the detail callbacks that supply one.
        if ((QuoteUtils.isOption(counterId) || QuoteUtils.isWarrant(counterId))
                && TextUtils.isEmpty(underlying_counter_id)) {
            return
        }
        // The banner position key, tpl, market and both ids go to fetchBanners, and the call is
        // bound to lifecycleOwner.
        QuoteApiWrapper.fetchBanners(
                "banner_counter",
                iStockDetailInterface?.tpl.toString(),
                QuoteUtils.getMarket(counterId),
                counterId,
                underlying_counter_id
        )
                .bindLifecycle(lifecycleOwner)
                .enqueue(object : RequestCallback<FPageResult<Banner>?>() {
                    override fun onReqSuccess(response: FPageResult<Banner>?) {
                        // A null response or an empty list leaves the view hidden.
                        if (response == null) {
                            return
                        }
                        if (CollectionUtils.isEmpty(response.list)) {
                            return
                        }
                        val banner = response.list[0]
                        this@StockDetailBannerView.banner = banner
                        val isDark = accountService?.isNightMode == true
                        // Night mode picks the dark image. If the URL for that mode is empty, the
                        // banner stays hidden.
                        val imgUrl = if (isDark) banner.image_url_dark else banner.image_url_light
                        if (TextUtils.isEmpty(imgUrl)) {
                            return
                        }
                        // The width is the screen width minus this view's horizontal padding.
                        val contentWidth: Int = DensityUtils.getScreenWidth(AppContextHolder.getContext()) - paddingStart - paddingEnd
                        // height follows the banner image aspect ratio
                        val contentHeight = contentWidth * 0.23323615f
                        val params: ViewGroup.LayoutParams = binding.bannerImg.layoutParams
                        // With 1000 px of content width, the image is 233 px tall, because toInt
                        // drops the fraction.
                        params.height = contentHeight.toInt()
                        binding.bannerImg.layoutParams = params
                        visibility = View.VISIBLE
                        ImageLoader.load(binding.bannerImg, imgUrl, skin.support.content.res.SkinCompatResources.getDrawable(context, R.mipmap.common_place_holder_banner2), 8)
                        // Closing asks the server to close this banner and hides the view only on
                        // success; a failed call leaves the banner shown.
                        binding.clsBanner.setOnClickListener { v ->
                            QuoteApiWrapper.closeBanner(banner.id)
                                    .bindLifecycle(lifecycleOwner)
                                    .enqueue(object : RequestCallback<Any?>() {
                                        override fun onReqSuccess(response: Any?) {
                                            visibility = View.GONE
                                        }

                                        override fun onReqFailed(code: Int, message: String) {}
                                    })
                        }
                        // Exposure is sent now only if the view is already on screen. Otherwise
                        // moduleVisibleOnFrame sends it later.
                        if (ViewVisibilityUtils.isVisibleOnScreen(this@StockDetailBannerView, 0f)) {
                            trackBannerEvent("banner_exposure", banner)
                        }
                        // A banner with no link URL ignores taps and tracks nothing.
                        binding.bannerImg.setOnClickListener { v ->
                            if (TextUtils.isEmpty(banner.link_url)) {
                                return@setOnClickListener
                            }
                            trackBannerEvent("click_banner", banner)
                            UrlRouter.open(banner.link_url)
                        }
                    }

                    override fun onReqFailed(code: Int, message: String?) {}
                })
    }

    override fun loadData(counterId: String) {
        // The empty underlying id lets ordinary counters load right away; option and warrant
        // counters stop at the check in loadBanner.
        loadBanner("")
    }

    /**
     * Retries with the option's underlying id. A null detail gives a null id, which the check in
     * loadBanner still blocks.
     */
    override fun onOptionDetailInitiated(optionDetailResponse: OptionDetailResponseOuterClass.OptionDetailResponse?) {
        super.onOptionDetailInitiated(optionDetailResponse)
        loadBanner(optionDetailResponse?.underlyingCounterId)
    }

    /**
     * Retries with the warrant's underlying id. A null detail gives a null id, which the check in
     * loadBanner still blocks.
     */
    override fun onWarrantDetailInitiated(warrantDetail: WarrantDetail?) {
        super.onWarrantDetailInitiated(warrantDetail)
        loadBanner(warrantDetail?.underlying_counter_id)
    }

    /**
     * Covers banners that loaded off screen: the first time the module becomes visible, exposure
     * is tracked for the stored banner, if one has loaded.
     */
    override fun moduleVisibleOnFrame() {
        super.moduleVisibleOnFrame()
        if (!exposed) {
            banner?.let { trackBannerEvent("banner_exposure", it) }
        }
    }

}
