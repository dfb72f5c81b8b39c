package com.melritec.common.utils.foldscreen

import android.content.res.Configuration
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import appcontext.AppContextHolder

/**
 * Fold state of the screen: a screen at least 600dp on its short side counts as unfolded (large);
 * pages observe it and [onConfigurationChanged] updates it.
 */
object FoldScreenHelper {

    @JvmField
    val instance: FoldScreenHelper = this

    private val unfolded = MutableLiveData<Boolean>()

    private fun isLarge(config: Configuration?): Boolean = (config?.smallestScreenWidthDp ?: 0) >= 600

    @JvmStatic
    fun isUnfolded(): Boolean = unfolded.value ?: isLarge(AppContextHolder.getContext()?.resources?.configuration)

    @JvmStatic
    fun isLargeScreen(): Boolean = isUnfolded()

    @JvmStatic
    fun isFoldScreen(): Boolean = isUnfolded()

    @JvmStatic
    fun canSplitScreen(): Boolean = isUnfolded()

    /** Tells the observers when the screen size class changes. */
    @JvmStatic
    fun onConfigurationChanged(config: Configuration) {
        val large = isLarge(config)
        if (unfolded.value != large) unfolded.value = large
    }

    /** [observer] gets the fold state while [owner] is active: true when unfolded. */
    @JvmStatic
    fun observe(owner: LifecycleOwner, observer: Observer<Boolean>) {
        unfolded.observe(owner, observer)
    }

    @JvmStatic
    fun registerFoldListener(owner: LifecycleOwner, observer: Observer<Boolean>) = observe(owner, observer)
}
