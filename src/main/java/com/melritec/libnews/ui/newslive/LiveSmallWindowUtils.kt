package com.melritec.libnews.ui.newslive

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.WindowManager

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
        (view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(view)
    }
}
