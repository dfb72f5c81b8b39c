package com.melritec.libnews.ui.newslive

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.player.source.UrlSource
import com.melritec.android.mdnews.export.entity.LiveDetailEntity
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.libplayer.widget.AliyunVodPlayerView
import com.melritec.libplayer.widget.PlayerHolder
import prefs.AppPreferences

/**
 * The live's small window: a view floating over other apps (it needs the "draw over other apps"
 * permission) that keeps a live playing after its page is left.
 */
object LiveSmallWindowUtils {

    /** The request code the permission page answers with (the settings page re-reads its switch). */
    const val REQUEST_WINDOW_PERMISSION = 1000

    /** The floating view while one is shown. */
    internal var window: View? = null

    object SmallWindowPermissionHelper {
        @JvmStatic
        fun hasPermission(context: Context): Boolean = Settings.canDrawOverlays(context)
    }

    /** Opens the system page that grants the permission; with forResult the caller hears back. */
    @JvmStatic
    fun requestWindowPermission(activity: Activity, forResult: Boolean) {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        if (forResult) {
            activity.startActivityForResult(intent, REQUEST_WINDOW_PERMISSION)
        } else {
            activity.startActivity(intent)
        }
    }

    @JvmStatic
    fun hideSmallWindow() {
        window?.visibility = View.GONE
    }

    /** Takes the floating view off the screen for good. */
    internal fun removeSmallWindow() {
        val view = window ?: return
        window = null
        (view as? AliyunVodPlayerView)?.onDestroy()
        PlayerHolder.getInstance().setSmallWindowPlayer(null)
        (view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(view)
    }

    /**
     * Leaves the live playing in a floating window (when the setting is on and the permission
     * given); a tap on it opens the live's page again. false: no window, the page closes as usual.
     */
    @JvmStatic
    fun showSmallWindow(activity: Activity, live: LiveEntity?, detail: LiveDetailEntity?): Boolean {
        live ?: return false
        if (!AppPreferences.isLiveWindowEnabled() || !SmallWindowPermissionHelper.hasPermission(activity)) return false
        val url = if (live.status == 2) live.flv_live_url else live.replay_url
        if (url.isNullOrEmpty()) return false
        removeSmallWindow()
        val context = activity.applicationContext
        val player = AliyunVodPlayerView(context)
        player.setAutoPlay(true)
        player.setLocalSource(UrlSource().apply { uri = url })
        player.setOnClickListener {
            ARouter.getInstance().build("/news_live/detail").withString("id", live.id)
                .withString("json_data", JsonUtils.toJson(live)).withString("detail_data", JsonUtils.toJson(detail))
                .withBoolean("isFromSmallWindow", true).navigation(context)
        }
        PlayerHolder.getInstance().setSmallWindowPlayer(player)
        val type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        val params = WindowManager.LayoutParams(DensityUtils.dp2px(192), DensityUtils.dp2px(108), type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.END or Gravity.BOTTOM
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(player, params)
        window = player
        return true
    }

    /** The live's page is in front again: the floating window goes. */
    @JvmStatic
    fun closeSmallWindow() {
        removeSmallWindow()
    }
}
