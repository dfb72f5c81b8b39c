/*
 * Compact audio playback bar that mirrors and drives the shared MediaPlaybackManager singleton: it
 * shows the current item's title, elapsed and total time, a seek bar, loading state and a
 * read-mode toggle. On creation it inflates its layout, wires the click handlers and fills in any
 * item already playing. It then registers a PlayerEventListener whose callbacks keep the views in
 * step with status, progress and item changes. User input flows back as togglePlay, playNext,
 * playPrevious, seekTo and read-mode calls, and the listener is removed in onDetachedFromWindow.
 */
package com.melritec.libnews.uiLib

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.melritec.android.libui.marquee.MarqueTextView
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.ToastUtils
import com.melritec.libnews.R
import com.melritec.libnews.entity.MediaVoice
import com.melritec.libnews.media.MediaFloatManager
import com.melritec.libnews.media.PlayerEventListener
import com.melritec.libnews.media.VoicePlaySettings
import com.melritec.libnews.media.MediaPlaybackManager
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout
import java.util.Locale

class VoicePlayControllerView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, player progress
     * callbacks leave the seek bar alone so the thumb stays where the user holds it.
     */
    var isDraggingProgress = false
    /**
     * Seek bar position, in milliseconds, at which tv_now_time was last refreshed. The label is
     * redrawn only after progress moves at least 1000 ms from here, and this resets to 0 when the
     * item changes.
     */
    var lastProgress = 0

    private val seek_bar: SeekBar by bindView(R.id.seek_bar)
    private val tv_title: MarqueTextView by bindView(R.id.tv_title)
    private val tv_now_time: TextView by bindView(R.id.tv_now_time)
    private val tv_total_time: TextView by bindView(R.id.tv_total_time)
    private val lottie_refresh_view: LottieAnimationView by bindView(R.id.lottie_refresh_view)
    private val tv_read_mode: TextView by bindView(R.id.tv_read_mode)
    private val rl_play: View by bindView(R.id.rl_play)
    private val iv_next: ImageView by bindView(R.id.iv_next)
    private val iv_previous: ImageView by bindView(R.id.iv_previous)
    private val iv_expand: ImageView by bindView(R.id.iv_expand)
    private val iv_close: ImageView by bindView(R.id.iv_close)
    private val iv_play: ImageView by bindView(R.id.iv_play)
    private val progress_bar_loading: ProgressBar by bindView(R.id.progress_bar_loading)

    /**
     * Declared above init so it is already set when initView reads the night-mode flag during
     * construction.
     */
    var accountService: AccountService = ServiceRouter.accountService()

    /**
     * Assigned in init rather than at declaration. The same instance must be passed to
     * removeOnPlayerEventListener, so this reference has to be kept.
     */
    var onPlayerEventListener: PlayerEventListener

    init {
        // Inflating comes first because the bound views are looked up in this layout, so click()
        // and initView() must run after it.
        View.inflate(context, R.layout.news_layout_voice_play_controller_view, this)
        orientation = VERTICAL
        click()
        initView()
        onPlayerEventListener = object : PlayerEventListener {
            override fun onBufferProgress(percent: Int) {
            }

            override fun onStatusChanged(status: Int) {
                if (MediaPlaybackManager.getInstance().isLoading()) {
                    showLoading()
                } else {
                    dismissLoading()
                }
                updatePlayIcon()
            }

            // Progress arrives in milliseconds. The max and the total time are refreshed on every
            // tick from the current item's duration, which also restores tv_total_time after
            // onMediaChanged has set it to 00:00.
            override fun onProgressChanged(progress: Int) {
                val mediaVoice = MediaPlaybackManager.getInstance().getCurrentMediaVoice()
                if (mediaVoice != null) {
                    seek_bar.max = mediaVoice.duration.toInt()
                    tv_total_time.text = formatDuration(mediaVoice.duration)
                }
                // keep the user's drag position while the thumb is held
                if (!isDraggingProgress) {
                    seek_bar.progress = progress
                }
            }

            override fun onMediaChanged(mediaVoice: MediaVoice?) {
                // Resetting lastProgress lets the next seek bar change of at least 1000 ms rewrite
                // tv_now_time for the new item.
                lastProgress = 0
                seek_bar.progress = MediaPlaybackManager.getInstance().currentPosition().toInt()
                seek_bar.secondaryProgress = 0
                if (mediaVoice != null) {
                    tv_title.text = mediaVoice.title()
                }
                tv_now_time.text = "00:00"
                tv_total_time.text = "00:00"
            }
        }
        MediaPlaybackManager.getInstance().addOnPlayerEventListener(onPlayerEventListener)
        // Syncs the play button with the current status right away, since the listener only reacts
        // to later changes.
        updatePlayIcon()
        initSeekBarListener()
        updateReadModeView()

    }

    private fun initView() {
        lottie_refresh_view.setAnimation(if (accountService.isNightMode()) "sync_animation_night.json" else "sync_animation.json")
        // Runs only when the player is not idle. It restores the title, seek range, position and
        // total time, so a view created mid-playback shows the current item at once.
        if (!MediaPlaybackManager.getInstance().isIdle()) {
            val mediaVoice = MediaPlaybackManager.getInstance().getCurrentMediaVoice()
            if (mediaVoice != null) {
                tv_title.text = mediaVoice.title()
                seek_bar.max = mediaVoice.duration.toInt()
                seek_bar.progress = MediaPlaybackManager.getInstance().currentPosition().toInt()
                tv_total_time.text = formatDuration(mediaVoice.duration)
            }
        }
    }

    private fun finishActivity() {
        // Does nothing when the view's context is not an Activity itself.
        if (context is Activity) {
            (context as Activity).finish()
        }
    }

    /**
     * Formats a millisecond value as mm:ss through formatTime; for example, 125000 gives 02:05.
     */
    private fun formatDuration(time: Long): String? {
        return formatTime("mm:ss", time)
    }


    /**
     * When only titles are read, shows the highlighted icon with the brand color; otherwise shows
     * the normal icon with the regular text color. Both are resolved through the active skin.
     */
    private fun updateReadModeView() {
        if (VoicePlaySettings.isReadTitleOnly()) {
            tv_read_mode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, SkinCompatResources.getTargetResId(context, R.mipmap.news_read_title_light), 0, 0)
            tv_read_mode.setTextColor(SkinCompatResources.getColor(context, R.color.common_color_new_brand))
        } else {
            tv_read_mode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, SkinCompatResources.getTargetResId(context, R.mipmap.news_read_title), 0, 0)
            tv_read_mode.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
        }
    }

    /**
     * 初始化进度条事件
     */
    private fun initSeekBarListener() {
        seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Fires for user drags and programmatic updates alike, so the elapsed time follows
                // the thumb while dragging. Example: with lastProgress 0, progress 999 leaves the
                // label as it is, while progress 1000 shows 00:01 and becomes the new
                // lastProgress.
                if (Math.abs(progress - lastProgress) >= 1000) {
                    //刷新播放时间
                    tv_now_time.text = formatDuration(progress.toLong())
                    lastProgress = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isDraggingProgress = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isDraggingProgress = false
                // Seeks only when an item is playing or paused. Otherwise the thumb snaps back to
                // 0 and no seek is sent.
                if (MediaPlaybackManager.getInstance().isPlaying() || MediaPlaybackManager.getInstance().isPaused()) {
                    val progress = seekBar.progress
                    MediaPlaybackManager.getInstance().seekTo(progress)
                } else {
                    seekBar.progress = 0
                }
            }
        })
    }

    fun click() {
        rl_play.setOnClickListener {
            //在播放/暂停
            MediaPlaybackManager.getInstance().togglePlay()
            LbTrackerManager.trackClick("20037",7)
        }
        iv_next.setOnClickListener {
            // A false result from playNext shows the no-next toast. playPrevious below is handled
            // the same way with its own toast.
            if (!MediaPlaybackManager.getInstance().playNext(true)) {
                ToastUtils.showToast(R.string.news_play_news_no_next)
            }
            LbTrackerManager.trackClick("20037",8)
        }
        iv_previous.setOnClickListener {
            if (!MediaPlaybackManager.getInstance().playPrevious()) {
                ToastUtils.showToast(R.string.news_play_news_no_prev)
            }
            LbTrackerManager.trackClick("20037",6)
        }
        iv_expand.setOnClickListener {
            finishActivity()
            LbTrackerManager.trackClick("20037",1)
        }
        iv_close.setOnClickListener {
            MediaFloatManager.getInstance().close()
            LbTrackerManager.trackClick("20037",2)
        }
        // Order matters here. The setting is flipped first, so updateReadModeView and
        // updateReadMode both read the new value. seekTo(0) then moves the current item back to
        // position 0.
        tv_read_mode.setOnClickListener {
            VoicePlaySettings.setReadTitleOnly(!VoicePlaySettings.isReadTitleOnly())
            updateReadModeView()
            MediaPlaybackManager.getInstance().updateReadMode(VoicePlaySettings.isReadTitleOnly())
            MediaPlaybackManager.getInstance().seekTo(0)
            if (VoicePlaySettings.isReadTitleOnly()) {
                LbTrackerManager.trackClickWithValue("20037",4,"只读标题")
                ToastUtils.showToast(R.string.news_read_only_title_tip)
            } else {
                LbTrackerManager.trackClickWithValue("20037",4,"阅读全文")
                ToastUtils.showToast(R.string.news_read_full_article_tip)
            }
        }
        tv_title.setOnClickListener(OnClickListener {
            // Returns early when no item is current, so neither tracking nor navigation happens.
            val mediaVoice = MediaPlaybackManager.getInstance().getCurrentMediaVoice() ?: return@OnClickListener
            LbTrackerManager.trackClickWithValue("20037",3,mediaVoice.newsId)
            ServiceRouter.openNewsDetail(mediaVoice.newsId, "0", "", false).navigation()
        })
    }

    /**
     * 将时间转换为具体格式
     *
     * @param pattern 格式化参数传入
     * @param milli   毫秒
     */
    fun formatTime(pattern: String, milli: Long): String? {
        // Minutes are not wrapped at 60: 3900000 ms gives m=65 and s=0, so mm:ss reads 65:00. The
        // tokens are replaced case-sensitively, mm before ss, each padded to two digits.
        var pattern = pattern
        val m = (milli / (60 * 1000L)).toInt()
        var s = ((milli / 1000 % 60).toInt())
        pattern = pattern.replace("mm", String.format(Locale.getDefault(), "%02d", m), ignoreCase = false)
        pattern = pattern.replace("ss", String.format(Locale.getDefault(), "%02d", s), ignoreCase = false)
        return pattern
    }

    fun showLoading() {
        progress_bar_loading.visibility = VISIBLE
        iv_play.visibility = GONE
    }

    fun dismissLoading() {
        progress_bar_loading.visibility = GONE
        iv_play.visibility = VISIBLE
    }

    /**
     * 更新播放按钮状态
     */
    fun updatePlayIcon() {
        // The loading branch only shows the spinner. Hiding it again relies on onStatusChanged
        // calling dismissLoading before this method runs.
        if (MediaPlaybackManager.getInstance().isPlaying()) {
            iv_play.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.news_play_play))
        } else if (MediaPlaybackManager.getInstance().isLoading()) {
            showLoading()
        } else {
            iv_play.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.news_play_pause))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters from the shared manager so it stops calling back into a detached view.
        MediaPlaybackManager.getInstance().removeOnPlayerEventListener(onPlayerEventListener)
    }

    /**
     * Both secondary constructors delegate with defStyleAttr 0; the one-argument form also passes
     * null attrs.
     */
    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

}
