package com.melritec.market.mvp.stockdetail

import android.app.Activity
import android.view.View
import com.melritec.common.manager.dialog.IDialog
import com.melritec.common.manager.dialog.OnIDialogDismissListener
import com.melritec.market.R
import com.melritec.market.mvp.ui.utils.guidePopup

/**
 * The intraday chart's first-time guide: its sessions are merged into one curve (a tip under the intraday tab);
 * the chart settings entrance changes that. A tap ends it.
 */
class MergeGuideDialog : IDialog {
    private var activity: Activity? = null
    private var minuteTab: View? = null
    private var settingEntrance: View? = null
    private var dismissListener: OnIDialogDismissListener? = null

    fun show(activity: Activity, minuteTab: View?, settingEntrance: View?) {
        this.activity = activity
        this.minuteTab = minuteTab
        this.settingEntrance = settingEntrance
    }

    override fun showIDialog() {
        val act = activity
        val view = minuteTab ?: settingEntrance
        if (act == null || view == null || act.isFinishing || view.windowToken == null) {
            dismissListener?.onDismiss()
            return
        }
        val popup = guidePopup(act, act.getString(R.string.kline_merge_guide))
        popup.contentView.setOnClickListener { popup.dismiss() }
        popup.setOnDismissListener { dismissListener?.onDismiss() }
        popup.showAsDropDown(view)
    }

    override fun setDialogDismissListener(listener: OnIDialogDismissListener?) {
        dismissListener = listener
    }
}
