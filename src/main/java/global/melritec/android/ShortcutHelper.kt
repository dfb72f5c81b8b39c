/*
 * Registers three launcher shortcuts for search, IPO subscription and QR scan. Each one opens
 * MainActivity with an "out_link_jump" extra carrying a link. createDynamicShortcuts skips the
 * work when the launcher allows fewer than three shortcuts or when three dynamic shortcuts already
 * exist. Any exception it raises is printed and ignored.
 */
package global.melritec.android

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import com.melritec.common.global.constant.CommonConst
import global.melritec.app.android.MainActivity
import appcontext.AppContextHolder

object ShortcutHelper {
    private const val SCAN_QR_SHORTCUT_ID = "lb_my_app_short_cut_scan_qr_code"

    /**
     * Shortcut intents must have an action, so ACTION_VIEW is set. NEW_TASK lets the activity
     * start from the application context the caller passes.
     */
    private fun buildShortcutIntent(context: Context, outlink: String): Intent {
        return Intent(context, MainActivity::class.java).apply {
            putExtra("out_link_jump", outlink)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Intent.ACTION_VIEW
        }
    }

    /**
     * Returns the extra value the scan shortcut carries, not its ShortcutInfo id "id3".
     */
    fun getScanQrShortcutId(): String {
        return SCAN_QR_SHORTCUT_ID
    }

    fun createDynamicShortcuts() {
        try {
            val context = AppContextHolder.getContext()
            val shortcutManager = context.getSystemService(ShortcutManager::class.java)!!
            if (shortcutManager.maxShortcutCountPerActivity < 3) {
                return
            }
            // Only the count is compared, not the ids. Any other count leads to a full replacement
            // below.
            if (shortcutManager.dynamicShortcuts.size == 3) {
                return
            }
            // The three slots are filled in order, then spread into the list.
            val shortcuts = arrayOfNulls<ShortcutInfo>(3)
            val disableMsg = context.getString(R.string.common_disable_message)
            val searchLabel = context.getString(R.string.common_search)
            shortcuts[0] = ShortcutInfo.Builder(context, "id1")
                .setShortLabel(searchLabel)
                .setLongLabel(searchLabel)
                .setDisabledMessage(disableMsg)
                .setIcon(Icon.createWithResource(context, R.mipmap.icon_shortcut_search))
                .setIntent(buildShortcutIntent(context, "lb://page/discovery/search-stocks"))
                .build()
            val ipoLabel = context.getString(R.string.common_ipo_subscription)
            shortcuts[1] = ShortcutInfo.Builder(context, "id2")
                .setShortLabel(ipoLabel)
                .setLongLabel(ipoLabel)
                .setDisabledMessage(disableMsg)
                .setIcon(Icon.createWithResource(context, R.mipmap.icon_shortcut_ipo))
                .setIntent(buildShortcutIntent(context, "lb://page/common/webview?url=" + CommonConst.CommonUrls.IPO_SUBSCRIPTION_URL))
                .build()
            val scanLabel = context.getString(R.string.common_scan_it)
            shortcuts[2] = ShortcutInfo.Builder(context, "id3")
                .setShortLabel(scanLabel)
                .setLongLabel(scanLabel)
                .setDisabledMessage(disableMsg)
                .setIcon(Icon.createWithResource(context, R.mipmap.icon_shortcut_scan))
                .setIntent(buildShortcutIntent(context, SCAN_QR_SHORTCUT_ID))
                .build()
            // Replaces the whole set of dynamic shortcuts with these three.
            shortcutManager.setDynamicShortcuts(listOf(*shortcuts))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
