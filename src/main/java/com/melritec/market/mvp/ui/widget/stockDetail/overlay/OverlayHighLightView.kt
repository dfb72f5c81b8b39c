/*
 * A horizontal strip that shows a stock code and two buttons for a K-line overlay highlight. Each
 * button reports a fixed index to the registered listener: 0 for the first and 1 for the second.
 * Taps made before a listener is set are dropped. Divider and background colors are read from the
 * skin resources once, at construction. showOverlayInfo sets the code text and tints it only when
 * the supplied color passes isValidColor.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.overlay

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.melritec.market.R
import com.melritec.market.databinding.KlineOverlayHighLightBinding
import skin.support.content.res.SkinCompatResources
class OverlayHighLightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface OverlayClickListener {
        fun onButtonClick(clickType: Int)
    }

    private val binding: KlineOverlayHighLightBinding
    private var clickListener: OverlayClickListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate(inflater, R.layout.kline_overlay_high_light, this, true)
        orientation = HORIZONTAL
        binding.btnFirst.setOnClickListener { onFirstButtonClick(it) }
        binding.btnSecond.setOnClickListener { onSecondButtonClick(it) }
        binding.dividerFirst.setBackgroundColor(SkinCompatResources.getColor(context, R.color.tag_border_color))
        binding.dividerSecond.setBackgroundColor(SkinCompatResources.getColor(context, R.color.tag_border_color))
        binding.viewFrontBg.setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
        binding.viewTagBg.setBackgroundColor(SkinCompatResources.getColor(context, R.color.tag_bg_color))
    }

    private fun onFirstButtonClick(view: View) {
        clickListener?.onButtonClick(0)
    }

    private fun onSecondButtonClick(view: View) {
        clickListener?.onButtonClick(1)
    }

    // Accepts only "#RRGGBB" or "#AARRGGBB" strings that Color.parseColor can read
    private fun isValidColor(colorString: String?): Boolean {
        var valid = false
        // The length and prefix checks reject names such as "red" that Color.parseColor would
        // otherwise accept; "#FF0000" (7 characters) passes, while "#F00" (4) fails.
        if (colorString != null && (colorString.length == 7 || colorString.length == 9) && colorString.startsWith("#")) {
            try {
                Color.parseColor(colorString)
                valid = true
            } catch (ignored: IllegalArgumentException) {
            }
        }
        return valid
    }

    fun setOnButtonClickListener(listener: OverlayClickListener) {
        clickListener = listener
    }

    fun showOverlayInfo(stockCode: String, colorString: String) {
        binding.tvStockCode.text = stockCode
        // On an invalid color the text color is left unchanged, so an earlier tint carries over to
        // the new code.
        if (isValidColor(colorString)) {
            val parsedColor = Color.parseColor(colorString)
            binding.tvStockCode.setTextColor(parsedColor)
        }
    }

}
