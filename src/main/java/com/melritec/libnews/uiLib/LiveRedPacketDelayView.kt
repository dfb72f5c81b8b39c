/*
 * Shows a red-packet card that counts down until the packet activates. setData fills in the
 * avatar, sender name and amount, starts a CountDownTimer2 for activate_delay seconds and
 * registers an observer on the given Lifecycle. Each tick rewrites the remaining-time text and
 * shrinks the circular progress. At the end, or at once if the delay is zero or negative, the
 * DelayFinishListener is notified. The observer cancels the timer on pause and, on resume,
 * restarts it with the saved remaining time minus the time spent away.
 */
package com.melritec.libnews.uiLib

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.libui.progress.CircularProgressView
import com.melritec.common.kotlin.extends_.toSafeLong
import com.melritec.common.uiLib.UserAvatarView
import com.melritec.core.timer.CountDownTimer2
import com.melritec.core.uitls.LogUtils
import com.melritec.libnews.R
import com.melritec.libnews.entity.RedPacketEntity
import skin.support.constraint.SkinCompatConstraintLayout

class LiveRedPacketDelayView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    private var countDownTimer: CountDownTimer2? = null
    private var lifecycle: Lifecycle? = null
    /**
     * Divisor that splits the remaining seconds into minutes and seconds in setTimeText.
     */
    private var timeUnitSeconds = 60L
    private val maxProgress = 100
    /**
     * Reference length for the progress ring; ticks are scaled against it, not against the delay
     * actually passed in.
     */
    private val totalDelay = 5 * 60

    private val avatarViewLazy = lazy { findViewById<UserAvatarView>(R.id.view_member_avatar) }
    private val titleViewLazy = lazy { findViewById<TextView>(R.id.tv_title) }
    private val amountViewLazy = lazy { findViewById<TextView>(R.id.tv_amount) }
    private val delayTimeViewLazy = lazy { findViewById<TextView>(R.id.tv_delay_time)!! }
    private val progressViewLazy = lazy { findViewById<CircularProgressView>(R.id.progress_view)!! }

    private val progressView by progressViewLazy
    private val userAvatarView by avatarViewLazy
    private val tvTitle by titleViewLazy
    private val tvAmount by amountViewLazy
    private val tvDelayTime by delayTimeViewLazy

    private var finishListener: DelayFinishListener? = null

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        // lastTime and diff hold the moment of pause and the remaining time reported then; both
        // are null until the first pause.
        private var lastTime: Long? = null
        private var diff: Long? = null
        override fun onPause(owner: LifecycleOwner) {
            lastTime = System.currentTimeMillis()
            diff = countDownTimer?.remainingTime()
            countDownTimer?.cancel()
            countDownTimer = null
        }

        override fun onResume(owner: LifecycleOwner) {
            // Seconds spent in the background since onPause
            val timeout = if (lastTime == null) {
                0L
            } else {
                val now = System.currentTimeMillis()
                (now - lastTime!!) / 1000
            }
            // With no saved remaining time, no timer is restarted. Otherwise, 120 saved and 45 s
            // away gives setDelay(75); if the time away exceeds the saved value, setDelay gets
            // zero or less and reports finish at once.
            diff?.let {
                val last = it - timeout

                setDelay(last)
            }
        }

        override fun onCreate(owner: LifecycleOwner) {}
        override fun onStop(owner: LifecycleOwner) {}

        override fun onDestroy(owner: LifecycleOwner) {
            lifecycle?.removeObserver(this)
        }

    }

    init {
        inflate(context, R.layout.news_live_redpacket_delay_view, this)
    }

    fun setData(redPacketEntity: RedPacketEntity?, lifecycle: Lifecycle?) {
        redPacketEntity ?: return
        userAvatarView?.setUserData(redPacketEntity.member_profile)

        // name is used when it is non-empty, and nickname is the fallback when name is null or
        // empty.
        val name = if (!TextUtils.isEmpty(redPacketEntity.member_profile?.name)) {
            redPacketEntity.member_profile?.name
        } else {
            redPacketEntity.member_profile?.nickname
        }

        tvTitle?.text = context.getString(R.string.news_live_detail_red_packet_who, name)
        tvAmount?.text = redPacketEntity.money_description

        // A missing activate_delay counts as 0, which fills the ring and fires the finish listener
        // right away.
        setDelay(redPacketEntity.activate_delay ?: 0L)
        observeLifecycle(lifecycle)

    }


    private fun observeLifecycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
        lifecycle?.addObserver(lifecycleObserver)
    }

    private fun Long.elapsedSince(displayedAt: String?): Long {
        return this - (displayedAt?.toSafeLong() ?: 0L)
    }


    private fun setDelay(delayTime: Long) {
        // Zero or negative means the wait is over: the ring is shown full and the listener is
        // told, without starting a timer.
        if (delayTime <= 0) {
            progressView.setProgress(maxProgress)
            finishListener?.onFinish()

            return
        }
        // An existing timer is reused and started again, so its total stays the one it was built
        // with; onPause and onFinish null it so that a fresh one gets built.
        if (countDownTimer == null) {
            countDownTimer = CountDownTimer2.Builder()
                .setTotalSeconds(delayTime)
                .setListener(object : CountDownTimer2.Listener {
                    override fun onTick(time: Long) {
                        setTimeText(time)
                        // Progress falls linearly from 100 at 300 s left to 0 at 0 s: at 150 s
                        // left, (300 - 150) / 300 * 100 = 50, so progress is 100 - 50 = 50.
                        val progress = maxProgress - ((totalDelay - time) * 1.0 / totalDelay * maxProgress).toInt()
                        progressView.setProgress(progress)
                        LogUtils.i("LiveRedPacketDelayView", time.toString())
                    }

                    override fun onFinish() {
                        countDownTimer = null
                        finishListener?.onFinish()
                        LogUtils.i("LiveRedPacketDelayView", "finish")
                    }

                    override fun onStart() {}

                }).build()
        }

        countDownTimer?.start()
        LogUtils.i("LiveRedPacketDelayView", "start")
    }

    private fun setTimeText(remainTime: Long) {
        val time: String
        // More than 60 seconds shows minutes and seconds in the smaller 13sp text, so 125 passes
        // "2" and "5"; 60 or less shows the bare number at 36sp.
        if (remainTime > timeUnitSeconds) {
            time = context.getString(
                R.string.news_live_detail_red_packet_delay_time,
                (remainTime / timeUnitSeconds).toString(),
                (remainTime % timeUnitSeconds).toString()
            )
            tvDelayTime.textSize = 13f
        } else {
            time = remainTime.toString()
            tvDelayTime.textSize = 36f
        }
        tvDelayTime?.text = time
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the countdown once the view leaves the window.
        countDownTimer?.cancel()
        LogUtils.i("LiveRedPacketDelayView", "onDetachedFromWindow")
    }

    fun setDelayFinishListener(onDelayFinishListener: DelayFinishListener?) {
        finishListener = onDelayFinishListener
    }

    interface DelayFinishListener {
        fun onFinish()
    }

    fun setProgressClickListener(clickListener: View.OnClickListener?) {
        progressView.setOnClickListener(clickListener)
    }

}
