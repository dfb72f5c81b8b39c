/*
 * Renders a red packet message. The init block inflates the layout and binds the shared avatar and
 * time views plus its own background, title and status. setViewData hides the whole view when
 * there is no payload. Otherwise it shows the avatar, the time, a title built from role, name and
 * a fixed phrase, and a status taken from the payload flags. Grabbed, expired and emptied packets
 * get the disabled background with their own text. All other packets get the enabled background
 * and no status.
 */
package com.melritec.libnews.uiLib

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.melritec.libnews.R
import com.melritec.libnews.entity.LiveMessagesEntity

class LiveInteractiveRedPacketView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LiveInteractiveBaseView(context, attrs, defStyleAttr) {
    var viewBg: View? = null
    var tvTitle: TextView? = null
    var tvStatus: TextView? = null

    /**
     * viewAvatar and tvTime must be bound here, before any setViewData call, so the base helpers
     * have targets.
     */
    init {
        inflate(context, R.layout.news_live_message_red_packet, this)
        viewAvatar = findViewById(R.id.view_member_avatar)
        viewBg = findViewById(R.id.view_bg)
        tvTitle = findViewById(R.id.tv_title)
        tvStatus = findViewById(R.id.tv_status)
        tvTime = findViewById(R.id.tv_time)
    }

    override fun setViewData(message: LiveMessagesEntity.Message?) {
        if (message?.payload == null) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        renderAvatar(message)
        renderTimeline(message)
        // Reset to visible on each call because the last branch hides it, and an earlier message
        // may have left it hidden.
        tvStatus?.visibility = View.VISIBLE
        renderTitle(message)
        // The flags are nullable, so null counts as false. The order settles overlaps: a packet
        // both grabbed and expired shows the grabbed text.
        if (message.payload.is_grabbed == true) {
            viewBg?.setBackgroundResource(R.mipmap.news_red_packet_disable)
            tvStatus?.setText(R.string.news_live_detail_red_packet_get)
        } else if (message.payload.is_expired == true) {
            viewBg?.setBackgroundResource(R.mipmap.news_red_packet_disable)
            tvStatus?.setText(R.string.news_live_detail_red_packet_expired)
        } else if (message.payload.is_emptied == true) {
            viewBg?.setBackgroundResource(R.mipmap.news_red_packet_disable)
            tvStatus?.setText(R.string.news_live_detail_red_packet_count0)
        } else {
            viewBg?.setBackgroundResource(R.mipmap.news_red_packet_enable)
            tvStatus?.visibility = View.GONE
        }
    }

    private fun renderTitle(message: LiveMessagesEntity.Message) {
        val role: String = getRole(message)
        // Without a profile the name is a single space. With role "R " and name "N" the title is
        // "R N " followed by the send text.
        val name: String = message.profile?.let { "${it.name} " } ?: " "
        val send: String = getString(R.string.news_live_detail_red_packet_send)
        tvTitle?.apply {
            text =  StringBuilder(role).append(name).append(send)
        }
    }

    interface RedPacketClickListener {
        fun onRedPacketClick(view: View, redPacketId: String)
    }
}
