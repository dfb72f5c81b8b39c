/*
 * Collects three counts through setters and shows them in one AlertDialog message. show reads the
 * fields at that moment, so the setters must run first.
 */
package com.melritec.libcomment.dialog

import android.app.AlertDialog
import android.content.Context
import com.melritec.libcomment.R

/** Tells how many likes and saves a member's posts got, from the profile's "likes and saves" count. */
class BottomPraiseAndCollectDialog {
    private var activitiesCount = 0
    private var likedCount = 0
    private var bookmarkedCount = 0

    fun setActivitiesCount(count: Int?) {
        // A null count is shown as 0.
        activitiesCount = count ?: 0
    }

    fun setLikedCount(count: Int) {
        likedCount = count
    }

    fun setBookmarkedCount(count: Int) {
        bookmarkedCount = count
    }

    fun show(context: Context) {
        // The format arguments go in this order: activities, liked, saved. The string's
        // placeholders must follow the same order.
        AlertDialog.Builder(context)
            .setTitle(R.string.comment_profile_likes_and_saves)
            .setMessage(context.getString(R.string.comment_profile_praise_detail, activitiesCount, likedCount, bookmarkedCount))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
