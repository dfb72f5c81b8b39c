/*
 * Shows a promotional tip bubble, an animated hot icon and a red dot on the "feed" tab. Leaving
 * the feed tab calls showPopupOnTabSelected, which runs checkAndShowPopup: a config check and a
 * 24-hour throttle, then a request on an IO coroutine. If the response has a non-empty title and a
 * nonzero level, the tip is posted to the window's decor view and dismissed again after 8 seconds.
 * Selecting the feed tab dismisses the tip and saves the popup id to preferences so that id is not
 * shown again. The red dot only follows showRedDot once the first popup check has finished.
 */
package global.melritec.android

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.airbnb.lottie.LottieAnimationView
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.common.kotlin.extends_.isSuccessful
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.RouterHelper
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.network.await
import com.melritec.core.uitls.ResourceUtils
import prefs.AppPreferences
import global.melritec.android.databinding.MainTabDynamicRedHotBinding
import global.melritec.app.android.MainTabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import appcontext.AppContextHolder
import unnamed.visible

class FeedTabRedHotManager(private val tabLayout: MainTabLayout) {
    /**
     * False until the callback in showPopupOnTabSelected has run; before that, setShowRedDot only
     * stores the flag and the dot is applied later.
     */
    @Volatile
    private var isTabReady = false
    private var showRedDot = false
    private var popupId: String? = null
    /**
     * Only the first checkAndShowPopup call sees true, which gives that first tip a 3000 ms delay.
     */
    private var isFirstLaunch = true
    /**
     * Starts at 0, so the first check always counts as stale.
     */
    private var lastPopupTime: Long = 0L

    init {
        tabLayout.addOnTabSelectedListener(object : MainTabLayout.DefaultTabSelectedListener {
            override fun onTabSelected(tab: MainTabLayout.Tab) {
                // Hides the tip and records the id from the latest response; isPopupShown then
                // suppresses that popup on later checks.
                if (findTabByKey("feed") == tab) {
                    dismissRedHotTip()
                    markPopupShown(popupId)
                }
            }

            override fun onTabUnselected(tab: MainTabLayout.Tab) {
                if (findTabByKey("feed") == tab) {
                    // Leaving the feed tab starts a new check, but isPopupStale limits this to one
                    // request per 24 hours.
                    showPopupOnTabSelected()
                }
            }

            override fun onTabReselected(tab: MainTabLayout.Tab) {
                // No-op
            }
        })
    }

    private fun playHotIconAnimation() {
        val tab = findTabByKey("feed")
        val tabCustomView = tab?.getCustomView() ?: return
        val hotIconView = tabCustomView.findViewById<LottieAnimationView>(R.id.lottie_animation_view_hot)!!
        val accountService = ServiceRouter.instance.accountService() as AccountService
        // The night-mode asset is chosen from the account service's flag.
        val animationFileName = if (accountService.isNightMode()) "main_dynamic_hot_night.json" else "main_dynamic_hot.json"
        hotIconView.visible(true)
        hotIconView.setAnimation(animationFileName)
        hotIconView.setMinProgress(0.0f)
        hotIconView.setMaxProgress(1.0f)
        // Forces forward playback, because dismissRedHotTip leaves the speed negative.
        hotIconView.speed = Math.abs(hotIconView.speed)
        hotIconView.playAnimation()
    }

    private fun updateDotVisibility() {
        val tab = findTabByKey("feed")
        val customView = tab?.getCustomView() ?: return
        val tabDotView = customView.findViewById<ImageView>(R.id.main_tab_dot)!!
        if (showRedDot) {
            tabDotView.visibility = View.VISIBLE
        } else {
            tabDotView.visibility = View.GONE
        }
    }

    fun setShowRedDot(showRedDot: Boolean) {
        this.showRedDot = showRedDot
        // Before the tab is ready, only the flag is stored.
        if (isTabReady) {
            updateDotVisibility()
        }
    }

    /**
     * 86400000 ms is 24 hours; with lastPopupTime 0 any current time is stale.
     */
    private fun isPopupStale(): Boolean = System.currentTimeMillis() - lastPopupTime > 86400000L

    private fun getDecorViewGroup(): ViewGroup? {
        val activity = tabLayout.context as? Activity
        return activity?.window?.decorView as? ViewGroup
    }

