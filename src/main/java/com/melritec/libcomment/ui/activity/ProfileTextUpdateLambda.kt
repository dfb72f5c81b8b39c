/*
 * Forwards an edited intro string to the profile view model's updateIntro.
 */
package com.melritec.libcomment.ui.activity

class ProfileTextUpdateLambda(private val activity: ProfileActivity) : (String) -> Unit {
    override fun invoke(intro: String) {
        activity.profileViewModel.updateIntro(intro)
    }
}
