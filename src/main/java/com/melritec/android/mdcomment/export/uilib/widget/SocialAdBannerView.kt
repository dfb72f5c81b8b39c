/*
 * Epoxy model view that shows social ad popups as a looping banner carousel. Epoxy sets popups,
 * targetType and closeClickListener, and then the AfterPropsSet method drops popups whose icon is
 * empty. If any popups remain, it configures the banner, fills it and starts the loop. Looping
 * follows the host FragmentActivity's lifecycle: resume restarts the loop if the banner is
 * visible, and pause stops it. The lifecycle observer is added on attach and removed on detach,
 * and detach also stops the loop. Exposure is tracked for the first page and for each selected
 * page, and each close is tracked before it is forwarded to closeClickListener.
 */
package com.melritec.android.mdcomment.export.uilib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager

import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdcomment.export.databinding.CommentSocialAdBannerViewBinding
import com.melritec.android.mdcomment.export.util.AdTrackerUtils
import com.melritec.android.mdcomment.export.util.SocialAdTracker
import com.melritec.common.global.entity.SocialAdPopup
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.core.uitls.DensityUtils

import skin.support.widget.SkinCompatLinearLayout

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class SocialAdBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SkinCompatLinearLayout(context, attrs) {

    private val binding = CommentSocialAdBannerViewBinding.inflate(LayoutInflater.from(context), this, true)

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var popups: List<SocialAdPopup>? = null

    @set:ModelProp
    var targetType: String? = null

    /**
     * Read when a close is tapped; if it is null, the close is still tracked but goes nowhere
     * else.
     */
    @set:CallbackProp
    var closeClickListener: ((SocialAdPopup?) -> Unit)? = null

    private var observedLifecycle: Lifecycle? = null

    private var lifecycleObserver: DefaultLifecycleObserver? = null

    init {
        orientation = LinearLayout.VERTICAL

        // When the context is not a FragmentActivity, the lifecycle is null and no observer is
        // registered.
        val livecycle = (context as? FragmentActivity)?.lifecycle
        registerLifecycle(livecycle)
    }

    /**
     * The observer is added here and again on attach; LifecycleRegistry ignores adding an observer
     * that is already present.
     */
    private fun registerLifecycle(lifecycle: Lifecycle?) {
        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // Resume restarts the loop only when the banner is visible.
                if (binding.bannerView.visibility == View.VISIBLE) {
                    binding.bannerView.startLoop()
                }
            }

            override fun onPause(owner: LifecycleOwner) {
                binding.bannerView.stopLoop()
            }
        }
        observedLifecycle = lifecycle
        lifecycleObserver = observer
        lifecycle?.addObserver(observer)
    }

    /**
     * Runs after Epoxy has set every prop, so popups holds its final value.
     */
    @AfterPropsSet
    fun setData() {
        setBannerData(popups)
    }

    private fun initBanner(banners: List<SocialAdPopup>) {
        // The same binder instance is returned for every page. Its close callback tracks the close
        // with targetType and the popup's id and type, then forwards the popup.
        val binder = SocialAdBannerBinder { popup ->
            AdTrackerUtils.instance.trackClose(targetType = targetType, targetId = popup?.id, subtype = popup?.type)
            this@SocialAdBannerView.closeClickListener?.invoke(popup)
        }
        binding.bannerView.setHolderCreator { binder }
        // The indicator is 3 dp high and 6 dp wide, with a 5 dp bottom margin.
        binding.bannerView.setIndicatorStyle(2).apply {
            this.setIndicatorHeight(DensityUtils.dp2px(3f))
            this.setIndicatorWidth(DensityUtils.dp2px(6f))
            this.setIndicatorMargin(0, 0, 0, DensityUtils.dp2px(5f))

        }
        binding.bannerView.setOnPageClickListener(::onPageClick)
        binding.bannerView.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // position indexes the filtered list that was passed to initBanner.
            override fun onPageSelected(position: Int) {
                SocialAdTracker.instance.trackExposure(
                    adId = banners.safeGet(position)?.id,
                    adTitle = banners.safeGet(position)?.title
                )

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Exposure for index 0 is tracked explicitly when the banner is set up.
        SocialAdTracker.instance.trackExposure(adId = banners.safeGet(0)?.id, adTitle = banners.safeGet(0)?.title)
    }

    private fun onPageClick(position: Int) {

    }

    /**
     * For example, three popups where one has an empty icon give two pages. A null or fully
     * filtered list returns early and leaves the banner as it was.
     */
    private fun setBannerData(resultBanners: List<SocialAdPopup>?) {
        //去掉icon为空的数据
        val notEmptyList = resultBanners?.filter {
            it.icon.isNullOrEmpty().not()
        }
        if (notEmptyList.isNullOrEmpty()) return
        // initBanner runs before create, so the holder creator and listeners are in place when the
        // pages are built.
        initBanner(notEmptyList)
        binding.bannerView.create(notEmptyList)
        binding.bannerView.startLoop()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Adds the observer back after the view is re-attached, for example when Epoxy reuses it.
        lifecycleObserver?.let { observedLifecycle?.addObserver(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the observer stops lifecycle callbacks while the view is detached, and stopLoop
        // halts the carousel.
        lifecycleObserver?.let { observedLifecycle?.removeObserver(it) }
        binding.bannerView.stopLoop()
    }
}
