/*
 * Stacks an icon filling the frame and a centred spinner. setChecked and toggle store the state
 * and show the icon resource that setCustomIcon gave for it, while showProgress swaps the icon for
 * the spinner.
 */
package com.melritec.android.libui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

/** A checkable icon button: one icon per state, and a spinner shown in its place while busy. */
open class CommonToggleImageButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), Checkable {
    val imageICon: ImageView = ImageView(context)
    private val progress = ProgressBar(context)
    private var checked = false
    private var checkedRes = 0
    private var uncheckedRes = 0

    init {
        addView(imageICon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Hidden until showProgress(true).
        progress.visibility = GONE
    }

    fun setCustomIcon(checkedRes: Int, uncheckedRes: Int) {
        this.checkedRes = checkedRes
        this.uncheckedRes = uncheckedRes
        refreshIcon()
    }

    fun setCheck(checked: Boolean) = setChecked(checked)

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        refreshIcon()
    }

    override fun isChecked(): Boolean = checked

    /**
     * Goes through setChecked, so the icon follows the new state.
     */
    override fun toggle() = setChecked(!checked)

    fun showProgress(show: Boolean) {
        progress.visibility = if (show) VISIBLE else GONE
        // INVISIBLE keeps the icon's space in the frame while the spinner shows.
        imageICon.visibility = if (show) INVISIBLE else VISIBLE
    }

    private fun refreshIcon() {
        val res = if (checked) checkedRes else uncheckedRes
        // A resource of 0, the value until setCustomIcon runs, leaves the current image as it is.
        if (res != 0) {
            imageICon.setImageResource(res)
        }
    }
}
