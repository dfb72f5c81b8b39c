package com.melritec.common.router

import android.app.Activity
import android.content.Intent
import appcontext.AppContextHolder
import global.melritec.app.android.MainActivity

/** Pages that have no route of their own. */
object PageRouter {
    /** The news list: the main screen's feed tab (community and news), brought to the front; extra "tab" names the tab. */
    @JvmStatic
    fun openNewsList() {
        val context = AppContextHolder.getCurrentContext()
        val intent = Intent(context, MainActivity::class.java).putExtra("tab", "feed")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
