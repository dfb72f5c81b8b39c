/*
 * Shows one badge taken from the fragment's arguments, with its name as the title and its short
 * name plus a granted or not-granted line as the message. Building it through newInstance keeps
 * the badge in the arguments, so it is still there after the fragment is recreated.
 */
package com.melritec.libcomment.dialog

import android.os.Bundle
import com.melritec.common.global.entity.BadgeItem
import com.melritec.common.uiLib.dialog.BaseDialog
import com.melritec.libcomment.R

/** A badge of the wall: its name, short name and whether it is granted. */
class ProfileBadgeDialog : BaseDialog() {

    override fun getContentLayoutResId(): Int = 0

    override fun preInit() {
        val badge = arguments?.getSerializable(BADGE) as? BadgeItem
        setTitle(badge?.name)
        val state = getString(if (badge?.isGranted == true) R.string.comment_badge_granted else R.string.comment_badge_not_granted)
        // listOfNotNull drops a null short name, leaving only the state line. With short name S,
        // the message reads S, then a line break, then the state.
        setMessage(listOfNotNull(badge?.short_name, state).joinToString("\n"), 0)
        setDismissRightBtn(R.string.comm_ok)
    }

    companion object {
        private const val BADGE = "badge"
        private const val MODE = "mode"
        private const val SELF = "self"

        @JvmStatic
        fun newInstance(badge: BadgeItem, mode: BadgeDialogMode, isSelf: Boolean) = ProfileBadgeDialog().apply {
            arguments = Bundle().apply {
                putSerializable(BADGE, badge)
                putString(MODE, mode.name)
                putBoolean(SELF, isSelf)
            }
        }
    }
}
