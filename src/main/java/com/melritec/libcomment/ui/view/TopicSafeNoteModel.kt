package com.melritec.libcomment.ui.view

import android.widget.TextView
import com.airbnb.epoxy.EpoxyModel
import com.melritec.libcomment.R

/** The note under the end of a member's calls: the views are not advice. */
class TopicSafeNoteModel : EpoxyModel<TextView>() {
    override fun getDefaultLayout(): Int = R.layout.view_topic_safe_note
}
