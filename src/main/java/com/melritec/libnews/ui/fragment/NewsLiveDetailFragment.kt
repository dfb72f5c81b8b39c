/*
 * Shows one text block inside a scroll view, drawn by render from the live held in the field. The
 * live comes from the activity's LiveEntityModel or from onLiveStatusChanged, and clearData resets
 * it; each path stores the value and then renders. render does nothing until the view exists. A
 * live stored before then is drawn when the model first delivers a value.
 */
package com.melritec.libnews.ui.fragment

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.core.uitls.DensityUtils
import com.melritec.libnews.R
import com.melritec.libnews.viewmodel.LiveEntityModel

/** The live page's overview tab: the live's title, host, start and state. */
class NewsLiveDetailFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance() = NewsLiveDetailFragment()
    }

    private var live: LiveEntity? = null
    /**
     * Null until onCreateView runs, which is why render returns early before that.
     */
    private var text: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val textView = TextView(inflater.context)
        val padding = DensityUtils.dp2px(16)
        textView.setPadding(padding, padding, padding, padding)
        text = textView
        return ScrollView(inflater.context).apply { addView(textView) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewModelProvider(requireActivity()).get(LiveEntityModel::class.java).liveEntity.observe(viewLifecycleOwner) {
            // A null from the model keeps the last live, so a live given by onLiveStatusChanged
            // survives it; only clearData empties the tab.
            if (it != null) live = it
            render()
        }
    }

    fun onLiveStatusChanged(status: Int, entity: LiveEntity?) {
        // status is not read; the state shown comes from the entity's own status.
        live = entity
        render()
    }

    fun clearData() {
        live = null
        render()
    }

    private fun render() {
        val textView = text ?: return
        // With no live, the text is emptied.
        val live = live ?: return textView.setText("")
        // Statuses 1, 2 and 4 each pick their own label. Any other value, 0 and 3 included, shows
        // the end tip.
        val status = when (live.status) {
            1 -> R.string.news_live_status_upcoming
            2 -> R.string.news_live_status_living
            4 -> R.string.news_live_status_replay
            else -> R.string.news_live_detail_end_tip
        }
        // started_at is taken as seconds and multiplied by 1000 for DateFormat. A null title or
        // host name is dropped rather than printed.
        textView.text = listOfNotNull(live.title, live.user?.name, getString(status),
            DateFormat.format("yyyy-MM-dd HH:mm", live.started_at * 1000)).joinToString("\n")
    }
}
