/*
 * Shows a title and message passed to newInstance through the arguments. When the flag is set, it
 * also calls setTitleStart.
 */
package com.melritec.libcomment.dialog

import android.os.Bundle
import com.melritec.common.uiLib.dialog.BaseDialog

/** Tells where a member's ranked badges come from (a title and the tooltip), with the page's buttons. */
class ProfileMedalSwitchRankDialog : BaseDialog() {

    override fun getContentLayoutResId(): Int = 0

    override fun preInit() {
        setTitle(arguments?.getString(TITLE))
        setMessage(arguments?.getString(CONTENT), 0)
        // Missing arguments give null texts and skip setTitleStart, because null is not true.
        if (arguments?.getBoolean(TITLE_START) == true) setTitleStart()
    }

    companion object {
        private const val TITLE = "title"
        private const val CONTENT = "content"
        private const val TITLE_START = "title_start"

        @JvmStatic
        fun newInstance(title: String?, content: String?, titleStart: Boolean) = ProfileMedalSwitchRankDialog().apply {
            arguments = Bundle().apply {
                putString(TITLE, title)
                putString(CONTENT, content)
                putBoolean(TITLE_START, titleStart)
            }
        }
    }
}
