package com.melritec.homewidget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

/** Where a tap on a home-screen widget lands: opens the app's page of the tap's action, then closes. */
class RouterActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tab = ACTION_TABS.getOrNull(intent.getIntExtra(ACTION, 0)) ?: ACTION_TABS[0]
        ARouter.getInstance().build("/app/main").withString("tab", tab).navigation(this)
        finish()
    }

    companion object {
        private const val ACTION = "action"

        /** The main screen's tab each action opens: 0 the market tab (the country-market card). */
        private val ACTION_TABS = listOf("market")

        @JvmStatic
        fun getActionIntent(context: Context, action: Int): Intent =
            Intent(context, RouterActivity::class.java).putExtra(ACTION, action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
