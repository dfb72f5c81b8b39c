/*
 * Shows the comment fold tip and posts CommentFoldTipCloseEvent in two cases: when the user closes
 * it, or at construction if it was closed before. The closed state is a persisted boolean, so it
 * outlives this view, and isClosed can be checked without creating one.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdcomment.export.event.CommentFoldTipCloseEvent
import com.melritec.libcomment.databinding.CommentFoldTipViewBinding
import eventbus.EventBusRegistry
import prefs.AppPreferences
import skin.support.widget.SkinCompatFrameLayout

@ModelView(
        autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT
)
class TopicCommentFoldTipView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = -1) : SkinCompatFrameLayout(context, attrs, defStyleAttr) {
    private val binding = CommentFoldTipViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        if (isClosed()) {
            postFoldEvent()
        } else {
            binding.ivClose.setOnClickListener {
                // The flag is saved before posting, so every view built from then on posts the
                // event at construction instead of wiring the close button.
                saveClosedFlag()
                postFoldEvent()
            }
        }
    }

    private fun postFoldEvent() {
        EventBusRegistry.post(CommentFoldTipCloseEvent())
    }

    companion object {
        private const val FOLD_TIP_CLOSE_KEY = "key_comment_fold_tip_close"

        private fun saveClosedFlag() {
            AppPreferences.putBoolean(FOLD_TIP_CLOSE_KEY, true)
        }

        fun isClosed(): Boolean {
            return AppPreferences.getBoolean(FOLD_TIP_CLOSE_KEY)
        }
    }

}
