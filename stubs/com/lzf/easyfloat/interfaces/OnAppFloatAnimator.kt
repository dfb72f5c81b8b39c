/* Stand-in for com.lzf.easyfloat.interfaces.OnAppFloatAnimator (EasyFloat is not served): a float's enter and exit animation. */
package com.lzf.easyfloat.interfaces

import android.animation.Animator
import android.view.View

interface OnAppFloatAnimator {
    fun enterAnim(view: View): Animator?
}
