package global.longbridge.libpierui.slide

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import kotlin.jvm.internal.Ref

/** An animated tick plays once, at the animator's first update; [handled] keeps that across updates. */
class TickFallbackListener(
    private val handled: Ref.BooleanRef,
    private val icon: Drawable,
    private val view: SlideToActView,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (!handled.element) {
            SlideIconHelper.startIcon(icon)
            view.invalidate()
            handled.element = true
        }
    }
}
