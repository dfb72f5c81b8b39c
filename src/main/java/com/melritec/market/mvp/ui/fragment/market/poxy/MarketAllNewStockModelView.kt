/*
 * Shows the IPO entries in a looping banner, with three count labels for subscribing, pre-market
 * and listing stocks. Each label forwards the market, a stage key, the number 14 and a page title
 * to goNewStockDetailListener. After each props pass, loadUI sets up listeners and the banner once
 * and applies the market rule for the pre-market label. It then shows either the banner or an
 * empty-state prompt and fills the counts. Epoxy visibility callbacks start and stop the banner
 * loop.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.text.color
import androidx.core.view.get
import androidx.viewpager.widget.ViewPager
import banner.BannerHolder
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnVisibilityStateChanged
import com.airbnb.epoxy.VisibilityState
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.dpToPx
import androidx.core.text.buildSpannedString
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.UrlRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.IpoEntry
import com.melritec.market.mvp.model.entity.IpoEntryList
import com.zhpan.bannerview.BannerViewPager
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatFrameLayout
import unnamed.throttleClick

@SuppressLint("NonConstantResourceId")
@ModelView(defaultLayout = R.layout.market_view_all_new_stock)
class MarketAllNewStockModelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : SkinCompatFrameLayout(context, attrs, defStyle) {

    @set:ModelProp
    var isNightMode: Boolean = false

    @set:ModelProp
    var data: IpoEntryList? = null

    /**
     * Receives the market, a stage key, a number and a page title; clicks do nothing while it is
     * null.
     */
    @set:CallbackProp
    var goNewStockDetailListener: ((marketCode: String?, marketType: String, rename: Int, page: String) -> Unit)? =
        null

    private val bannerViewPager: BannerViewPager<IpoEntry, BannerHolder<IpoEntry>> by bindView(R.id.banner_view_pager)
    private val tvSubNum: TextView by bindView(R.id.tv_sub_num)
    private val tvMartNum: TextView by bindView(R.id.tv_mart_num)
    private val tvIpoNum: TextView by bindView(R.id.tv_ipo_num)
    private val llNoNewStock: View by bindView(R.id.ll_no_new_stock)
    private val tvNextTips: TextView by bindView(R.id.tv_next_tips)
    private val tvMartDivider: View by bindView(R.id.tv_mart_divider)
    /**
     * Must be declared before isRedUp, because that property's initializer reads it during
     * construction.
     */
    private val accountService: AccountService =
        ServiceRouter.accountService()
    @set:ModelProp
    var isRedUp: Boolean = accountService.isRedRise()

    @set:ModelProp
    var showEmptyView: Boolean? = false

    @set:ModelProp
    var market: String? = ""

    private var initialized = false

    /**
     * One holder instance is created per view, and createHolder hands that same instance to the
     * banner every time it asks.
     */
    private val bannerHolder: BannerHolder<IpoEntry> = IpoBannerHolder()

    private fun createHolder(): BannerHolder<IpoEntry> {
        return bannerHolder
    }

    private fun onSubClick(view: View) {
        // For market "HK" this gives ("HK", "subscribing", 14, "可认购").
        goNewStockDetailListener?.invoke(
            market,
            "subscribing",
            14,
            "可认购"
        )
    }

    private fun onPreClick(view: View) {
        goNewStockDetailListener?.invoke(
            market,
            "pre",
            14,
            "暗盘"
        )
    }

    private fun onListingClick(view: View) {
        goNewStockDetailListener?.invoke(
            market,
            "listing",
            14,
            "上市"
        )
    }

    private fun initView() {
        // Click listeners and banner configuration run only on the first props pass; later passes
        // reuse them.
        if (initialized) return
        initialized = true
        tvSubNum.setOnClickListener(::onSubClick)
        tvMartNum.setOnClickListener(::onPreClick)
        tvIpoNum.setOnClickListener(::onListingClick)
        updateBanner()
    }

    private fun updateBanner() {
        bannerViewPager
            .setIndicatorStyle(2)
            .setIndicatorHeight(DensityUtils.dp2px(3.0f))
            .setIndicatorWidth(DensityUtils.dp2px(6.0f))
            .setIndicatorMargin(0, 0, 0, DensityUtils.dp2px(4.0f))
        bannerViewPager.setHolderCreator {
            createHolder()
        }
        bannerViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // do nothing
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // do nothing
            }

            override fun onPageSelected(position: Int) {
                // Returns without tracking when items are null or empty, which also avoids taking
                // the remainder by zero.
                val length = data?.items?.size?.takeIf { size ->
                    size != 0
                } ?: return
                // The remainder maps the page position to an item index, so position 7 with 3
                // items is tracked as "1".
                LbTrackerManager.trackEvent(
                    "20117",11, (position % length).toString()
                )
            }
        })
        // Sets the first child of the banner to 74 dp; assigning the params back makes the view
        // apply the new height.
        bannerViewPager[0].layoutParams.height = 74.dpToPx().toInt()
        bannerViewPager[0].layoutParams = bannerViewPager[0].layoutParams
    }

    private fun updateList() {
        // Null data and an empty item list both lead to the empty-state prompt instead of the
        // banner.
        if (CollectionUtils.isEmpty(data?.items)) {
            showNoNewStock()
            return
        }
        llNoNewStock.visibility = View.GONE
        bannerViewPager.visibility = View.VISIBLE
        bannerViewPager.create(data?.items)
        // Each data update restarts the banner at its first item.
        bannerViewPager.setCurrentItem(0)
    }

    private fun bindCounts(subNum: String, martNum: String, ipoNum: String) {
        // Here %1s and %2s are minimum widths, not positions, so a single-digit count is padded to
        // two characters, e.g. " 5".
        tvSubNum.text =
            String.format("%1s %2s", context.getString(R.string.market_upcoming_subscribing), subNum)
        tvMartNum.text = String.format("%1s %2s", context.getString(R.string.common_pre_ipo), martNum)
        tvIpoNum.text = String.format("%1s %2s", context.getString(R.string.market_listing), ipoNum)
    }

    private fun showNoNewStock() {
        bannerViewPager.visibility = GONE
        llNoNewStock.visibility = View.VISIBLE
        val linkColor =
            SkinCompatResources.getColor(context, R.color.link_text_color)
        val string1 = context.getString(R.string.market_ipo_no_tips_next)
        val string2 = context.getString(R.string.common_here)
        tvNextTips.text = buildSpannedString {
            append(string1)
            color(linkColor) { append(string2) }
        }
        tvNextTips.throttleClick {
            // Case-insensitive, so "us" or "US" makes the tip do nothing.
            if (!"us".equals(market, true)) {
                UrlRouter.open(context, "lb://page/ipo/list?tab=delivered")
            }
        }
        // INVISIBLE keeps the tip's space in the layout for US, whereas GONE would remove it.
        tvNextTips.visibility =
            if ("us".equals(market, true)) View.INVISIBLE else View.VISIBLE
    }

    private fun updateView() {
        // This check is exact and case-sensitive, unlike the checks in showNoNewStock.
        if ("US" == market) { // 如果是美股，隐藏暗盘
            tvMartNum.visibility = View.GONE
            tvMartDivider.visibility = View.GONE
        } else {
            tvMartNum.visibility = View.VISIBLE
            tvMartDivider.visibility = View.VISIBLE
        }
    }


    @AfterPropsSet
    fun loadUI() {
        // initView must come before updateList, so the holder creator and page listener are in
        // place when the banner is created.
        initView()
        updateView()
        updateList()
        // A null data object, or a null count in it, shows as "0".
        bindCounts(
            data?.getSub_num() ?: "0",
            data?.getMart_num() ?: "0",
            data?.getIpo_num() ?: "0"
        )
    }

    /**
     * The banner starts looping when Epoxy reports the view VISIBLE and stops when it reports INVISIBLE.
     */
    @OnVisibilityStateChanged
    fun onVisibilityStateChanged(visibilityState: Int) {
        when (visibilityState) {
            View.VISIBLE -> {
                bannerViewPager.startLoop()
            }
            VisibilityState.INVISIBLE -> {
                bannerViewPager.stopLoop()
            }
        }
    }

}
