package global.melritec.app.android

import android.app.Application
import appcontext.AppContextHolder
import com.airbnb.mvrx.Mavericks
import com.alibaba.android.arouter.launcher.ARouter
import com.melritec.common.utils.IpCheckUtil
import com.melritec.common.ws.WSManager
import global.melritec.android.ShortcutHelper
import prefs.PasswordStore

/**
 * The app's Application: sets up the context holder and the router before any screen opens, checks the region
 * and connects a signed-in member's main socket.
 */
open class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.init(this)
        ARouter.init(this)
        RouterRegistry.register()
        Mavericks.initialize(this)
        ShortcutHelper.createDynamicShortcuts()
        IpCheckUtil.checkRegion()
        if (PasswordStore.isLogin()) WSManager.getInstance().connect()
    }
}
