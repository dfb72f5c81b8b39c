/*
 * Shows the wealth screens' onboarding guides one at a time and plays a one-off horizontal scroll
 * hint. Most show methods take the Activity from the target view's context, unwrapping one
 * MutableContextWrapper. They then gate on canShowGuide and GuideManager's flag for the key,
 * record the key, and post a delayed step. That step claims the guideShowing slot, highlights the
 * view through GuideBuilder and wires the component's button to dismiss the Guide. The builder's
 * onDismiss listener calls removeGuide, which frees the slot, drops the key's listener and resets
 * the key in GuideManager.
 */
package com.melritec.wealth.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.HorizontalScrollView
import appcontext.AppContextHolder
import com.melritec.android.libui.guideview.Guide
import com.melritec.android.libui.guideview.GuideBuilder
import com.melritec.android.libui.guideview.GuideManager
import com.melritec.android.libui.guideview.GuideViewUtils
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.router.ServiceRouter
import com.melritec.wealth.R
import com.melritec.wealth.service.TimeLineEvent
import refresh.RefreshEvent
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicBoolean

object WealthGuideUtil {
    private const val TAG = "WealthGuideUtil_HK"


    /**
     * Keys a guide has been started for. canShowGuide rejects any key in this set, and nothing in
     * this object removes entries.
     */
    private val shownGuideKeys = mutableSetOf<String>()
    /**
     * Layout listeners keyed by guide key. removeGuide and clearGuideListener drop a key's entry,
     * and notifyGlobalLayoutListeners calls whatever remains.
     */
    private val globalLayoutListeners = mutableMapOf<String, ViewTreeObserver.OnGlobalLayoutListener>()
    /**
     * The single showing slot shared by all guides. Each show step sets it before building, and
     * removeGuide or a failed Activity lookup clears it. While it is set, canShowGuide and every
     * show step refuse to start another guide.
     */
    private var guideShowing = AtomicBoolean(false)


    /**
     * Calls onGlobalLayout directly on each stored listener, outside any real layout pass.
     */
    fun notifyGlobalLayoutListeners() {
        if (globalLayoutListeners.isNotEmpty()) {
            globalLayoutListeners.values.forEach {
                it?.onGlobalLayout()
            }
        }
    }

    fun isGuideShowing(): Boolean = guideShowing.get()

    /**
     * A free slot always allows a guide. While a guide is showing, the result is false if
     * GuideManager reports true for the demo-account or sub-account key. Example: slot taken, demo
     * flag true and sub-account flag false gives false.
     */
    fun isGuideAllowed(): Boolean {
        if (!isGuideShowing()) return true
        val isDemoGuideShowing = GuideManager.getInstance().isGuideShown("demo_account_entry")
        val isSubAccountGuideShowing = GuideManager.getInstance().isGuideShown("fortune_function_entry_main_subaccount")
        return !isDemoGuideShowing && !isSubAccountGuideShowing
    }

    /**
     * 播放横向滚动的提示动画，仅在尚未播放过且已登录时触发。
     * [onAnimEnd] 可选回调，在滚动动画结束后执行。
     */
    fun playScrollHint(scroller: HorizontalScrollView?, onAnimEnd: (() -> Unit)? = null) {
        if (TimeLineEvent.isScrollHintShown() || !ServiceRouter.accountService().isLoggedIn()) {
            return
        }
        // The flag is stored before the post, so repeated calls cannot queue a second hint, and
        // the hint is consumed even when scroller is null.
        TimeLineEvent.setScrollHintShown(true)
        scroller?.post { scrollToStart(scroller, onAnimEnd) }
    }

    private fun setGuideShowing(show: Boolean) = guideShowing.set(show)

    fun isPositionOpportunityGuideEnabled(): Boolean =
        GuideManager.getInstance().isGuideShown("position_opportunity")

    /**
     * Shared teardown for every guide: frees the slot, drops the key's layout listener and resets
     * the key in GuideManager. With postEvent set, it also posts a RefreshEvent on the default
     * EventBus.
     */
    private fun removeGuide(guideKey: String, postEvent: Boolean = false) {
        setGuideShowing(false)
        globalLayoutListeners.remove(guideKey)
        GuideManager.getInstance().resetGuide(guideKey)
        if (postEvent) EventBus.getDefault().post(RefreshEvent())
    }

