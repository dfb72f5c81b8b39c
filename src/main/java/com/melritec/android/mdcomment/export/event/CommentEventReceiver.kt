/*
 * A single process-wide receiver that passes each comment update posted on the default EventBus to
 * the comment service's handler, on the main thread. It registers with the bus in its constructor,
 * so nothing is received until getInstance has been called at least once.
 */
package com.melritec.android.mdcomment.export.event

import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.android.mdcomment.export.service.CommentService
import events.CommentUpdateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentEventReceiver private constructor() {

    /**
     * The holder object delays building the instance, and so delays bus registration, until the
     * first access.
     */
    private object SingletonHolder {
        private val instance: CommentEventReceiver = CommentEventReceiver()
        fun getInstance() = instance
    }

    companion object {
        @JvmStatic
        fun getInstance() = SingletonHolder.getInstance()
    }

    init {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusCome(event: CommentUpdateEvent) {
        // Only the event's data is passed on; the event wrapper itself is dropped.
        ApiComponentHolder.commentService().handleCommentEvent(event.data)
    }
}
