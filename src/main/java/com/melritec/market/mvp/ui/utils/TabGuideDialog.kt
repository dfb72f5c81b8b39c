/*
 * Shows the overview guide as a popup under an anchor view, for a dialog manager that drives it
 * through IDialog. Call init first to set the activity and anchor; the two listener setters take
 * the page's callback and the manager's. showIDialog builds the tip with two actions, and any
 * close of the popup runs both callbacks.
 */
package com.melritec.market.mvp.ui.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.melritec.common.manager.dialog.IDialog
import com.melritec.common.manager.dialog.OnIDialogDismissListener
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.tab.StockDetailTabLayout

/**
 * The overview guide under the overview tab: "Set as default" stores the overview tab (order 2, as the
 * page setting does); on dismiss the page applies the stored order.
 */
class TabGuideDialog : IDialog {
    private var activity: Activity? = null
    private var anchor: View? = null
    private var onDismiss: Runnable? = null
    private var dismissListener: OnIDialogDismissListener? = null

    fun init(activity: Activity, targetView: View?, tabLayout: StockDetailTabLayout?) {
        this.activity = activity
        // The target view wins; the tab strip is used only when no target is given.
        anchor = targetView ?: tabLayout
    }

    fun setOnDismissListener(listener: Runnable) {
        onDismiss = listener
    }

    override fun showIDialog() {
        val act = activity
        val view = anchor
        // When the activity is gone or the anchor isn't attached to a window, nothing shows, but
        // the manager's listener is still called as if the guide had closed.
        if (act == null || view == null || act.isFinishing || view.windowToken == null) {
            dismissListener?.onDismiss()
            return
        }
        val setDefault = action(act, R.string.market_tab_guide_set_default)
        val notNow = action(act, R.string.market_tab_guide_not_now)
        val popup = guidePopup(act, act.getString(R.string.market_tab_guide_overview), setDefault, notNow)
        // The order is stored before dismiss, so the page's dismiss callback already sees tab
        // order 2.
        setDefault.setOnClickListener {
            TabUtils.setTabOrder(2)
            popup.dismiss()
        }
        notNow.setOnClickListener { popup.dismiss() }
        // Runs for both actions and for any other way the popup closes, calling the page's
        // callback before the manager's.
        popup.setOnDismissListener {
            onDismiss?.run()
            dismissListener?.onDismiss()
        }
        popup.showAsDropDown(view)
    }

    private fun action(activity: Activity, text: Int) = TextView(activity).apply {
        setText(text)
        setTextColor(Color.WHITE)
        // The 16 px top padding separates each action from the line above it.
        setPadding(0, 16, 0, 0)
    }

    override fun setDialogDismissListener(listener: OnIDialogDismissListener?) {
        dismissListener = listener
    }
}
