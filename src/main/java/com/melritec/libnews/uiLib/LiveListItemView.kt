/*
 * An Epoxy model view for one row of a live list. Epoxy sets liveEntity and the two callbacks,
 * then calls setData after all props are set. setData hides the row for a null entity or fills in
 * the cover, title, start time, booking button and play indicator. Epoxy visibility changes are
 * forwarded to visibleListener together with the current entity. When called, liveTrack makes
 * cover and title taps open the live detail page and record two tracking events, while the booking
 * button goes through LiveNavigator.
 */
package com.melritec.libnews.uiLib

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View

import androidx.core.widget.TextViewCompat

import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnVisibilityStateChanged
import com.airbnb.epoxy.VisibilityState
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.track.TrackHelper
import com.melritec.common.utils.trackdata.PageViewTracker
import com.melritec.core.image.ImageLoader
import com.melritec.core.uitls.DateUtils
import com.melritec.libnews.R
import com.melritec.libnews.databinding.NewsLiveListItemViewBinding
import com.melritec.libnews.utils.LiveNavigator

import listeners.VisibilityChangeListener

import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources

import unnamed.setVisible

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class LiveListItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The option lets Epoxy accept LiveEntity as a prop without requiring a hashCode/equals
     * override.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var liveEntity: LiveEntity? = null

    @set:CallbackProp
    var itemClickListener: View.OnClickListener? = null

    @set:CallbackProp
    var visibleListener: VisibilityChangeListener<LiveEntity>? = null

    /**
     * Inflated with attachToParent true, so the row's children are added to this layout during
     * construction.
     */
    private val binding: NewsLiveListItemViewBinding = NewsLiveListItemViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Uses the entity passed in, not the field: clicks report the value captured at this call even
     * if liveEntity changes later.
     */
    fun liveTrack(liveEntity: LiveEntity?) {
        binding.layoutCover.setOnClickListener { onCoverClick(liveEntity, it) }
        binding.tvTitle.setOnClickListener { onTitleClick(liveEntity, it) }
    }

    @OnVisibilityStateChanged
    fun onVisibilityStateChanged(visibilityState: Int) {
        liveEntity?.apply {
            visibleListener?.onVisibilityChanged(null, this, visibilityState == VisibilityState.VISIBLE)
        }
    }

    @AfterPropsSet
    fun setData() {
        // Epoxy may bind a null entity; the row then collapses entirely.
        if (liveEntity == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        liveEntity?.apply {
            binding.liveStatusTipView.setData(this)
            ImageLoader.load(binding.ivCover, cover ?: "")
            // The background drawable is rebuilt on every bind, with the card_radius_2 corner
            // radius.
            binding.layoutCover.background = DrawableUtils.createBackground(R.color.news_live_list_bg, resources.getDimensionPixelSize(R.dimen.card_radius_2), R.color.news_live_list_bg, 1f)

            binding.tvTitle.setText(title)
            binding.tvTime.apply {
                text = DateUtils.formatTime(started_at)
                // Auto-size is turned off first because TextView ignores setTextSize while
                // auto-size is active. It is then turned back on with a uniform 8–10sp range in
                // 1sp steps.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 8, 10, 1, TypedValue.COMPLEX_UNIT_SP);
            }

            // Only status 1 shows the booking button, whose text, colours and background depend on
            // isBooked; other statuses hide it. The play view shows for status 2 or 4.
            if (status == 1) {
                binding.tvBook.visibility = VISIBLE
                binding.tvBook.setTextColor(SkinCompatResources.getColor(context, if (isBooked) R.color.text_color_3 else R.color.color_neutral_colour_40))
                binding.tvBook.setText(if (isBooked) R.string.news_live_pre_waited else R.string.news_live_pre_wait)
                binding.tvBook.setBgColor(if (isBooked) R.color.main_btn_text_color else R.color.color_neutral_colour_11)
                binding.tvBook.setOnClickListener { onStatusClick(it) }
            } else {
                binding.tvBook.visibility = GONE
            }
            binding.viewPlay.setVisible(status == 2 || status == 4)
        }
        // Applied last; a null itemClickListener removes the row's earlier click handler.
        setOnClickListener(itemClickListener)
    }

    private fun onCoverClick(liveEntity: LiveEntity?, view: View) {
        // Navigation needs a non-null id, but tracking still runs. With a null id, the element
        // event sends the text "null" while trackLiveClick returns early.
        liveEntity?.id?.apply {
            ServiceRouter.liveDetail(this).navigation()
        }
        trackElementClick("recent-live", "cover", liveEntity?.id.toString())
        trackLiveClick(liveEntity?.id)
    }

    private fun onTitleClick(liveEntity: LiveEntity?, view: View) {
        liveEntity?.id?.apply {
            ServiceRouter.liveDetail(this).navigation()
        }
        trackElementClick("recent-live", "title", liveEntity?.id.toString())
        trackLiveClick(liveEntity?.id)
    }

    private fun trackLiveClick(liveId: String?) {
        if (liveId == null) return
        TrackHelper.track(liveId, "个股_全景", "直播", "最近直播", null)
    }

    /**
     * Sends one community_element_click event carrying the module, position and live id as
     * properties.
     */
    private fun trackElementClick(mode_name: String, position_name: String, liveId: String) {
        val extraProperties = HashMap<String, Any?>().apply {
            put("mode_name", mode_name)
            put("position_name", position_name)
            put("live_id", liveId)
        }
        PageViewTracker.trackEvent("community_element_click", extraProperties)
    }

    private fun onStatusClick(view: View) {
        // Reads the current liveEntity field rather than a captured value.
        LiveNavigator.navigateLive(liveEntity, context)
    }
}
