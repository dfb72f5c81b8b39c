/*
 * Shows a countdown as a shrinking bar and an "N s" label. start builds one CountDownTimer from
 * duration, which is in seconds. Once the view is laid out, it makes the view visible, draws the
 * full bar and starts ticking once per second. Every tick goes through setProgress, which picks
 * the bar drawable and resizes the bar through a ConstraintSet percent width. On finish the bar
 * drops to zero and the callback runs one second later.
 */
package com.melritec.account.mvvm.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.melritec.account.R
import com.melritec.account.databinding.ViewTimerProgressBinding
import com.melritec.common.kotlin.extends_.dp

class TimerProgressView
constructor(
    context: Context,
    attrs: AttributeSet?
)
    : ConstraintLayout(context, attrs) {

    private val binding = ViewTimerProgressBinding.inflate(LayoutInflater.from(context), this)
    private var hasCustomDrawables = false
    private var fullDrawable: Drawable? = null
    private var warningDrawable: Drawable? = null
    private var warningProgress = 0
    private var currentDrawable: Drawable? = null

    init {
        // Stays invisible until start shows it.
        visibility = View.INVISIBLE
    }

    var duration: Long = 0L
    private var timer: CountDownTimer? = null

    // After this call, setProgress switches to the warning drawable once the remaining seconds
    // fall to warningProgress or below.
    fun setProgressDrawable(full: Drawable, warning: Drawable, warningProgress: Int) {
        hasCustomDrawables = true
        this.fullDrawable = full
        this.warningDrawable = warning
        this.warningProgress = warningProgress
    }

    fun start(onFinished: Runnable?) {
        // Any duration below one second falls back to 30 seconds.
        if (duration < 1L) duration = 30L
        // The timer is built only on the first call, so later calls restart that same timer with
        // its original duration and callback.
        if (timer == null) {
            timer = object : CountDownTimer(duration * 1000, 1000) {
                override fun onFinish() {
                    setProgress(0)
                    onFinished?.let {
                        postDelayed(it, 1000)
                    }
                }

                override fun onTick(millisUntilFinished: Long) {
                    setProgress(millisUntilFinished)
                }
            }
        }
        // Posting waits for layout so that width is measured before setProgress divides by it.
        post {
            visibility = View.VISIBLE
            setProgress(duration * 1000)
            timer?.start()
        }
    }

    private fun setProgress(millisUntilFinished: Long) {
        // Adding 200 ms rounds values just under a whole second up, so a tick at 29800 ms shows
        // 30.
        val second = (millisUntilFinished + 200) / 1000
        if (hasCustomDrawables) {
            val anim = if (second <= warningProgress) warningDrawable else fullDrawable
            if (currentDrawable != anim) {
                currentDrawable = anim
                binding.progressView.background = anim
            }
        }
        val padding = 20f.dp
        // For example, if 20dp is 60px and width is 600px, maxPercent is 0.8; with 15 of 30
        // seconds left, nowPercent is 0.5 × 480 / 600 = 0.4.
        val maxPercent = 1 - padding * 2.0f / width
        val percent = second * 1.0f / duration
        val nowPercent = percent * (width - padding * 2) / width
        ConstraintSet().also {
            it.clone(this)
            // The lower bound keeps the bar width strictly positive, and the upper bound leaves
            // the padding on both sides.
            it.constrainPercentWidth(R.id.progress_now, nowPercent.coerceAtLeast(0.000001f).coerceAtMost(maxPercent))
            it.applyTo(this)
        }
        binding.tvTime.text = "$second s"
    }

    // Stops the ticking only: the view stays visible, and onFinished is not run because
    // CountDownTimer.cancel skips onFinish.
    fun cancel() {
        timer?.cancel()
    }
}