    /**
     * The demo, sub-account and extend-trade guides end through dismissGuide and so post a
     * refresh. The position guide ends silently.
     */
    private fun dismissGuide(guideKey: String) = removeGuide(guideKey, true)
    private fun dismissGuideSilently(guideKey: String) = removeGuide(guideKey, false)

    /**
     * Unlike the other show methods, this one runs no canShowGuide or GuideManager check itself.
     * shouldShowPositionOpportunity holds those checks.
     */
    fun showPositionOpportunityGuide(stepView: View) {
        val context = stepView.context ?: return
        val guideKey = "position_opportunity"
        // The key is recorded at once, so canShowGuide rejects it afterwards even if the delayed
        // step finds the slot taken and returns.
        shownGuideKeys.add(guideKey)
        val title = AppContextHolder.getContext().getString(R.string.wealth_option_chance_guide_view_title)
        val content = AppContextHolder.getContext().getString(R.string.wealth_option_chance_guide_view_content)
        val component = PositionGuideStep(title, content)
        component.setAnchor(4)
        component.setArrowOffset(1.dp2px().toInt())
        component.setStyle(0)
        val builder = GuideBuilder()
        stepView.postDelayed({ showPositionStep(builder, stepView, component, context) }, 300)
    }

    /**
     * Measures the view against the decor view's window position by passing that position to
     * GuideViewUtils.getViewRect as offsets. A null activity gives null.
     */
    private fun getViewRectInWindow(activity: Activity?, view: View): Rect? {
        if (activity == null) return null
        val decorView = activity.window.decorView as ViewGroup
        val rootContainerLocation = IntArray(2)
        decorView.getLocationInWindow(rootContainerLocation)
        val rect = GuideViewUtils.getViewRect(view, rootContainerLocation[0], rootContainerLocation[1])
        return rect
    }

    /**
     * Jumps to the far right, waits 600 ms, then animates back to 0 over 400 ms. Example: a
     * measured width of 1080 scrolls to x 1080, which HorizontalScrollView clamps to its range,
     * then animates from 1080 to 0.
     */
    private fun scrollToStart(scroller: HorizontalScrollView, onAnimEnd: (() -> Unit)?) {
        scroller.scrollTo(scroller.getMeasuredWidth(), 0)
        scroller.postDelayed({ animateScrollBack(scroller, onAnimEnd) }, 600)
    }

    private fun animateScrollBack(scroller: HorizontalScrollView, onAnimEnd: (() -> Unit)?) {
        val anim = ValueAnimator.ofInt(scroller.getMeasuredWidth(), 0)
        anim.setInterpolator(LinearInterpolator())
        anim.setDuration(400)
        anim.addUpdateListener { animation -> onScrollAnimationUpdate(scroller, animation) }
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                anim.cancel()
                // The scroller is pushed to its edge with fullScroll before onAnimEnd runs, so the
                // callback always sees the final position.
                scroller.fullScroll(17)
                onAnimEnd?.invoke()
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        anim.start()
    }

    private fun onScrollAnimationUpdate(scroller: HorizontalScrollView, animation: ValueAnimator) {
        val currentValue = animation.animatedValue as Int
        scroller.smoothScrollTo(currentValue, 0)
    }

    /**
     * Runs from the delayed post and checks the slot again, because another guide may have claimed
     * it during the wait. It claims the slot before building so no other step can start in the
     * meantime.
     */
    private fun showPositionStep(
        builder: GuideBuilder,
        stepView: View,
        component: PositionGuideStep,
        context: Context
    ) {
        if (isGuideShowing()) return
        setGuideShowing(true)
        builder.setTargetView(stepView)
            .setAlpha(150)
            .setHighlightStyle(0)
            .setOutsideTouchable(true)
            .setHighlightCorner(20)
            .setHighlightBorderWidth(1.dp2px().toInt())

        builder.addComponent(component)

        builder.setOnVisibilityChangedListener(
            object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {
                }

                override fun onDismiss() {
                    val guideKey = "position_opportunity"
                    dismissPositionGuideFromCallback(guideKey)
                }
            })

        // Unwraps one level of MutableContextWrapper, as the other guides do. Anything that is
        // still not an Activity releases the showing flag and skips the guide.
        val activity = when (context) {
            is MutableContextWrapper -> context.baseContext
            else -> context
        } as? Activity ?: run {
            setGuideShowing(false)
            return
        }
        // The dismiss callback is attached after createGuide because it captures the Guide. The
        // shared cleanup is left to the onDismiss listener above.
        val guide = builder.createGuide()
        guide.show(activity)