    private fun findTabByKey(tabKey: String): MainTabLayout.Tab? {
        val index = TabKeyIndexResolver.getTabIndex(tabKey)
        // A negative index means the key has no tab; every caller then returns early.
        if (index < 0) return null
        return tabLayout.getTabAt(index)
    }

    private fun isPopupShown(id: String?): Boolean {
        if (id == null) return false
        // A missing set or a null id both count as not shown.
        return AppPreferences.getStringSet(POP_SHOWED_KEY)?.contains(id) == true
    }

    private fun checkAndShowPopup(consumer: (Boolean) -> Unit) {
        // The flag is read before it is cleared, so only the very first call gets the cold-start
        // delay.
        val isColdStart = isFirstLaunch
        isFirstLaunch = false
        // The remote switch and the resource flag must both be on.
        val hasSwitchOn = ConfigManager2.getInstance().isSwitchOn("feed_for_you_hot_badge") &&
            ResourceUtils.getBoolean(AppContextHolder.getContext(), R.bool.feed_for_you_hot_badge)
        if (!hasSwitchOn) {
            consumer(false)
            return
        }
        if (!isPopupStale()) {
            consumer(false)
            return
        }
        // The timestamp is set before the request, so a failed request still blocks retries for 24
        // hours.
        lastPopupTime = System.currentTimeMillis()
        GlobalScope.launch(Dispatchers.IO) {
            val task = CommentApi.featuredActivity("FeedTab")
            val response = task.await()
            if (!response.isSuccessful()) {
                consumer(false)
                return@launch
            }
            val wrapper = response.data
            // Only the first topped entry's first target is used; any missing link in the chain
            // gives null.
            val popup = wrapper?.topped?.firstOrNull()?.targets?.firstOrNull()?.popup
            // A missing title becomes "" and a missing level becomes 0, so both reach the early
            // exit below.
            val (currentPopupId, tips, level) = if (popup != null) {
                Triple(popup.id, popup.title ?: "", popup.level ?: 0)
            } else {
                Triple<String?, String?, Int?>(null, null, null)
            }
            // Stored even when nothing is shown, so selecting the tab may still mark this id.
            this@FeedTabRedHotManager.popupId = currentPopupId
            if (tips.isNullOrEmpty() || level == null || level == 0) {
                consumer(false)
                return@launch
            }
            // On cold start, wait a moment before showing the tip
            tabLayout.postDelayed({
                // Checked again after the delay, because the user may have selected the feed tab
                // while waiting.
                if (isPopupShown(currentPopupId)) {
                    consumer(false)
                    return@postDelayed
                }
                showRedHotTip(tips)
                // Level 1 shows only the bubble; level 2 and above also plays the hot icon.
                if (level >= 2) {
                    playHotIconAnimation()
                }
                tabLayout.postDelayed({
                    dismissRedHotTip()
                }, 8000L)
                // True makes showPopupOnTabSelected hold the red dot back for 60 seconds.
                consumer(true)
            }, if (isColdStart) 3000L else 0)
        }
    }

    private fun dismissRedHotTip() {
        val tab = findTabByKey("feed")
        val tabCustomView = tab?.getCustomView() ?: return
        val decorView = getDecorViewGroup() ?: return
        // With no tip in the decor view, only the icon animation is reversed.
        val tipView = decorView.findViewById<View>(R.id.main_tab_dynamic_red_hot_tip)
        if (tipView != null) {
            val scaleXAnim = ObjectAnimator.ofFloat(tipView, View.SCALE_X, 1.0f, 0.0f)
            val scaleYAnim = ObjectAnimator.ofFloat(tipView, View.SCALE_Y, 1.0f, 0.0f)
            val alphaAnim = ObjectAnimator.ofFloat(tipView, View.ALPHA, 1.0f, 0.0f)
            val animatorSet = AnimatorSet().apply {
                duration = 1000
                interpolator = FastOutSlowInInterpolator()
                play(scaleXAnim).with(scaleYAnim).with(alphaAnim)
            }
            animatorSet.start()
            animatorSet.addListener(RedHotTipRemovalListener(decorView, tipView))
        }
        val hotIconView = tabCustomView.findViewById<LottieAnimationView>(R.id.lottie_animation_view_hot)!!
        // A negative Lottie speed plays the hot icon backwards, undoing playHotIconAnimation.
        hotIconView.speed = -Math.abs(hotIconView.speed)
        hotIconView.playAnimation()
        hotIconView.addAnimatorListener(LottieAnimatorListener(hotIconView))
    }

