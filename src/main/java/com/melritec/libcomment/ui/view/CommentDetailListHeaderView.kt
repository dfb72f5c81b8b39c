/*
 * Renders the header row of a comment detail list: a title, the comment count and a two-tab sort
 * switch. Epoxy sets the three props and then calls setData, which fills the views and shows the
 * switch only when there is at least one comment. The companion maps between the server sort value
 * (1 or other) and the switch tab (TAB_SMART 0, TAB_NEWEST 1). When the user flips the switch, the
 * tab position is saved in preferences and posted as an event under the same key.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.utils.AppUtils
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.libcomment.databinding.ViewCommentDetailListHeaderBinding
import com.melritec.libcomment.ui.fragment.CommentTrackHelper
import prefs.AppPreferences
import global.longbridge.libpierui.widget.SwitchButton
import skin.support.constraint.SkinCompatConstraintLayout
import unnamed.setVisible

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class CommentDetailListHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAB_SMART = 0
        const val TAB_NEWEST = 1

        // Any sort other than 1 shows the "newest" tab
        fun sortToSwitchState(sort: Int?): Int {
            if (sort == null) {
                return TAB_NEWEST
            }
            return if (sort.toInt() == 1) TAB_SMART else TAB_NEWEST
        }

        /**
         * Inverse of sortToSwitchState: TAB_SMART (0) gives sort 1, and any other position gives
         * 0. Sort 1 therefore maps to tab 0 and back to 1, while sort 5 maps to tab 1 and comes
         * back as 0.
         */
        fun positionToSort(position: Int): Int {
            if (position == TAB_SMART) {
                return 1
            }
            return 0
        }

        /**
         * Used both as the preference key and as the event name, so readers of either get the raw
         * tab position, not the sort value.
         */
        const val SWITCH_ACTION_POSITION = "switch_action_position"
    }

    private val binding: ViewCommentDetailListHeaderBinding = ViewCommentDetailListHeaderBinding
        .inflate(LayoutInflater.from(context), this, true)

    @set:ModelProp
    var text: String? = null
    @set:ModelProp
    var commentCount: Int = 0
    @set:ModelProp
    var commentSort: Int? = null

    init {
        val padding = DimenUtils.dp(20)
        setPadding(padding, padding, padding, DimenUtils.dp(20))
        text = ""
    }
    /**
     * Epoxy calls this after all props are set, so it reads text, commentCount and commentSort
     * together; a count of 0 or less clears the count text and hides the switch.
     */
    @AfterPropsSet
    fun setData() {
        binding.tvTitle.text = text
        if (commentCount > 0) {
            binding.tvCommentCount.text = commentCount.toString()
            val switchButton = binding.switchSort
            switchButton.setVisible(true)
            // The switch gets a fixed width of 94dp in English and 84dp otherwise, reapplied on
            // every bind.
            val width: Int = if (LanguageUtils.isEnglish()) 94 else 84
            switchButton.layoutParams = switchButton.layoutParams.apply {
                this.width = DimenUtils.dp(width)
            }
            switchButton.setChecked(sortToSwitchState(commentSort))
            // Setting the listener on each bind replaces the previous one, so a recycled view
            // never fires a stale handler.
            switchButton.setOnSwitchChangeListener { position ->
                onSwitchChanged(switchButton, position)
            }
            CommentTrackHelper.refreshSwitch(switchButton)
        } else {
            binding.tvCommentCount.text = ""
            binding.switchSort.setVisible(false)
        }
    }

    private fun onSwitchChanged(switchButton: SwitchButton, position: Int) {
        CommentTrackHelper.refreshSwitch(switchButton)
        // The stored value is the switch position; callers need positionToSort to turn it into a
        // sort.
        AppPreferences.putInt(SWITCH_ACTION_POSITION, position)
        AppUtils.postEvent(SWITCH_ACTION_POSITION, position)
    }
}
