/*
 * Shows the detail drawer's one-time tip as a popup above an anchor view when a dialog manager
 * calls showIDialog, after bindAnchor has supplied the activity and the anchor. However the popup
 * closes, the complete callback runs and then the manager's dismiss listener is told the dialog is
 * over. When there is nothing to show it on, the manager is told at once and nothing is shown.
 */
package com.melritec.market.mvp.stockdetail

import android.app.Activity
import android.view.View
import com.melritec.common.manager.dialog.IDialog
import com.melritec.common.manager.dialog.OnIDialogDismissListener
import com.melritec.market.R
import com.melritec.market.mvp.ui.utils.guidePopup

/** The detail drawer's first-time guide: a tip above its tab bar; a tap ends it and runs the complete listener. */
class DrawerGuideDialog : IDialog {
    private var activity: Activity? = null
    private var anchor: View? = null
    private var onComplete: (() -> Unit)? = null
    private var dismissListener: OnIDialogDismissListener? = null

    fun bindAnchor(activity: Activity, anchor: View) {
        this.activity = activity
        this.anchor = anchor
    }

    fun setOnCompleteListener(listener: () -> Unit) {
        onComplete = listener
    }

    override fun showIDialog() {
        val act = activity
        val view = anchor
        // A missing activity or anchor, a finishing activity, or an anchor not yet attached to a
        // window (no window token, so a popup can't be shown) ends the dialog at once, without
        // running the complete callback.
        if (act == null || view == null || act.isFinishing || view.windowToken == null) {
            dismissListener?.onDismiss()
            return
        }
        val popup = guidePopup(act, act.getString(R.string.market_drawer_guide))
        popup.contentView.setOnClickListener { popup.dismiss() }
        // Any dismissal runs both listeners, the complete callback first.
        popup.setOnDismissListener {
            onComplete?.invoke()
            dismissListener?.onDismiss()
        }
        // A y offset of minus twice the anchor's height lifts the popup above the anchor instead
        // of dropping it below. With a 48 px tab bar, it starts 96 px higher than a plain
        // drop-down.
        popup.showAsDropDown(view, 0, -view.height * 2)
    }

    override fun setDialogDismissListener(listener: OnIDialogDismissListener?) {
        dismissListener = listener
    }
}
