package com.melritec.market.mvp.ui.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import com.melritec.common.kotlin.extends_.dp

/** A tip shown under its anchor view; a tap on it closes it. */
class TipPopup(private val activity: Activity, private val anchor: View) {
    private val textView = TextView(activity).apply {
        val padding = 8.dp()
        setPadding(padding, padding, padding, padding)
        setBackgroundColor(0xE6333333.toInt())
        setTextColor(0xFFFFFFFF.toInt())
    }
    private val popup = PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    private var dismissCallback: (() -> Unit)? = null

    init {
        textView.setOnClickListener { popup.dismiss() }
        popup.setOnDismissListener { dismissCallback?.invoke() }
    }

    fun setText(@StringRes text: Int) {
        textView.setText(text)
    }

    fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    /** Shows the tip once its anchor is laid out; [tag] is the tip's name in the first commit's calls. */
    fun show(tag: String) {
        anchor.post {
            if (!activity.isFinishing) popup.showAsDropDown(anchor)
        }
    }
}