    private fun notifyTipFinished() {
        val routerHelper = RouterHelper.instance
        routerHelper.onRedHotTipShown()
    }

    private fun markPopupShown(id: String?) {
        if (id == null) return
        val preferences = AppPreferences
        // The stored set is copied into a mutable set, or a new one is created, then written back
        // as a list.
        val showedIds = preferences.getStringSet(POP_SHOWED_KEY)?.toMutableSet() ?: mutableSetOf()
        showedIds.add(id)
        preferences.putList(POP_SHOWED_KEY, showedIds.toList())
    }

    private fun showRedHotTip(tip: String) {
        if (tip.isEmpty()) return
        val tab = findTabByKey("feed")
        val tabCustomView = tab?.getCustomView() ?: return
        val imageLayout = tabCustomView.findViewById<View>(R.id.image_layout)!!
        val rect = Rect()
        // The icon container's on-screen position is captured now and later used to place the
        // bubble.
        imageLayout.getGlobalVisibleRect(rect)
        val decorView = getDecorViewGroup() ?: return
        imageLayout.post {
            showTipView(decorView, tip, rect, imageLayout)
        }
    }

    private fun showTipView(decorView: ViewGroup, tip: String, rect: Rect, view: View) {
        // Only one tip can exist, because any earlier view with this id is removed first.
        val existingView = decorView.findViewById<View>(R.id.main_tab_dynamic_red_hot_tip)
        if (existingView != null) {
            decorView.removeView(existingView)
        }
        val binding = MainTabDynamicRedHotBinding.inflate(LayoutInflater.from(decorView.context), decorView, false)
        binding.tipText.text = tip
        val redHotView = binding.root
        redHotView.id = R.id.main_tab_dynamic_red_hot_tip
        // Starts invisible so the bubble is not seen before it is positioned.
        redHotView.alpha = 0.0f
        decorView.addView(redHotView)

        // Posted so the bubble has a measured width and height.
        redHotView.post {
            animateTipIn(redHotView, binding, rect, view)
        }
    }

    private fun animateTipIn(redHotView: View, binding: MainTabDynamicRedHotBinding, rect: Rect, view: View) {
        val layoutParams = redHotView.layoutParams as? ViewGroup.MarginLayoutParams
        if (layoutParams != null) {
            // The bubble is centered over the icon, and its bottom sits at the icon's top. For
            // example, rect.left 100, icon width 60 and bubble width 200 give a left margin of
            // 100+30-100=30. With rect.top 1800 and height 120, the top margin is 1680.
            layoutParams.leftMargin = rect.left + view.width / 2 - redHotView.width / 2
            layoutParams.topMargin = rect.top - redHotView.height
            redHotView.layoutParams = layoutParams
        }
        // Centers the arrow: a width of 200 and an arrowWidth of 20 give 90.
        binding.bubbleLayout.arrowPosition = redHotView.width / 2.0f - binding.bubbleLayout.arrowWidth / 2
        // A bottom-center pivot makes the bubble grow out of its arrow.
        redHotView.pivotX = redHotView.width / 2.0f
        redHotView.pivotY = redHotView.height.toFloat()
        val scaleXAnim = ObjectAnimator.ofFloat(redHotView, View.SCALE_X, 0.0f, 1.0f)
        val scaleYAnim = ObjectAnimator.ofFloat(redHotView, View.SCALE_Y, 0.0f, 1.0f)
        val alphaAnim = ObjectAnimator.ofFloat(redHotView, View.ALPHA, 0.0f, 1.0f)
        val animatorSet = AnimatorSet().apply {
            duration = 1000
            interpolator = FastOutSlowInInterpolator()
            play(scaleXAnim).with(scaleYAnim).with(alphaAnim)
        }
        animatorSet.start()
        // The router is notified as the entrance animation starts, not when it ends.
        notifyTipFinished()
    }

    fun showPopupOnTabSelected() {
        checkAndShowPopup { shown ->
            val popupDurationMs = 60000L
            tabLayout.postDelayed({
                isTabReady = true
                updateDotVisibility()
            }, if (shown) popupDurationMs else 0)
        }
    }

    companion object {
        /**
         * Preference key for the popup ids already shown.
         */
        private const val POP_SHOWED_KEY = "dynamic_pop_showed"
    }
}
