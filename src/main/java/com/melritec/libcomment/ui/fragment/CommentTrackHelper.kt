package com.melritec.libcomment.ui.fragment

import com.melritec.common.tracker.LbTrackerManager
import global.longbridge.libpierui.widget.SwitchButton

/** Analytics of the comment lists. */
object CommentTrackHelper {
    private const val PAGE = "comment_list"
    private const val MODULE_SORT = 1

    /** Records which sort the list's sort switch shows ("smart" or "newest"). */
    @JvmStatic
    fun refreshSwitch(switchButton: SwitchButton) =
        LbTrackerManager.trackSelectEvent(PAGE, MODULE_SORT, if (switchButton.checkPostion == SwitchButton.POSTION_LEFT) "smart" else "newest")
}
