/*
 * Keeps the room's messages in the activity's LiveEntityModel and redraws the whole list whenever
 * that LiveData changes, so loaded history and sent messages both reach the screen through the
 * model. load fetches the history for the current live and merges it with newer messages already
 * held. send posts a typed message and appends the server's copy unless that id is already
 * present. The live comes from the model when the view is created, or from onLiveStatusChanged,
 * which also applies the mute state and reloads once a view exists.
 */
package com.melritec.libnews.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import callback.RequestCallback
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.common.utils.ToastUtils
import com.melritec.libnews.R
import com.melritec.libnews.api.LiveRoomApi
import com.melritec.libnews.entity.LiveMessagesEntity
import com.melritec.libnews.uiLib.LiveInteractiveView
import com.melritec.libnews.viewmodel.LiveEntityModel

/** The live page's chat tab: the room's messages and a line to send one (not while muted). */
class NewsLiveMessageFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance() = NewsLiveMessageFragment()
    }

    private var live: LiveEntity? = null
    /**
     * True when either the user or the whole room is muted; only updateMuteState sets it.
     */
    private var muted = false
    private var rows: LinearLayout? = null
    private var input: EditText? = null
    /**
     * Looked up on each use, so it may only be read while attached to an activity. It is the same
     * model the activity's other fragments use.
     */
    private val model get() = ViewModelProvider(requireActivity()).get(LiveEntityModel::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.news_live_message_fragment, container, false)
        rows = view.findViewById(R.id.live_message_rows)
        input = view.findViewById(R.id.live_message_input)
        view.findViewById<TextView>(R.id.live_message_send)?.setOnClickListener { send() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        model.messages.observe(viewLifecycleOwner) { render(it) }
        // A live given by onLiveStatusChanged before the view existed wins over the model's value.
        if (live == null) live = model.liveEntity.value
        live?.let { updateMuteState(it.isCurrentMuted, it.isRoomMuted) }
        // The history is reloaded on each view creation; with no live, load returns at once.
        load()
    }

    fun onLiveStatusChanged(status: Int, entity: LiveEntity?) {
        live = entity
        // Before a view exists only the live is stored, and onViewCreated applies it later. The
        // check also keeps viewLifecycleOwner from being read while there is no view.
        if (view != null) {
            entity?.let { updateMuteState(it.isCurrentMuted, it.isRoomMuted) }
            load()
        }
    }

    fun updateMuteState(currentMuted: Boolean, roomMuted: Boolean) {
        // Either flag mutes the input. For example, currentMuted false and roomMuted true still
        // disables it. Before the view exists only the flag changes.
        muted = currentMuted || roomMuted
        input?.isEnabled = !muted
        input?.setHint(if (muted) R.string.news_live_message_muted else R.string.news_live_message_hint)
    }

    fun clearData() {
        live = null
        // Without a view, the model's messages are left as they are.
        if (view != null) model.messages.value = ArrayList()
    }

    private fun load() {
        // No live, or a live without an id, loads nothing.
        val id = live?.id ?: return
        LiveRoomApi.INSTANCE.getMessages(id).bindLifecycle(viewLifecycleOwner).enqueue(object : RequestCallback<LiveMessagesEntity>() {
            override fun onReqSuccess(result: LiveMessagesEntity?) {
                val history = result?.messages.orEmpty()
                // a message sent while this answer was on its way is newer than the history: it stays
                val newest = history.maxOfOrNull { it.id } ?: 0L
                // For example, history ids 1 to 50 and held ids 49 to 52 give 1 to 50 followed by
                // 51 and 52, so the held copies up to 50 give way to the history's copies. An
                // empty history gives newest 0, which keeps every held message with a positive id.
                model.messages.value = ArrayList(history + model.messages.value.orEmpty().filter { it.id > newest })
            }
        })
    }

    private fun send() {
        val id = live?.id ?: return
        // Trimmed, so a line of only spaces counts as empty and is not sent.
        val body = input?.text?.toString()?.trim().orEmpty()
        if (muted || body.isEmpty()) return
        // Typed chat is sent with kind 1.
        LiveRoomApi.INSTANCE.sendMessage(id, 1, body).bindLifecycle(viewLifecycleOwner).enqueue(object : RequestCallback<LiveMessagesEntity.Message>() {
            override fun onReqSuccess(result: LiveMessagesEntity.Message?) {
                // The input is cleared only on success. A failure keeps the text and shows the
                // server's message as a toast.
                input?.setText("")
                // a history answer read after the send may have brought it already
                result?.takeIf { sent -> model.messages.value.orEmpty().none { it.id == sent.id } }
                    ?.let { model.messages.value = model.messages.value.orEmpty() + it }
            }

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showMessage(message)
            }
        })
    }

    private fun render(messages: List<LiveMessagesEntity.Message>?) {
        val rows = rows ?: return
        // Every change rebuilds all rows, one LiveInteractiveView per message. The scroll to the
        // bottom is posted because the new rows must be laid out before the scroll range is known.
        rows.removeAllViews()
        messages.orEmpty().forEach { message ->
            rows.addView(LiveInteractiveView(rows.context).apply { setViewData(message) })
        }
        (rows.parent as? ScrollView)?.post { (rows.parent as ScrollView).fullScroll(View.FOCUS_DOWN) }
    }
}
