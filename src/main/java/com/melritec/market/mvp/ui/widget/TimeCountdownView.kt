/*
 * A text view that counts down to a target time given in epoch seconds and shows the remainder as
 * HH:MM:SS. Optional prefix and finish string resources come from XML attributes. syncMarketTime
 * cancels any running timer and renders the remaining time at once. It then starts a one-second
 * CountDownTimer whose ticks re-render the text and whose finish shows the finish text and runs
 * the registered callback. Detaching from the window cancels the timer.
 */
package com.melritec.market.mvp.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.melritec.common.kotlin.extends_.applySpan
import com.melritec.common.kotlin.extends_.colorRes
import com.melritec.common.kotlin.extends_.stringRes
import com.melritec.market.R

@SuppressLint("DefaultLocale", "SetTextI18n")
class TimeCountdownView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var timer: CountDownTimer? = null
    private var running: Boolean = false
    private var countDownCall: (() -> Unit)? = null

    private val prefixRes: Int
    private val finishRes: Int

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TimeCountdownView)
        // Both resource ids fall back to -1 when the attribute is absent, and every use checks for
        // -1 first.
        prefixRes = array.getResourceId(R.styleable.TimeCountdownView_time_count_down_prefix, -1)
        finishRes = array.getResourceId(R.styleable.TimeCountdownView_time_count_down_finish, -1)
        array.recycle()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the timer so it stops updating the text of a view that is no longer on screen.
        stop()
    }


    fun registerCountDownCall(call: () -> Unit) {
        this.countDownCall = call
    }

    fun stop() {
        this.timer?.cancel()
        this.running = false
    }

    /**
     * time is in epoch seconds. With time equal to now plus 3725, the text starts at "01:02:05".
     * When the target has already passed, the finish text is shown but the callback is not run.
     */
    fun syncMarketTime(time: Long) {
        // 先中断现有的计时器
        stop()

        // 剩余时间 <= 0 的时候直接显示结束文案，并中止后续操作
        val diff = time - System.currentTimeMillis() / 1000
        if (diff <= 0) {
            if (finishRes != -1) {
                setText(stringRes(finishRes))
            }
            return
        }

        // Hours are not wrapped at 24, so 90000 seconds shows as "25:00:00".
        val timeText = with(diff) {
            "%02d:%02d:%02d".format(
                    this / 3600,
                    this / 60 % 60,
                    this % 60)
        }
        val b = if (prefixRes != -1) {
            // The prefix resource is used as a format string with the time text as its argument.
            resources.getString(prefixRes, timeText)
        } else {
            timeText
        }
        // Only the time part of the text receives text_color_1.
        this.applySpan(b, timeText, colorRes(R.color.text_color_1))

        // The timer runs for diff seconds, converted to milliseconds, and ticks once per second.
        timer = object : CountDownTimer(diff * 1000, 1000) {
            override fun onFinish() {
                if (finishRes != -1) {
                    setText(stringRes(finishRes))
                }
                running = false
                countDownCall?.invoke()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 4900 ms remaining shows as "00:00:04".
                val totalSeconds = millisUntilFinished / 1000
                val s = "%02d:%02d:%02d".format(
                        totalSeconds / 3600,
                        totalSeconds / 60 % 60,
                        totalSeconds % 60)
                val t = if (prefixRes != -1) {
                    resources.getString(prefixRes, s)
                } else {
                    s
                }
                this@TimeCountdownView.applySpan(t, s, colorRes(R.color.text_color_1))
            }
        }.apply {
            running = true
            start()
        }

    }
}
