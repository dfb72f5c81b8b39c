/*
 * Shows a two-item dialog about a post's author. Item 0 routes to the profile page with
 * [memberId]; the other item opens the report dialog for the post's id as a "Topic". [type] is not
 * read.
 */
package com.melritec.libcomment.util

import android.app.Activity
import android.app.AlertDialog
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.router.ServiceRouter
import com.melritec.libcomment.R

/** The menu about a post's author: open their profile, or report the post. */
object MemberActionHelper {

    @JvmStatic
    fun showMemberActions(activity: Activity?, memberId: String?, type: String, article: Article?) {
        // Without an activity no dialog is shown.
        activity ?: return
        AlertDialog.Builder(activity)
            .setItems(arrayOf(activity.getString(R.string.comment_view_profile), activity.getString(R.string.comment_report))) { _, which ->
                if (which == 0) {
                    ServiceRouter.build("/profile/index").withString("memberId", memberId).navigation(activity)
                } else {
                    // A null article hands a null id to the report dialog.
                    CommentDialogHelper.alertReportDialog(activity, article?.id, "Topic")
                }
            }
            .show()
    }
}
