/*
 * A SmartRefreshLayout classic header used to switch between page A and page B by pulling down.
 * direction holds the page the next pull leads to. toggleDirection flips direction, shows the icon
 * of the current page and loads the pull, release and refreshing texts for the target page.
 * drageChange cross-fades and flips the two icons as the pull progresses. applySkin re-reads the
 * background colour after a skin change.
 */
package com.melritec.market.mvp.ui.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import appcontext.AppContextHolder
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.findView
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.market.R
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatSupportable

/**
 * Because init calls toggleDirection, the value passed as direction is flipped, so passing 0
 * leaves direction at 1 (page B) after construction.
 */
class ToggleClassicsHeader(context: Context, var direction: Int = 0) : ClassicsHeader(context), SkinCompatSupportable {

    private var pageA = 0
    private val pageB = 1
    private val accountService = ServiceRouter.instance.services().account().get() as AccountService
    private val iconAnimatorA: ImageView by lazy { findView<ImageView>(R.id.iv_animator_a) }
    private val iconAnimatorB: ImageView by lazy { findView<ImageView>(R.id.iv_animator_b) }
    /**
     * Both animation resources are resolved on each read, so they follow the current night-mode
     * setting.
     */
    private val a2b: Int
        get() = if (accountService.isNightMode()) R.mipmap.market_a_to_b_animator_night else R.mipmap.market_a_to_b_animator
    private val b2a: Int
        get() = if (accountService.isNightMode()) R.mipmap.market_b_to_a_animator_night else R.mipmap.market_b_to_a_animator

    init {
        setEnableLastTime(false)
        setSpinnerStyle(SpinnerStyle.FixedBehind)
        setPrimaryColor(SkinCompatResources.getColor(AppContextHolder.getContext(), R.color.bg_color))
        // The built-in progress and arrow images are cleared, and the animator icon group made
        // visible below takes their place.
        setProgressDrawable(null)
        setArrowDrawable(null)
        setTextSizeTitle(14f)
        setFinishDuration(300)
        toggleDirection()
        findView<View>(R.id.group_animator).visibility = View.VISIBLE
        iconAnimatorA.pivotX = dp(25).toFloat()
        iconAnimatorA.pivotY = dp(25).toFloat()
        iconAnimatorB.pivotX = dp(25).toFloat()
        iconAnimatorB.pivotX = dp(25).toFloat()
    }

    override fun applySkin() {
        setPrimaryColor(SkinCompatResources.getColor(AppContextHolder.getContext(), R.color.bg_color))
    }

    /**
     * percent runs from 0 to 1. When heading to page A, icon A fades in while rotating from 180 to
     * 360 degrees, and icon B fades out while rotating from 0 to 180. At percent 0.5, both icons
     * have alpha 0.5 and A sits at 270 degrees.
     */
    fun drageChange(percent: Float) {
        iconAnimatorA.alpha = if (direction == pageA) percent else 1f - percent
        iconAnimatorB.alpha = if (direction == pageA) 1f - percent else percent
        iconAnimatorA.rotationY = if (direction == pageA) percent * 180 + 180 else percent * 180
        // When heading to page B, icon B rotates from -180 to 0 degrees while icon A rotates from
        // 0 to 180, so the incoming icon always ends facing front.
        iconAnimatorB.rotationY = if (direction == pageA) percent * 180 else percent * 180 + -180
    }

    fun toggleDirection() {
        direction = if (direction == pageA) pageB else pageA
        // At rest the icon of the page being left is fully visible. For example, when the target
        // is A, icon B has alpha 1.
        iconAnimatorA.alpha = if (direction == pageA) 0f else 1f
        iconAnimatorB.alpha = if (direction == pageA) 1f else 0f
        // These are ClassicsHeader's state texts. Only the finish text is the same for both
        // directions.
        mTextPulling = AppContextHolder.getContext().getString(if (direction == pageA) R.string.market_pull_change_A_page else R.string.market_pull_change_B_page)
        mTextRelease = AppContextHolder.getContext().getString(if (direction == pageA) R.string.market_release_change_A_page else R.string.market_release_change_B_page)
        mTextRefreshing = AppContextHolder.getContext().getString(if (direction == pageA) R.string.market_refreshing_change_A_page else R.string.market_refreshing_change_B_page)
        mTextFinish = AppContextHolder.getContext().getString(R.string.market_change_finish)
    }

}
