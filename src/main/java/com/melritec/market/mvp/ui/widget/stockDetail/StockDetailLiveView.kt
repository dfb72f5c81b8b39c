/*
 * A card view that inflates its own layout, shows a live stream's title and watcher count, and
 * plays the stream's FLV URL in an embedded player that starts muted. loadData binds an entity and
 * builds the player on its first call only. setLifecycleOwner ties the view to a host lifecycle:
 * each resume builds a fresh player and sets the URL again, pause stops playback, and destroy
 * tears the player down. The entity, mute flag, player and dot animator are shared state across
 * all these paths. Before a player is built, any live small window that is showing is closed.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner

import com.aliyun.player.source.UrlSource
import com.melritec.android.mdnews.export.api.ModuleServiceProvider
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.android.mdnews.export.inter.ILiveSmallWindow
import com.melritec.common.router.ServiceRouter
import androidx.lifecycle.DefaultLifecycleObserver
import com.melritec.common.utils.track.TrackHelper
import com.melritec.common.utils.track.TrackUtils
import com.melritec.core.image.ImageLoader
import com.melritec.libplayer.widget.AliyunVodPlayerView
import com.melritec.market.R

import global.longbridge.libpierui.button.RoundButton

import com.melritec.libplayer.widget.AliyunVodPlayerView.OnLoadCoverListener
import player.PlayerDefaults

/**
 * @Description 个股全景中的最近直播播放器
 */
class StockDetailLiveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * These lazy lookups resolve only on first access, which comes after init has inflated the
     * layout; the !! turns a missing id into a crash at that moment.
     */
    private val containerView by lazy { findViewById<View>(R.id.rootView)!! }
    private val containerVideoView by lazy {
        findViewById<FrameLayout>(R.id.container_video_view)!!
    }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title)!! }
    private val tvPeople by lazy { findViewById<TextView>(R.id.tv_people)!! }
    private val rbLiving by lazy { findViewById<RoundButton>(R.id.rb_tip_living)!! }
    private val ivClose by lazy { findViewById<ImageView>(R.id.iv_close_voice)!! }
    private val llClose by lazy { findViewById<LinearLayout>(R.id.ll_close_voice)!! }
    /**
     * Replaced on every setupPlayer call, so other methods must go through this field instead of
     * holding the player.
     */
    private var player: AliyunVodPlayerView? = null
    private var liveEntity: LiveEntity? = null
    private var playerInitialized = false
    /**
     * Survives player rebuilds; setupPlayer and onResume apply it to each new player.
     */
    private var muted: Boolean = true
    private var dotAnimator: ObjectAnimator? = null

    /**
     * Inflation must come before the click listener, because containerView is looked up from the
     * inflated layout.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.market_view_stock_live_player, this, true)
        // Clicks that arrive before loadData has stored an entity do nothing.
        containerView.setOnClickListener {
            val liveModel = liveEntity
            if (liveModel == null) {
                return@setOnClickListener
            }
            ServiceRouter
                .liveDetail(liveModel.id, false)
                .navigate()
            TrackHelper.trackClick(
                liveModel.id,
                "个股_全景",
                "直播",
                "最近直播",
                null
            )
            TrackUtils.trackEvent("latest-live", "cover", liveModel.id.toString())
        }
    }

    /**
     * Destroys and detaches any previous player before adding a new one at index 0 that fills the
     * container, so only one player is ever attached.
     */
    private fun recreatePlayer() {
        player?.onDestroy()
        containerVideoView.removeAllViews()
        player = AliyunVodPlayerView(context)
        containerVideoView.addView(player, 0, ViewGroup.LayoutParams(-1, -1))
    }

    /**
     * 是否可见
     */
    fun isVisibleLocal(judgeAll: Boolean): Boolean {
        val rect = Rect()
        getLocalVisibleRect(rect)
        // getLocalVisibleRect is in the view's own coordinates, so top is how much of the top edge
        // is clipped. If 30px is scrolled off, top is 30: that fails the strict check but passes
        // the loose one.
        return if (judgeAll) {
            rect.top == 0
        } else {
            rect.top >= 0
        }
    }

    fun loadData(liveEntity: LiveEntity?) {
        if (liveEntity == null) {
            return
        }
        this.liveEntity = liveEntity
        // The entity is stored first so setupPlayer can read its cover; later calls reuse the same
        // player and only change the URL and text.
        if (!playerInitialized) {
            setupPlayer()
            playerInitialized = true
        }
        liveEntity.flv_live_url?.apply { setPlayUrl(this) }
        tvTitle.text = liveEntity.title
        // A count of 0 or less is shown as 1, so 0 watchers displays as "1 " followed by the
        // string resource.
        tvPeople.text = String.format(
            "%d %s",
            if (liveEntity.watchers_count > 0) liveEntity.watchers_count else 1,
            resources.getString(R.string.news_live_playing_watch)
        )
        // Listeners are replaced on each call, so they always capture the latest entity.
        tvTitle.setOnClickListener {
            TrackUtils.trackEvent("latest-live", "title", liveEntity.id.toString())
        }
        llClose.setOnClickListener {
            // Because muted starts true, the first tap unmutes, shows the sound-on icon and tracks
            // "voice-open".
            muted = !muted
            player?.setMute(muted)
            if (muted) {
                ivClose.setImageResource(R.mipmap.icon_sound_off)
            } else {
                ivClose.setImageResource(R.mipmap.icon_sound_on)
            }
            TrackUtils.trackEvent(
                "latest-live", if (muted) {
                    "voice-close"
                } else {
                    "voice-open"
                },
                liveEntity.id.toString()
            )
        }
        TrackHelper.trackExposure(
            liveEntity.id,
            "个股_全景",
            "直播",
            "最近直播",
            null
        )
    }

    private fun suspendSmallWindow() {
        val larkLive = ModuleServiceProvider.services().liveSmallWindow().get() as ILiveSmallWindow
        larkLive.close(true)
    }

    /**
     * A null or empty URL is ignored, which leaves any earlier source on the player.
     */
    private fun setPlayUrl(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            val source = UrlSource()
            source.uri = url
            player?.setLocalSource(source)
        }
    }

    /**
     * 初始化播放器
     */
    private fun setupPlayer() {
        recreatePlayer()
        player?.run {
            // Autoplay is turned on here, but onResume may turn it off again after this call.
            setOnLoadCoverListener(CoverLoadListener(this))
            keepScreenOn = true
            setAutoPlay(true)
            setControlBarCanShow(false)
            setEnableGesture(false)
            setEnableChangeScreen(false)
            switchPlaybackSubtitleView(false)
            setCoverUri(liveEntity?.cover)
            // The cover stays visible until the stream is prepared and then hides, so the area
            // never shows a blank frame.
            setOnPreparedListener {
                hidePlayerCover(this)
            }
            // The dot animator is started again on every rebuild; the old one is cancelled inside.
            setDotAnimatorDrawable(rbLiving)
            if (isSmallWindowShowing()) {
                suspendSmallWindow()
            }
            setMute(muted)
            playerConfig?.mStartBufferDuration = PlayerDefaults.Config.defaultStartBuffer
        }
    }

    private fun isSmallWindowShowing(): Boolean {
        val larkLive = ModuleServiceProvider.services().liveSmallWindow().get() as ILiveSmallWindow
        return larkLive.isShowing()
    }

    /**
     * 将播放器封面暂时恢复成直播封面，以便分享使用
     */
    fun preShare() {
        pause()
        player?.setCoverViewVisibility(View.VISIBLE)
    }

    /**
     * 分享完毕后，将播放器封面恢复成直播视频画面
     */
    fun afterShare() {
        player?.setCoverViewVisibility(View.GONE)
    }


    fun pause() {
        if (player?.isPlaying == true) {
            player?.pause()
        }
    }

    /**
     * continuePlay is skipped while the player is already playing.
     */
    fun play() {
        if (player?.isPlaying == true) {
            return
        }
        player?.continuePlay()
    }

    /**
     * 让直播的状态变成个跳动的小圆点
     */
    fun setDotAnimatorDrawable(dotView: View) {
        dotView.visibility = VISIBLE
        dotView.setBackgroundResource(R.drawable.news_living_red_dot)
        // Cancelling the previous animator stops animators from piling up when the player is
        // rebuilt.
        dotAnimator?.cancel()
        val animator = ObjectAnimator.ofFloat(dotView, "alpha", 0f, 1f)
        dotAnimator = animator
        with(animator) {
            // Alpha goes from 0 to 1 in 1000ms and then reverses, so one full blink takes 2000ms
            // and repeats without end.
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            start()
        }
    }

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        lifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
            }

            override fun onResume(owner: LifecycleOwner) {
                if (isSmallWindowShowing()) {
                    suspendSmallWindow()
                }
                // Each resume replaces the player, so a paused stream is reloaded from its URL and
                // not resumed.
                setupPlayer()
                // A view not fully in sight gets no autoplay, so the stream does not start off screen.
                if (!isVisibleLocal(true)) {
                    player?.setAutoPlay(false)
                }
                setPlayUrl(liveEntity?.flv_live_url)
                player?.setMute(muted)
            }

            override fun onPause(owner: LifecycleOwner) {
                pause()
            }

            override fun onStop(owner: LifecycleOwner) {
            }

            // Cancelling the animator here ends its infinite repeat together with the host.
            override fun onDestroy(owner: LifecycleOwner) {
                dotAnimator?.cancel()
                dotAnimator = null
                player?.onDestroy()
            }

        })
    }

    private fun hidePlayerCover(player: AliyunVodPlayerView) {
        player.setCoverViewVisibility(View.GONE)
    }

    /**
     * If either the image view or the URL is null, the whole player view is hidden instead of
     * showing an empty cover.
     */
    class CoverLoadListener(private val playerView: AliyunVodPlayerView) : OnLoadCoverListener {
        override fun loadCover(imageView: ImageView?, url: String?) {
            if (imageView == null || url == null) {
                playerView.visibility = View.GONE
            } else {
                ImageLoader.load(imageView, url)
            }
        }
    }
}
