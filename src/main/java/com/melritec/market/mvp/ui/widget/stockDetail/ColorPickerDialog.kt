package com.melritec.market.mvp.ui.widget.stockDetail

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.melritec.common.utils.ColorUtils
import com.melritec.core.uitls.DensityUtils

/**
 * Picks a line colour of an indicator: a row of swatches (the line's starting colour first, when given, then
 * the palette), the current one ringed; a tap hands the swatch's hex on and closes.
 */
class ColorPickerDialog : DialogFragment() {
    private var currentColor = ""
    private var initColor = ""
    private var onPicked: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // What it was opened with isn't kept over a re-creation (rotation, restore), so a re-created one closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val size = DensityUtils.dp2px(context, 32f)
        val row = LinearLayout(context).apply {
            gravity = Gravity.CENTER
            setPadding(size / 2, size / 2, size / 2, size / 2)
        }
        val colors = (listOf(initColor) + PALETTE).filter { it.isNotEmpty() }.distinct()
        for (hex in colors) {
            row.addView(View(context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(Color.parseColor(ColorUtils.toColorString(hex)))
                    if (hex.equals(currentColor, ignoreCase = true)) setStroke(size / 8, Color.BLACK)
                }
                contentDescription = hex
                setOnClickListener {
                    onPicked?.invoke(hex)
                    dismiss()
                }
            }, LinearLayout.LayoutParams(size, size).apply { setMargins(size / 4, 0, size / 4, 0) })
        }
        return row
    }

    companion object {
        private val PALETTE = listOf("#F5A623", "#4A90E2", "#D0021B", "#7ED321", "#9013FE", "#50E3C2")

        fun newInstance(currentColor: String, initColor: String, onPicked: (String) -> Unit): ColorPickerDialog =
            ColorPickerDialog().apply {
                this.currentColor = currentColor
                this.initColor = initColor
                this.onPicked = onPicked
            }
    }
}
