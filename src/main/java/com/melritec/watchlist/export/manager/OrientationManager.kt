/*
 * Reads the screen's orientation and display rotation from a Context and keeps a list of
 * orientation observers with no duplicates. Each orientation check reads the Context's current
 * configuration on every call, and a null Context makes both the landscape and the portrait check
 * return true. The content resolver, the base context and the orientation event listener are
 * created from AppContextHolder's application when the object is first accessed. The listening
 * flag is set and cleared together with enabling and disabling that listener.
 */
package com.melritec.watchlist.export.manager

import android.content.Context
import android.content.res.Configuration
import android.view.OrientationEventListener
import android.view.WindowManager
import appcontext.AppContextHolder
import java.util.concurrent.CopyOnWriteArrayList

object OrientationManager {
    /**
     * 屏幕方向
     */
    private var direction = ScreenDirection.PORTTAIT
    /**
     * Copy-on-write, so a loop over the observers works on a snapshot and is not disturbed by adds
     * or removes made during it.
     */
    private val observers = CopyOnWriteArrayList<OrientationObserver>()
    var portraitFlag = false
    var landscapeFlag = false
    /**
     * Read once when the object is initialized, so AppContextHolder must already hold the
     * application by then.
     */
    private val contentResolver = AppContextHolder.getApplication().contentResolver
    private val baseContext = AppContextHolder.getApplication().baseContext
    @JvmStatic
    private var listening = false
    val orientationListener = object : OrientationEventListener(baseContext) {
        override fun onOrientationChanged(orientation: Int) {
        }
    }

    private fun stopListening() {
        listening = false
        orientationListener.disable()
    }

    /**
     * Sets the flag before enabling so the flag and the listener's state stay paired;
     * stopListening reverses both.
     */
    private fun startListening() {
        listening = true
        orientationListener.enable()
    }

    /**
     * A null context, a missing window service or a missing display all give 0, the same value as
     * Surface.ROTATION_0.
     */
    fun getRotation(context: Context?): Int {
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        return wm?.defaultDisplay?.rotation ?: 0
    }

    fun isLandscape(context: Context?): Boolean {
        return if (context == null) {
            true
        } else {
            // An undefined or square configuration gives false here, and the same configuration
            // also gives false in isPortrait.
            context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        }
    }

    fun isPortrait(context: Context?): Boolean {
        return if (context == null) {
            true
        } else {
            context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        }
    }

    /**
     * cnName is only a constructor parameter, not a stored property; index runs from 1 to 5 in
     * declaration order.
     */
    enum class ScreenDirection(cnName: String, val index: Int) {
        PORTTAIT("竖屏", 1),
        PORTTAIT_REVERSE("反向竖屏", 2),
        LANDSCAPE("横屏", 3),
        LANDSCAPE_REVERSE("反向横屏", 4),
        UNKNOW("未知", 5),
    }

    /**
     * Only onDirectionUpdated has to be implemented; onDirectionChanged defaults to doing nothing
     * and shouldIgnoreOrientation defaults to false.
     */
    interface OrientationObserver {
        fun onDirectionUpdated(direction: ScreenDirection)
        fun onDirectionChanged(direction: ScreenDirection) {}

        fun shouldIgnoreOrientation(): Boolean {
            return false
        }
    }

    /**
     * contains relies on equals, so an observer equal to one already registered is not added
     * again.
     */
    fun addObserver(observer: OrientationObserver) {
        if (observers.contains(observer)) {
            return
        }
        observers.add(observer)
    }

    fun removeObserver(observer: OrientationObserver) {
        if (observers.contains(observer)) {
            observers.remove(observer)
        }
    }
}
