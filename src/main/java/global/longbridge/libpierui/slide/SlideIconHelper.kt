/*
 * Builds and drives animations for a slide icon of SlideToActView: createTickAnimator picks an
 * animator shape by drawable type, and the other methods load a drawable from a resource id, then
 * start, stop or tint it. Only the framework AnimatedVectorDrawable counts as animated when
 * choosing the animator, while startIcon and stopIcon also handle AnimatedVectorDrawableCompat and
 * leave every other drawable alone.
 */
package global.longbridge.libpierui.slide

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import kotlin.jvm.internal.Ref

object SlideIconHelper {

    /**
     * Checks only the framework class, so an AnimatedVectorDrawableCompat is treated as not
     * animated here and gets the 0..255 animator.
     */
    private fun isNotAnimatedVector(icon: Drawable?): Boolean {
        return icon !is AnimatedVectorDrawable
    }

    // Plain drawables get an animator over 0..255; animated vectors get a single-value animator.
    fun createTickAnimator(
        view: SlideToActView,
        icon: Drawable,
        listener: ValueAnimator.AnimatorUpdateListener,
    ):
            ValueAnimator {
        if (isNotAnimatedVector(icon)) {
            val animator = ValueAnimator.ofInt(0, 255).apply {
                addUpdateListener(listener)
                addUpdateListener(TickUpdateListener(icon, view))
            }
            return animator
        } else {
            val animator = ValueAnimator.ofInt(0).apply {
                // The flag starts false and is handed to the fallback listener as a mutable holder
                // it can read and change across update callbacks.
                val isTickHandled = Ref.BooleanRef()
                isTickHandled.element = false
                // The caller's listener is added first, so on each frame it runs before the tick
                // listener.
                addUpdateListener(listener)
                addUpdateListener(TickFallbackListener(isTickHandled, icon, view))
            }
            return animator
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun loadIcon(
        context: Context,
        value: Int,
    ): Drawable {
        return context.resources.getDrawable(value, context.theme)
    }

    fun startIcon(icon: Drawable) {
        when (icon) {
            is AnimatedVectorDrawable -> icon.start()
            is AnimatedVectorDrawableCompat -> icon.start()
        }
    }

    fun stopIcon(icon: Drawable) {
        when (icon) {
            is AnimatedVectorDrawable -> icon.stop()
            is AnimatedVectorDrawableCompat -> icon.stop()
        }
    }

    fun tintIcon(icon: Drawable, color: Int) {
        icon.setTint(color)
    }
}
