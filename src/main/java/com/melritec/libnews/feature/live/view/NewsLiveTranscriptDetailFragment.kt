/*
 * Shows the live transcript as a scrolling column of text rows, one for each subtitle line held by
 * the activity's LiveTranscriptViewModel, and rebuilds the whole column each time that list
 * changes. Tapping a row writes that line's timestamp into the view model's seekPosition. onResume
 * and onPause switch the shared LiveEntityModel.controllerAction between 0 and 1, so the value
 * follows whether this tab is in front.
 */
package com.melritec.libnews.feature.live.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.core.uitls.DensityUtils
import com.melritec.libnews.feature.live.viewmodel.LiveTranscriptViewModel
import com.melritec.libnews.ui.activity.NewsLiveDetailPlayerActivity
import com.melritec.libnews.viewmodel.LiveEntityModel

/**
 * The live page's transcript tab: the subtitle lines so far; a tap on a replay's line seeks the
 * player there. While it shows, the captions over the video give way (controller action 0).
 */
class NewsLiveTranscriptDetailFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(tab: String?) = NewsLiveTranscriptDetailFragment().apply { arguments = bundleOf("tab" to tab) }
    }

    private var rows: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The column is kept in rows so the observer can refill it; the ScrollView around it is
        // the fragment's root.
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        rows = list
        return ScrollView(inflater.context).apply { addView(list) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val transcript = (requireActivity() as NewsLiveDetailPlayerActivity).withTranscriptViewModel()
        // Observed with viewLifecycleOwner, so updates stop once this view is destroyed.
        transcript.lines.observe(viewLifecycleOwner) { lines ->
            val list = rows ?: return@observe
            // The language is read again at each update, so a change of subtitle language shows
            // when the next line arrives.
            val language = (requireActivity() as NewsLiveDetailPlayerActivity).safeControllerHelper().subtitleLanguage
            list.removeAllViews()
            lines.forEach { line ->
                list.addView(TextView(list.context).apply {
                    // 12dp on the sides and half of that above and below; for example, 36px on the
                    // sides gives 18px vertically.
                    val padding = DensityUtils.dp2px(12)
                    setPadding(padding, padding / 2, padding, padding / 2)
                    // Falls back to the first text in the line's map when it has none in the
                    // chosen language; with no texts at all the row is empty.
                    text = line.getText(language) ?: line.texts?.values?.firstOrNull()
                    setOnClickListener { transcript.seekPosition.value = line.timestamp.toInt() }
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ViewModelProvider(requireActivity()).get(LiveEntityModel::class.java).controllerAction.value = 0
    }

    override fun onPause() {
        super.onPause()
        ViewModelProvider(requireActivity()).get(LiveEntityModel::class.java).controllerAction.value = 1
    }

    fun onLiveStatusChanged(status: Int, entity: LiveEntity?) {
    }

    fun clearData() {
        // requireActivity throws when the fragment is not attached, so the activity check comes
        // first; a detached fragment clears nothing.
        if (activity != null) (requireActivity() as NewsLiveDetailPlayerActivity).withTranscriptViewModel().clear()
    }
}
