/*
 * Handles the two choices of the add-article dialog on a profile screen. Each choice closes the
 * dialog, opens the article editor for the signed-in member through ProfileNavigator, and records
 * a profile tracking event. It reads its state from the owning ProfileActivity, so that activity's
 * view models and services must be ready before the dialog reports a choice.
 */
package com.melritec.libcomment.ui.activity

import com.melritec.common.dialog.pier.ChooseAddArticleDialog
import com.melritec.common.global.entity.HashTag
import com.melritec.common.utils.track.TrackHelper
import com.melritec.libcomment.util.ProfileNavigator

class AddArticleDialogListener(private val dialog: ChooseAddArticleDialog, private val activity: ProfileActivity) : ChooseAddArticleDialog.Listener {
    override fun onDismiss() {
        super.onDismiss()
    }

    override fun onAddTopic() {
        dialog.dismiss()
        val container = HashTag()
        container.name = activity.containerViewModel.containerData.value?.title
        container.id = activity.containerViewModel.containerData.value?.hashtag
        container.feature_type = "Hashtag"
        // Unlike onAddArticle, this passes an empty string instead of the profile nickname and
        // tracks a different action label.
        ProfileNavigator.openAddArticle(activity, activity.accountService.getMemberId(), "Member", "", null, "profile页")
        TrackHelper.trackProfileAction(activity.memberId, "profile页", "发讨论")
    }

    override fun onAddArticle() {
        dialog.dismiss()
        val container = HashTag()
        container.name = activity.containerViewModel.containerData.value?.title
        container.id = activity.containerViewModel.containerData.value?.hashtag
        container.feature_type = "Hashtag"
        ProfileNavigator.openAddArticle(activity, activity.accountService.getMemberId(), "Member", activity.profileNickname, null, "profile页")
        TrackHelper.trackProfileAction(activity.memberId, "profile页", "发长文")
    }
}
