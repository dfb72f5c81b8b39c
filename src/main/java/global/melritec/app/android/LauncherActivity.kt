/*
 * Routes the first launch to the splash guide and every later launch to the main screen, then
 * finishes so it does not stay behind.
 */
package global.melritec.app.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import prefs.AppPreferences

/**
 * The launcher: the first launch opens the first-run guide, every later one the main screen.
 */
class LauncherActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppPreferences.isSplashGuideShown()) {
            openMain()
        } else {
            ARouter.getInstance().build(SPLASH_GUIDE).navigation(this, object : NavCallback() {
                override fun onArrival(postcard: Postcard?) {}

                // When no route is registered for the guide, the main screen opens instead.
                override fun onLost(postcard: Postcard?) {
                    openMain()
                }
            })
        }
        finish()
    }

    private fun openMain() {
        // The launch intent's extras travel along, so a tab or link extra given to the launcher
        // reaches the main screen.
        startActivity(Intent(this, MainActivity::class.java).putExtras(intent))
    }

    companion object {
        const val SPLASH_GUIDE = "/account/splashGuide"
    }
}
