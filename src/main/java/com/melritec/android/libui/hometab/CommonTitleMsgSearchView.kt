/*
 * Provides the right-hand icon row of a tab title bar: a message-center button with an unread
 * badge, a search button, a split-screen toggle, and one extra service icon chosen per scene from
 * a JSON config. The layout is inflated into this view itself. The getters hand its image views to
 * an outer title view. The view listens to four sources: the unread-message callback, skin
 * changes, EventBus config events and fold-state changes. The first three are registered in
 * onAttachedToWindow and removed in unregisterListener. Fold-state observation starts only when
 * observeEvent is called with a lifecycle owner.
 */
package com.melritec.android.libui.hometab

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.google.gson.reflect.TypeToken
import com.melritec.android.libui.R
import com.melritec.android.libui.databinding.CommonLayoutTitleMsgSearchViewBinding
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.UrlRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.DrawableUtils2
import com.melritec.common.utils.foldscreen.FoldScreenHelper
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.JsonUtils
import event.ConfigChangeEvent
import event.TenantConfigEvent
import skin.SkinObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import prefs.AppPreferences
import skin.support.SkinCompatManager
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout
import unnamed.setVisible

/**
 * Tab 标题栏抽象出来的消息搜索布局
 */
class CommonTitleMsgSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : SkinCompatLinearLayout(context, attrs, defStyleAttr), AccountService.UnReadMessageCallback {
    /**
     * Re-runs applySkin on each skin change so the extra service icon is reloaded with the day or
     * night URL that matches the new skin.
     */
    private val skinObserver = SkinObserver { observable, o ->
        applySkin()
    }
    private val accountService =
        ServiceRouter.instance.accountService()
    /**
     * Inflating with this as the parent makes every view in the layout a child of this
     * LinearLayout, so the divider settings below space them.
     */
    private val binding = CommonLayoutTitleMsgSearchViewBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Last scene passed to setVisibleServiceIcon. It stays null until then, and applySkin reuses
     * it to rebind the icon.
     */
    private var serviceScene: Int? = null

    init {
        // A transparent divider is drawn only between children, which gives the icons even gaps
        // without a leading or trailing gap.
        setShowDividers(SHOW_DIVIDER_MIDDLE)
        dividerDrawable = SkinCompatResources.getDrawable(context, R.drawable.common_divider_transparent_8)

        binding.ivMsg.setOnClickListener {
            ServiceRouter.instance.messageCenter().navigation(context)
        }
        binding.ivSearch.setOnClickListener {
            ServiceRouter.instance.search().withString("source", "search").navigation()
        }
        // Sets the badge, split button, split icon and message-center visibility once at
        // construction. Listeners are added only later, on attach.
        refreshUnreadBadge()
        refreshSplitVisible()
        // Flips the stored split-screen preference, posts a TenantConfigEvent so other subscribers
        // react, then redraws this button's icon from the new value.
        binding.ivSplit.setOnClickListener {
            AppPreferences.setSplitScreen(!AppPreferences.isSplitScreen())
            EventBus.getDefault().post(TenantConfigEvent(true))
            bindSplitStatus()
        }
        bindSplitStatus()
        refreshViewFromTenantConfigChange()
    }

