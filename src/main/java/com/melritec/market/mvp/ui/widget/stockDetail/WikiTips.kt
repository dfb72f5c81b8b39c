/*
 * Shows a one-off popup tip under an anchor view. A GuideStorage flag under KEY records that the
 * tip was shown, so later calls do nothing.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.melritec.android.libui.guideview.GuideStorage
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R

/** The tip under the overview's company wiki entry: shown once on this device, while the entry is shown; a tap closes it. */
object WikiTips {
    private const val KEY = "stock_detail_wiki_tips"

    fun show(anchor: View) {
        // The tip is skipped when the anchor is not visible or has no window token, because a
        // popup needs an attached window. It is also skipped when the flag is already set.
        if (anchor.visibility != View.VISIBLE || anchor.windowToken == null || GuideStorage.getInstance().getBoolean(KEY)) {
            return
        }
        // The flag is stored before the popup opens, so the tip counts as seen even if the user
        // never taps it.
        GuideStorage.getInstance().putBoolean(KEY, true)
        val padding = DensityUtils.dp2px(8f)
        val text = TextView(anchor.context).apply {
            setText(R.string.stock_detail_wiki_tips)
            textSize = 12f
            setTextColor(context.getColor(R.color.text_color_1))
            setPadding(padding, padding, padding, padding)
            background = DrawableUtils.createRoundDrawable(R.color.tag_bg_color, padding / 2)
        }
        // The last argument makes the popup non-focusable.
        val popup = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popup.isOutsideTouchable = true
        text.setOnClickListener { popup.dismiss() }
        // Drops the popup below the anchor with zero offsets, aligned to the anchor's end edge.
        popup.showAsDropDown(anchor, 0, 0, Gravity.END)
    }
}
