package com.melritec.libsocial.core.util

import android.content.Context
import android.content.pm.PackageManager

/** The app with this package is installed (and visible to this app). */
fun isAppInstalled(context: Context, packageName: String): Boolean = try {
    context.packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}
