package com.melritec.common.manager

/**
 * The screens that show news topics and want to hear when the member follows or unfollows one.
 */
object ThemeFollowManager {

    interface ThemeFollowListener {
        fun onNewsThemeFollowChanged(topicCode: String, followed: Boolean)
    }

    private val listeners = LinkedHashSet<ThemeFollowListener>()

    fun register(listener: ThemeFollowListener) {
        listeners.add(listener)
    }

    fun unRegister(listener: ThemeFollowListener) {
        listeners.remove(listener)
    }
}
