package com.melritec.common.utils

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.animation.doOnEnd

/** Colour animations of views. */
object ColorAnimUtils {

    /** Fades the background of [view] from [from] to [to], then runs [onEnd]. */
    @JvmStatic
    fun animateBackground(view: View, @ColorInt from: Int, @ColorInt to: Int, onEnd: () -> Unit) {
        ValueAnimator.ofObject(ArgbEvaluator(), from, to).apply {
            duration = 600
            addUpdateListener { view.setBackgroundColor(it.animatedValue as Int) }
            doOnEnd { onEnd() }
            start()
        }
    }
}
