/*
 * Shows the tab guide as a tip popup below an anchor, for a dialog manager that drives it through
 * IDialog. This file also holds guidePopup, which both tab guides use to build their popup. init
 * picks the anchor and returns this object so the calls can be chained. showIDialog shows the tip,
 * and its dismissal runs the page's callback and then the manager's.
 */
package com.melritec.market.mvp.ui.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.melritec.common.manager.dialog.IDialog
import com.melritec.common.manager.dialog.OnIDialogDismissListener
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.tab.StockDetailTabLayout

/** The detail page's tab guide: a tip under the tab strip's first tabs; a tap closes it. */
class TabGuidePopup : IDialog {
    private var activity: Activity? = null
    private var anchor: View? = null
    private var onDismiss: Runnable? = null
    private var dismissListener: OnIDialogDismissListener? = null

    fun init(activity: Activity, targetView: View?, targetView2: View?, parent: LinearLayout?, tabLayout: StockDetailTabLayout?): TabGuidePopup {
        this.activity = activity
        // The anchor is the first non-null of the two targets, then the parent row, then the tab
        // strip.
        anchor = targetView ?: targetView2 ?: parent ?: tabLayout
        return this
    }

    fun setOnDismissListener(listener: Runnable) {
        onDismiss = listener
    }

    override fun showIDialog() {
        val act = activity
        val view = anchor
        // When the activity is gone or the anchor isn't attached, nothing shows, but the manager's
        // listener is still called so it is told the guide closed.
        if (act == null || view == null || act.isFinishing || view.windowToken == null) {
            dismissListener?.onDismiss()
            return
        }
        val popup = guidePopup(act, act.getString(R.string.market_tab_guide))
        // This guide has no actions; a tap on its content is the way to close it.
        popup.contentView.setOnClickListener { popup.dismiss() }
        popup.setOnDismissListener {
            onDismiss?.run()
            dismissListener?.onDismiss()
        }
        popup.showAsDropDown(view)
    }

    override fun setDialogDismissListener(listener: OnIDialogDismissListener?) {
        dismissListener = listener
    }
}

/** A focusable popup holding one tip line (the tab guides). */
internal fun guidePopup(activity: Activity, text: String, vararg actions: View): PopupWindow {
    // Action views are added below the tip in the order they are given. The last constructor
    // argument makes the popup focusable, and the window wraps its content.
    val box = LinearLayout(activity)
    box.orientation = LinearLayout.VERTICAL
    box.setBackgroundColor(Color.DKGRAY)
    // The padding values are raw pixels, not dp.
    box.setPadding(24, 16, 24, 16)
    val tip = TextView(activity)
    tip.text = text
    tip.setTextColor(Color.WHITE)
    box.addView(tip)
    actions.forEach { box.addView(it) }
    return PopupWindow(box, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
}
