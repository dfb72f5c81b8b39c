package com.melritec.common.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView
import appcontext.AppContextHolder
import com.melritec.common.R
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.KeyboardUtils as SoftInput

/**
 * The soft keyboard of the page on top, and the tip bubble shown over an input (order page).
 */
object KeyboardUtils {
    private var tip: PopupWindow? = null

    /** Hides the soft keyboard of the page on top. */
    @JvmStatic
    fun hideSoftInput() {
        AppContextHolder.getTopActivity()?.let { hideSoftInput(it) }
    }

    @JvmStatic
    fun hideSoftInput(activity: Activity) {
        SoftInput.hideSoftInput(activity)
    }

    @JvmStatic
    fun hideSoftInput(view: View) {
        SoftInput.hideSoftInput(view.context, view)
    }

    /** Hides the soft keyboard and the tip. */
    @JvmStatic
    fun hideKeyboard() {
        tip?.dismiss()
        hideSoftInput()
    }

    /** Drops the tip when its page goes. */
    @JvmStatic
    fun release() {
        tip?.dismiss()
        tip = null
    }

    @JvmStatic
    fun isSoftInputVisible(activity: Activity): Boolean {
        val root = activity.window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return root.rootWindowInsets?.isVisible(WindowInsets.Type.ime()) == true
        }
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.isActive && activity.currentFocus != null
    }

    /**
     * Shows [text] in a bubble above [anchor], moved by [yOffset] px; type 1 is a warning.
     * One tip at a time; [autoHide] closes it after 3 s.
     */
    @JvmStatic
    fun showTip(anchor: View, text: String, type: Int, showArrow: Boolean, yOffset: Int, autoHide: Boolean) {
        tip?.dismiss()
        if (anchor.windowToken == null) return
        val view = TextView(anchor.context).apply {
            this.text = if (showArrow) "$text ▾" else text
            textSize = 12f
            setTextColor(anchor.context.getColor(R.color.white))
            val pad = DensityUtils.dp2px(8f)
            setPadding(pad, pad / 2, pad, pad / 2)
            setBackgroundColor(anchor.context.getColor(if (type == 1) R.color.color_FF5000 else R.color.text_color_2))
        }
        val popup = PopupWindow(view, -2, -2, false)
        popup.isOutsideTouchable = true
        popup.showAsDropDown(anchor, 0, yOffset, Gravity.START)
        tip = popup
        if (autoHide) {
            anchor.postDelayed({ if (tip === popup) release() }, 3000)
        }
    }
}
