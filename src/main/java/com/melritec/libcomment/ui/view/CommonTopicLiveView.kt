/*
 * Shows a live-stream card. It inflates common_topic_live_layout into itself, and setData maps a
 * numeric status to the status pill, live dot, red-envelope tip and cover image. Child views are
 * looked up lazily by id, so they resolve only after init has inflated the layout. Whether the
 * red-envelope text fits depends on measured positions, so that check is posted to run after
 * layout, both after construction and after every setData call.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melritec.android.mdnews.export.api.ModuleServiceProvider
import com.melritec.android.mdnews.export.inter.ILiveBannerUtil
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.core.image.loadImageWithPlaceholder
import com.melritec.core.uitls.DurationUtils
import com.melritec.core.uitls.DateUtils
import com.melritec.libcomment.R
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources

class CommonTopicLiveView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = -1
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each lookup runs on first use; the !! makes a missing id throw at that moment.
     */
    private val ivLiveCover by lazy {
        findViewById<ImageView>(R.id.riv_image)!!
    }
    private val viewLiveStatus by lazy {
        findViewById<View>(R.id.ll_live_status)!!
    }
    private val tvLiveStatus by lazy {
        findViewById<TextView>(R.id.tv_live_status)!!
    }
    private val viewLivePre by lazy {
        findViewById<View>(R.id.view_live_pre)!!
    }
    private val viewTipLiving by lazy {
        findViewById<View>(R.id.rb_tip_living)!!
    }
    private val viewRedEnvTip by lazy {
        findViewById<View>(R.id.linear_red_envelope)!!
    }
    /**
     * Property initializers run in declaration order, so this service is fetched during
     * construction, before the layout is inflated.
     */
    private val liveBannerUtil: ILiveBannerUtil =
            (ModuleServiceProvider.services().liveBannerUtil().get() as ILiveBannerUtil)
    private val tvRedEnvelope by lazy {
        findViewById<View>(R.id.tv_red_envelope)!!
    }

    init {
        // Inflating with this view as parent attaches the layout's views directly to it, which the
        // lazy lookups depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.common_topic_live_layout, this)
        val leftMargin = DimenUtils.dp2px(10)

        // Deferred until after layout, since right edges are still 0 before the views are
        // measured. setData posts this again for each new binding.
        post {
            updateRedEnvelopeVisibility(leftMargin)
        }
    }

    // Hides the red envelope text when the cover leaves too little room beside the tip.
    private fun updateRedEnvelopeVisibility(i: Int) {
        // Compares the gap between the cover's right edge and the tip's right edge with the
        // margin. For example, cover right 600px, tip right 580px and a 30px margin give 20 < 30,
        // so the text is hidden.
        if (ivLiveCover.right - viewRedEnvTip.right < i) {
            tvRedEnvelope.visibility = View.GONE
        } else {
            tvRedEnvelope.visibility = View.VISIBLE
        }
    }


    private fun setLiveCoverUrl(liveCoverUrl: String?) {
        // A null URL becomes an empty string, and the skin placeholder covers the missing image.
        ivLiveCover.loadImageWithPlaceholder(liveCoverUrl
                ?: "", SkinCompatResources.getDrawable(context, R.mipmap.bg_rect_placehold))
    }

    /**
     * liveCoverUrl has no default, so every call must supply it even when the other arguments are
     * left at their defaults.
     */
    fun setData(liveStatus: Int = 1, liveDuration: Long = 0, isShowRedEnvelopFlag: Boolean = false, startedAt: Long = 0, liveCoverUrl: String?) {
        // Every visibility is reset before the status branch, so a reused view does not keep the
        // dot or pre-live marker from an earlier status.
        viewLiveStatus.visibility = View.VISIBLE
        viewTipLiving.visibility = View.GONE
        viewLivePre.visibility = View.GONE
        viewRedEnvTip.visibility = if (isShowRedEnvelopFlag) View.VISIBLE else View.GONE
        // 1: start time, 2: live, 3 and 4: duration, 5: playback, otherwise no status
        when (liveStatus) {
            1 -> {
                viewLivePre.visibility = View.VISIBLE
                tvLiveStatus.text = DateUtils.formatTime(
                        startedAt
                )
                viewLiveStatus.setBackgroundResource(R.color.color_07121C_60)
            }
            2 -> {
                viewTipLiving.visibility = View.VISIBLE
                // Only the live state binds the dot view to the banner helper.
                liveBannerUtil.bindDotView(viewTipLiving)
                tvLiveStatus.setText(R.string.comment_live_playing_topiclist)
                viewLiveStatus.setBackgroundResource(R.color.common_color_new_brand1)
            }
            3, 4 -> {
                tvLiveStatus.text = DurationUtils.formatDuration(liveDuration)
                viewLiveStatus.setBackgroundResource(R.color.color_07121C_60)
            }
            5 -> {
                tvLiveStatus.setText(R.string.comment_live_playback_ing_topiclist)
                viewLiveStatus.setBackgroundResource(R.color.color_07121C_60)
            }
            else -> {
                // Only the status pill is hidden; the red-envelope tip keeps the visibility set
                // above.
                viewLiveStatus.visibility = View.GONE
            }
        }
        setLiveCoverUrl(liveCoverUrl)
        post {
            // Runs again after the new content is laid out, because a changed tip or status can
            // move the right edges.
            updateRedEnvelopeVisibility(DimenUtils.dp2px(10))
        }
    }
}
