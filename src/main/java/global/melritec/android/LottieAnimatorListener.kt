package global.melritec.android

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.airbnb.lottie.LottieAnimationView
import unnamed.visible

/**
 * Hides the feed tab's hot icon once it has played backwards, and sets it to play forwards again
 * the next time.
 */
class LottieAnimatorListener(private val hotIconView: LottieAnimationView) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        hotIconView.removeAnimatorListener(this)
        hotIconView.visible(false)
        if (hotIconView.speed < 0) {
            hotIconView.reverseAnimationSpeed()
        }
    }
}
