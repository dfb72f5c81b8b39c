package global.longbridge.libpierui.slide

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable

/** A plain tick fades in: each animated value (0..255) is the icon's alpha, and the slider redraws. */
class TickUpdateListener(private val icon: Drawable, private val view: SlideToActView) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        icon.alpha = animation.animatedValue as Int
        view.invalidate()
    }
}