        component.setDismissCallback {
            dismissPositionStep(guide)
        }
    }

    private fun dismissPositionStep(guide: Guide) {
        guide.dismiss()
    }

    /**
     * Requires login, a live Activity, an unused key, a free slot and a true GuideManager flag for
     * the key. checkResume = true is what adds the login check. The content is empty, so its view
     * is hidden.
     */
    fun showDemoAccountGuide(stepView: View) {
        val activity = when (val c = stepView.context ?: return) {
            is MutableContextWrapper -> c.baseContext
            else -> c
        } as? Activity ?: return

        val guideKey = "demo_account_entry"
        if (!canShowGuide(activity, guideKey, checkResume = true) ||
            !GuideManager.getInstance().isGuideShown(guideKey)
        ) return

        shownGuideKeys.add(guideKey)
        val component = GuideContentStep(activity.getString(R.string.wealth_demo_account_guide), "")
        component.setStyle(0)

        component.setAnchor(4)
        val builder = GuideBuilder()
        stepView.postDelayed({ showDemoStep(builder, stepView, component, activity, guideKey) }, 200)
    }

    private fun showDemoStep(
        builder: GuideBuilder,
        stepView: View,
        component: GuideContentStep,
        activity: Activity,
        guideKey: String
    ) {
        if (isGuideShowing()) return
        setGuideShowing(true)
        builder.setTargetView(stepView)
            .setAlpha(150)
            .setHighlightCorner(40.dp2px().toInt())
            .setHighlightPadding(5.dp2px().toInt())
            .setHighlightStyle(component.highlightStyle)
            .setOutsideTouchable(true)

        builder.addComponent(component)

        builder.setOnVisibilityChangedListener(
            object : GuideBuilder.OnVisibilityChangedListener {
                override fun onDismiss() {
                    dismissGuideFromCallback(guideKey)
                }

                override fun onShown() {
                }
            })

        val guide = builder.createGuide()
        guide.show(activity)

        component.setDismissCallback {
            dismissDemoStep(guide)
        }
    }

    private fun dismissDemoStep(guide: Guide) {
        guide.dismiss()
    }

    /**
     * checkResume only toggles the login check. The context itself must be a live Activity, and a
     * MutableContextWrapper fails because it is not unwrapped here. Example:
     * shouldShowPositionOpportunity given a wrapped Activity returns false.
     */
    private fun canShowGuide(activity: Context, guideKey: String, checkResume: Boolean = false): Boolean {
        if (checkResume && !ServiceRouter.accountService().isLoggedIn()) return false
        return activity is Activity && !activity.isDestroyed && guideKey !in shownGuideKeys && !isGuideShowing()
    }

    /**
     * Same flow as the demo guide but without the login check. Its text fills the title slot of
     * SubAccountGuideStep.
     */
    fun showSubAccountGuide(stepView: View) {
        val activity = when (val c = stepView.context ?: return) {
            is MutableContextWrapper -> c.baseContext
            else -> c
        } as? Activity ?: return

        val guideKey = "fortune_function_entry_main_subaccount"
        if (!canShowGuide(
                activity,
                guideKey,
                checkResume = false
            ) || !GuideManager.getInstance().isGuideShown(guideKey)
        ) return

        shownGuideKeys.add(guideKey)
        val component = SubAccountGuideStep(activity.getString(R.string.wealth_main_sub_guide))
        component.setStyle(1)
        component.setAnchor(4)
        val builder = GuideBuilder()
        stepView.postDelayed({
            showSubAccountStep(
                builder,
                stepView,
                component,
                activity,
                guideKey
            )
        }, 200)
    }

    private fun dismissGuideFromCallback(guideKey: String) = dismissGuide(guideKey)
    private fun dismissPositionGuideFromCallback(guideKey: String) = dismissGuideSilently(guideKey)

    private fun showSubAccountStep(
        builder: GuideBuilder,
        stepView: View,
        component: SubAccountGuideStep,
        activity: Activity,
        guideKey: String
    ) {
        if (isGuideShowing()) return
        setGuideShowing(true)
        builder.setTargetView(stepView)
            .setAlpha(150)
            .setHighlightStyle(component.highlightStyle)
            .setOutsideTouchable(true)

        builder.addComponent(component)

        builder.setOnVisibilityChangedListener(
            object : GuideBuilder.OnVisibilityChangedListener {
                override fun onDismiss() {
                    dismissGuideFromCallback(guideKey)
                }

                override fun onShown() {
                }
            })

        val guide = builder.createGuide()
        guide.show(activity)

        component.setDismissCallback {
            dismissSubAccountStep(guide)
        }
    }

    private fun dismissSubAccountStep(guide: Guide) {
        guide.dismiss()
    }

    /**
     * A null context gives false. Otherwise both GuideManager's flag for the position key and
     * canShowGuide must pass, with no login check.
     */
    fun shouldShowPositionOpportunity(context: Context?): Boolean {
        context ?: return false
        val guideEnabled = isPositionOpportunityGuideEnabled()
        val canShowGuide = canShowGuide(context, "position_opportunity", checkResume = false)
        return guideEnabled && canShowGuide
    }

    private class PositionGuideStep(paragraph: String, content: String) :
        GuideContentStep(paragraph, content) {
        override val layoutRes: Int get() = R.layout.wealth_option_chance_guide

        override fun getFitPosition(): Int = 32
    }

    /**
     * Passes its text as the title with empty content, so only the title view stays visible.
     */
    private class SubAccountGuideStep(content: String) : GuideContentStep(content, "") {
        override val layoutRes: Int get() = R.layout.wealth_main_sub_guide

        override fun getFitPosition(): Int = 48
    }

    /**
     * Same flow as the sub-account guide, but with both title and content. Its arrow offset of 8
     * is passed without dp conversion, unlike the position guide.
     */
    fun showExtendTradeGuide(stepView: View) {
        val activity = when (val c = stepView.context ?: return) {
            is MutableContextWrapper -> c.baseContext
            else -> c
        } as? Activity ?: return

        val guideKey = "fortune_function_option_extend_trade"
        if (!canShowGuide(
                activity,
                guideKey,
                checkResume = false
            ) || !GuideManager.getInstance().isGuideShown(guideKey)
        ) return

        shownGuideKeys.add(guideKey)
        val component = ExtendTradeGuideStep(
            activity.getString(R.string.wealth_guide_option_trade_extend_title),
            activity.getString(R.string.wealth_guide_option_trade_extend_content)
        )
        component.setStyle(1)
        component.setAnchor(4)
        component.setArrowOffset(8)
        val builder = GuideBuilder()
        stepView.postDelayed({
            showExtendTradeStep(
                builder,
                stepView,
                component,
                activity,
                guideKey
            )
        }, 200)
    }

    /**
     * Drops only the key's layout listener and leaves the slot and GuideManager state as they are.
     */
    fun clearGuideListener(guideKey: String) {
        globalLayoutListeners.remove(guideKey)
    }

    private fun showExtendTradeStep(
        builder: GuideBuilder,
        stepView: View,
        component: ExtendTradeGuideStep,
        activity: Activity,
        guideKey: String
    ) {
        if (isGuideShowing()) return
        setGuideShowing(true)
        builder.setTargetView(stepView)
            .setAlpha(150)
            .setHighlightStyle(component.highlightStyle)
            .setOutsideTouchable(true)

        builder.addComponent(component)

        builder.setOnVisibilityChangedListener(
            object : GuideBuilder.OnVisibilityChangedListener {
                override fun onDismiss() {
                    dismissGuideFromCallback(guideKey)
                }

                override fun onShown() {
                }
            })

        val guide = builder.createGuide()
        guide.show(activity)

        component.setDismissCallback {
            dismissExtendTradeStep(guide)
        }
    }

    /**
     * After dismissing, the option trade service is told the guide is gone. The slot and key
     * cleanup still come from the builder's onDismiss listener.
     */
    private fun dismissExtendTradeStep(guide: Guide) {
        guide.dismiss()
        ServiceRouter.optionTrade().notifyGuideDismissed()
    }

    /**
     * Extend-trade bubble with its own layout and fit position. Its title and content come from
     * string resources in showExtendTradeGuide.
     */
    private class ExtendTradeGuideStep(title: String, content: String) :
        GuideContentStep(title, content) {
        override val layoutRes: Int get() = R.layout.wealth_guide_option_extend

        override fun getFitPosition(): Int = 48
    }
}
