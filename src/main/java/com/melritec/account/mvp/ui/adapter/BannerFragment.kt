/*
 * Builds one guide page around a single media view chosen by the URL's suffix, keeps it in media,
 * and plays or pauses it as the fragment resumes and pauses. When a Lottie animation or video
 * completes, or a still image has been shown for IMAGE_SHOW_MILLIS, reportDone posts a
 * GuidePageEvent with this page's position on the default EventBus. Whether a page plays on resume
 * depends on the companion isPlaying flag, which all pages share, so setIsPlaying switches every
 * page at once.
 */
package com.melritec.account.mvp.ui.adapter

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import org.greenrobot.eventbus.EventBus
import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * One media page of the first-run guide: a Lottie animation (.json asset), a video (.mp4) or an
 * image. When it has played through it posts a [GuidePageEvent] for its position.
 */
class BannerFragment : Fragment() {

    /**
     * Main-looper handler used only to delay reportDone for still images; onPause removes that
     * pending post.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var media: View? = null
    private val reportDone = Runnable { EventBus.getDefault().post(GuidePageEvent(true, position)) }

    /**
     * Read from the arguments on each use, with 0 when they are missing.
     */
    private val position: Int
        get() = arguments?.getInt(KEY_POSITION) ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        val url = arguments?.getString(KEY_URL).orEmpty()
        val height = arguments?.getInt(KEY_HEIGHT) ?: 0
        // Suffixes are matched ignoring case, so "intro.JSON" gives a Lottie view and "clip.MP4" a
        // video. Anything else is decoded as an image file from the URI's path.
        val view: View = when {
            url.endsWith(".json", true) -> LottieAnimationView(inflater.context).apply {
                setAnimation(url)
                addAnimatorListener(object : AnimatorListenerAdapter() {
                    // The Lottie end listener runs reportDone directly, not through the handler,
                    // so removeCallbacks in onPause does not cancel it.
                    override fun onAnimationEnd(animation: Animator) {
                        reportDone.run()
                    }
                })
            }
            url.endsWith(".mp4", true) -> VideoView(inflater.context).apply {
                setVideoURI(Uri.parse(url))
                setOnCompletionListener { reportDone.run() }
            }
            else -> ImageView(inflater.context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                Uri.parse(url).path?.let { setImageBitmap(BitmapFactory.decodeFile(it)) }
            }
        }
        // A height of 0 or less, which is also the value when the argument is absent, fills the
        // parent; a positive height fixes the media's height in pixels.
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (height > 0) height else ViewGroup.LayoutParams.MATCH_PARENT
        )
        root.addView(view, lp)
        media = view
        return root
    }

    override fun onResume() {
        super.onResume()
        // The pager adapter resumes only the current page, so this runs when a page becomes
        // current. With isPlaying false, nothing starts and no delayed report is posted.
        if (!isPlaying) return
        when (val view = media) {
            is LottieAnimationView -> view.playAnimation()
            is VideoView -> view.start()
            // A still image has nothing to play; it stays for a while before the guide moves on.
            else -> handler.postDelayed(reportDone, IMAGE_SHOW_MILLIS)
        }
    }

    override fun onPause() {
        super.onPause()
        // Dropping the pending image report stops a page that is left before its time from posting
        // an event.
        handler.removeCallbacks(reportDone)
        when (val view = media) {
            is LottieAnimationView -> view.pauseAnimation()
            is VideoView -> view.pause()
        }
    }

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_POSITION = "position"
        private const val KEY_HEIGHT = "height"
        private const val IMAGE_SHOW_MILLIS = 3000L

        /** Whether the pages play their media when shown. */
        private var isPlaying = false

        @JvmStatic
        fun setIsPlaying(playing: Boolean) {
            isPlaying = playing
        }

        fun newInstance(banner: GuideBanner, position: Int, height: Int): BannerFragment =
            BannerFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_URL, banner.imageUrl)
                    putInt(KEY_POSITION, position)
                    putInt(KEY_HEIGHT, height)
                }
            }
    }
}
