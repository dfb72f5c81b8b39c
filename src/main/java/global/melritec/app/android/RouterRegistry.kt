package global.melritec.app.android

import com.alibaba.android.arouter.core.LogisticsCenter

/**
 * Registers the route tables that ARouter's processor generates, the step ARouter's build plugin
 * adds in a Gradle build. Without it ARouter looks for them by scanning the APK's dex files,
 * which a JVM host does not have.
 */
object RouterRegistry {
    private const val ROUTES = "com.alibaba.android.arouter.routes.ARouter\$\$"
    private val MODULES = listOf("arouterapi", "app")
    private val KINDS = listOf("Root", "Providers", "Interceptors")

    fun register() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (module in MODULES) {
            for (kind in KINDS) {
                register.invoke(null, "$ROUTES$kind\$\$$module")
            }
        }
        // The interceptor service is looked up once after init; look again now that it is known.
        val afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit")
        afterInit.isAccessible = true
        afterInit.invoke(null)
    }
}
