/*
 * A vertical card inflated from a layout that shows the LiveEntity held in liveEntity. Callers set
 * liveEntity, itemClickListener and visibleListener, then call setData; with no live the whole
 * card is hidden. hidLiveTeacher and liveTrack adjust a card after it is bound: the first hides
 * the host line, and the second makes the cover and title open the live's detail page through
 * ServiceRouter.
 */
package com.melritec.libnews.uiLib

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.common.router.ServiceRouter
import com.melritec.core.image.ImageLoader
import com.melritec.core.uitls.DateUtils
import com.melritec.libnews.R
import com.melritec.libnews.utils.LiveNavigator
import global.longbridge.libpierui.button.RoundButton
import listeners.VisibilityChangeListener
import skin.support.content.res.SkinCompatResources

/**
 * A live's card in the live index grid (LiveIndexItemViewModel) and on the stock page: cover with
 * its status, title, host and start time; an upcoming live has its booking button.
 */
class LiveIndexItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * setData applies liveEntity and itemClickListener only when it runs. onVisibilityStateChanged
     * reads liveEntity and visibleListener on every call.
     */
    var liveEntity: LiveEntity? = null
    var itemClickListener: OnClickListener? = null
    var visibleListener: VisibilityChangeListener<LiveEntity>? = null

    private val ivCover: ImageView
    private val statusTip: LiveStatusTipView
    private val redEnvelope: View
    private val tvTitle: TextView
    private val tvTeacher: TextView
    private val tvTime: TextView
    private val tvBook: RoundButton

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.news_live_index_item_view, this, true)
        ivCover = findViewById<ImageView>(R.id.iv_cover)!!
        statusTip = findViewById<LiveStatusTipView>(R.id.live_status_tip_view)!!
        redEnvelope = findViewById<View>(R.id.iv_red_envelope)!!
        tvTitle = findViewById<TextView>(R.id.tv_title)!!
        tvTeacher = findViewById<TextView>(R.id.tv_teacher)!!
        tvTime = findViewById<TextView>(R.id.tv_time)!!
        tvBook = findViewById<RoundButton>(R.id.tv_book)!!
    }

    /** Epoxy's visibility states reach the listener while a live is bound. */
    fun onVisibilityStateChanged(visibilityState: Int) {
        // Only Epoxy's VISIBLE state is reported as visible, and every other state reports false.
        // The position is always passed as null.
        liveEntity?.let { visibleListener?.onVisibilityChanged(null, it, visibilityState == com.airbnb.epoxy.VisibilityState.VISIBLE) }
    }

    fun setData() {
        // With no live the card becomes GONE but keeps its previous content and listeners. A later
        // setData with a live makes it VISIBLE again.
        val live = liveEntity ?: run {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        // A null cover is passed to the loader as an empty path.
        ImageLoader.load(ivCover, live.cover ?: "")
        statusTip.setData(live)
        redEnvelope.visibility = if (live.red_envelop_flag) VISIBLE else GONE
        tvTitle.text = live.title
        tvTeacher.text = live.user?.name
        tvTime.text = DateUtils.formatTime(live.started_at)
        // Status 1 is the one LiveStatusTipView labels as upcoming, and it is the only status that
        // gets a booking button. A booked live gets the "waited" text and colours, and an unbooked
        // one the "wait" ones.
        if (live.status == 1) {
            tvBook.visibility = VISIBLE
            tvBook.setText(if (live.isBooked) R.string.news_live_pre_waited else R.string.news_live_pre_wait)
            tvBook.setTextColor(SkinCompatResources.getColor(context, if (live.isBooked) R.color.text_color_3 else R.color.color_neutral_colour_40))
            tvBook.setBgColor(if (live.isBooked) R.color.main_btn_text_color else R.color.color_neutral_colour_11)
            // The tap hands this bound live to LiveNavigator.reserve. The button's text and
            // colours change only when setData runs again.
            tvBook.setOnClickListener { LiveNavigator.reserve(live, context) }
        } else {
            tvBook.visibility = GONE
        }
        // Set last on every bind, so a null itemClickListener replaces any card listener set
        // earlier.
        setOnClickListener(itemClickListener)
    }

    /** The stock page's cards leave out the host. */
    fun hidLiveTeacher() {
        tvTeacher.visibility = GONE
    }

    /** Cover and title open the live (the stock page's cards). */
    fun liveTrack(live: LiveEntity?) {
        // The cover and title get their own listener, so taps on them open the live's detail page
        // and do not reach the card's itemClickListener. A null live or null id makes these taps
        // do nothing.
        val open = OnClickListener { live?.id?.let { ServiceRouter.liveDetail(it).navigation(context) } }
        ivCover.setOnClickListener(open)
        tvTitle.setOnClickListener(open)
    }
}
