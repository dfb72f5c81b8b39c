package com.melritec.common.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.melritec.common.R

/** Runtime permissions the app holds, and the way to the app's settings when one was refused for good. */
object PermissionUtils {

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** All of them are held. */
    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean = permissions.all { hasPermission(context, it) }

    @JvmStatic
    fun checkPermissions(context: Context, vararg permissions: String): Boolean = hasPermissions(context, arrayOf(*permissions))

    /** A dialog with [tips] whose button opens the app's settings page. */
    @JvmStatic
    fun showPermissionTips(context: Context, tips: String): AlertDialog {
        return AlertDialog.Builder(context)
            .setMessage(tips)
            .setNegativeButton(R.string.common_cancel, null)
            .setPositiveButton(R.string.common_go_settings) { _, _ ->
                context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            .show()
    }
}