    /**
     * Shows the split-screen icon while the preference is on and the full-screen icon while it is
     * off.
     */
    fun bindSplitStatus() {
        if (AppPreferences.isSplitScreen()) {
            binding.ivSplit.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.icon_split_screen))
        } else {
            binding.ivSplit.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.icon_full_screen))
        }
    }

    fun observeEvent(lifecycleOwner: LifecycleOwner) {
        observerFoldState(lifecycleOwner)
    }

    /**
     * Each fold notification re-checks whether split screen is possible and shows or hides the
     * toggle to match.
     */
    private fun observerFoldState(lifecycleOwner: LifecycleOwner) {
        FoldScreenHelper.observe(lifecycleOwner) {
            LogUtils.log(
                "FoldableStateMonitor", "${this.javaClass.simpleName}-收到折叠通知：$it"
            )
            refreshSplitVisible()
        }
    }

    /**
     * Shows the scene's extra service icon. A null entry or an empty link returns early and leaves
     * the icon's visibility and click action as they were.
     */
    private fun bindMenuIcon(menuIcon: MenuIcon?) {
        menuIcon ?: return

        menuIcon.link?.takeIf { it.isNotEmpty() } ?: return

        // In night mode the night URL is used, otherwise the day URL. A missing icon object gives
        // a null URL.
        val url =
            if (ServiceRouter.instance.accountService().isNightMode()) menuIcon.icon?.nightUrl
            else menuIcon.icon?.dayUrl

        if (url.isNullOrEmpty()) {
            binding.extService.setVisible(false)
            return
        }

        // Decodes the image at 60x60 pixels and reveals the view only once the bitmap is ready. A
        // failed or cleared load changes nothing, so a hidden icon stays hidden.
        Glide.with(context).asBitmap().override(60, 60)
            .load(url).into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap>?
                ) {
                    binding.extService.setVisible(true)
                    binding.extService.setImageBitmap(resource)
                    DrawableUtils2.applyColorFilter(binding.extService)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {}

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        // The click handler is set at once, before the image arrives, and opens the configured
        // link through UrlRouter.
        binding.extService.setOnClickListener {
            UrlRouter.open(menuIcon.link)
        }
    }

    /**
     * Pairs with unregisterListener. The split button is refreshed again because fold or screen
     * state may have changed while the view was detached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        accountService.registerUnreadCallback(this)
        SkinCompatManager.getInstance().addObserver(skinObserver)
        EventBus.getDefault().register(this)
        refreshSplitVisible()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterListener()
    }

    /**
     * Rebinds the service icon from the saved scene. Before setVisibleServiceIcon has run, the
     * scene is null and this does nothing.
     */
    override fun applySkin() {
        setVisibleServiceIcon(serviceScene)
    }

    /**
     * Runs on the main thread. Only events of type "tenant" re-check whether the message center is
     * enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConfigChangeEvent(event: ConfigChangeEvent) {
        if (event.type == "tenant") {
            refreshViewFromTenantConfigChange()
        }
    }

    /**
     * Public so an owning view can release the registrations. This is also called on detach.
     */
    fun unregisterListener() {
        accountService.unregisterUnreadCallback(this)
        SkinCompatManager.getInstance().deleteObserver(skinObserver)
        EventBus.getDefault().unregister(this)
    }

    override fun onUnReadMessageGet(hasUnReadMessage: Boolean) {
        refreshUnreadBadge()
    }

    /**
     * The count is capped for display. For example, 120 and 99 both show "99+", while 5 shows "5".
     * With no unread messages the badge is removed from layout.
     */
    private fun refreshUnreadBadge() {
        val unreadView = binding.tvUnreadCount ?: return
        val service = accountService ?: return
        if (service.hasUnreadMessage()) {
            val unReadMessageCount = service.getUnreadMessageCount()
            unreadView.text = if (unReadMessageCount >= 99) "99+" else "$unReadMessageCount"
            unreadView.visibility = VISIBLE
        } else unreadView.visibility = GONE
    }

    /**
     * The toggle is visible only when FoldScreenHelper reports that split screen is possible.
     */
    fun refreshSplitVisible()
    {
        binding.ivSplit.setVisible(FoldScreenHelper.canSplitScreen())
    }

    /**
     * Hides the whole message-center container when the "message_center" switch in the config is
     * off.
     */
    fun refreshViewFromTenantConfigChange()
    {
        binding.clMsg.visibility =
            if (ConfigManager2.getInstance().isEnabled("message_center")) VISIBLE else GONE
    }

    /**
     * The scene is saved before any config check. This lets later skin changes retry even if the
     * config is empty now.
     */
    fun setVisibleServiceIcon(scene: Int?) {
        scene ?: return
        this.serviceScene = scene

        val menuIconSetstring = ConfigManager2.getInstance().getString("app_top_icon_menu")
        if (TextUtils.isEmpty(menuIconSetstring)) return

        // The config holds a JSON object that maps scene keys to MenuIcon entries. A blank string,
        // or a map that parses as null or empty, leaves the icon untouched.
        val menuIconSet: Map<String, MenuIcon>? =
            JsonUtils.fromJson<Map<String, MenuIcon>>(
                menuIconSetstring,
                object : TypeToken<Map<String, MenuIcon>>() {}.type
            )
        if (menuIconSet.isNullOrEmpty()) return

        // The integer scene is matched against ServiceScene ordinals, and the entry is looked up
        // by that scene's key. Any other number binds nothing.
        when (scene) {
            ServiceScene.Watchlist.ordinal -> bindMenuIcon(menuIconSet[ServiceScene.Watchlist.key])

            ServiceScene.Market.ordinal -> bindMenuIcon(menuIconSet[ServiceScene.Market.key])

            ServiceScene.Feed.ordinal -> bindMenuIcon(menuIconSet[ServiceScene.Feed.key])

            ServiceScene.Portfolio.ordinal -> bindMenuIcon(menuIconSet[ServiceScene.Portfolio.key])

            ServiceScene.Me.ordinal -> bindMenuIcon(menuIconSet[ServiceScene.Me.key])

            else -> {}
        }
    }

    /**
     * These getters let the outer title view swap icons, set visibility and attach click listeners
     * without seeing the binding.
     */
    fun getSearchImageView() = binding.ivSearch

    fun getScanImageView() = binding.ivScan

    fun getMsgImageView() = binding.ivMsg

    fun getExtImageView() = binding.extIv

    fun getAuthenticatorImageView() = binding.ivAuthenticator

    fun getAddImageView() = binding.ivAdd

    fun getExtServiceImageView() = binding.extService
}
