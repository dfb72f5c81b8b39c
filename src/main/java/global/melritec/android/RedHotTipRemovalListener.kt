package global.melritec.android

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * Takes the feed tab's tip bubble off the screen once its fade-out has ended.
 */
class RedHotTipRemovalListener(private val decorView: ViewGroup, private val tipView: View) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        decorView.removeView(tipView)
    }
}
