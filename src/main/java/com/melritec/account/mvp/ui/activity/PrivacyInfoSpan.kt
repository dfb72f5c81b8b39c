package com.melritec.account.mvp.ui.activity

import android.app.Activity
import android.text.style.ClickableSpan
import android.view.View
import com.melritec.account.R
import com.melritec.common.uiLib.dialog.TipDialog

/** The info icon after the recommendation row's title: a tap explains what the switch does. */
class PrivacyInfoSpan : ClickableSpan() {
    override fun onClick(widget: View) {
        val activity = widget.context as? Activity ?: return
        val dialog = TipDialog(activity)
        dialog.setTitle(activity.getString(R.string.account_privacy_setting_personal))
        dialog.setMessage(activity.getString(R.string.account_privacy_setting_personal_tip))
        dialog.setPositiveButton(activity.getString(R.string.common_ok)) { dialog.dismiss() }
        dialog.show()
    }
}
