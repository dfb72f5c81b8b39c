package global.melritec.app.android

import android.app.Application
import appcontext.AppContextHolder
import com.airbnb.mvrx.Mavericks
import com.alibaba.android.arouter.launcher.ARouter
import global.melritec.android.ShortcutHelper

/**
 * The app's Application: sets up the context holder and the router before any screen opens.
 */
open class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.init(this)
        ARouter.init(this)
        RouterRegistry.register()
        Mavericks.initialize(this)
        ShortcutHelper.createDynamicShortcuts()
    }
}
