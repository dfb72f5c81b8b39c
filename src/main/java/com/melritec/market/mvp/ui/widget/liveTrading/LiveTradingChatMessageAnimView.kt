package com.melritec.market.mvp.ui.widget.liveTrading

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.melritec.market.mvp.model.entity.LiveTradingChatMessage
import java.util.ArrayDeque

/**
 * The live trading room's like and tip messages, shown one at a time above the chat for a moment;
 * each goes on to the chat list (OnDismissMessageListener) once its turn ends.
 */
class LiveTradingChatMessageAnimView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun interface OnDismissMessageListener {
        fun onDismissMessage(message: LiveTradingChatMessage)
    }

    private val queue = ArrayDeque<LiveTradingChatMessage>()
    private var showing: LiveTradingChatMessage? = null
    private var listener: OnDismissMessageListener? = null
    private val dismissTask = Runnable {
        showing?.let { listener?.onDismissMessage(it) }
        showing = null
        showNext()
    }

    fun setOnDismissMessageListener(listener: OnDismissMessageListener) {
        this.listener = listener
    }

    fun addMessage(message: LiveTradingChatMessage) {
        queue.add(message)
        if (showing == null) showNext()
    }

    private fun showNext() {
        val next = queue.poll()
        showing = next
        if (next == null) {
            visibility = GONE
            return
        }
        text = listOfNotNull(next.user?.name, next.payload).joinToString(" ")
        visibility = VISIBLE
        postDelayed(dismissTask, SHOW_MS)
    }

    /** Drops what waits and what shows (another counter's room). */
    fun cancelAllAnimation() {
        removeCallbacks(dismissTask)
        queue.clear()
        showing = null
        visibility = GONE
    }

    private companion object {
        const val SHOW_MS = 1500L
    }
}
