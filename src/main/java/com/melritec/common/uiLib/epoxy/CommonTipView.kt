/*
 * A single skinnable text row used as a tip or hint inside Epoxy lists. The setters write straight
 * onto the TextView as props arrive, with no later apply step. Height is given in dp and converted
 * before it is stored. Padding setters change one side and keep the other sides as they are.
 */
package com.melritec.common.uiLib.epoxy

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Dimension
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import com.melritec.common.R
import com.melritec.common.kotlin.extends_.DimenUtils
import skin.support.widget.SkinCompatTextView

@SuppressLint("NonConstantResourceId")
@ModelView(defaultLayout = R.layout.common_view_tip)
class CommonTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : SkinCompatTextView(context, attrs, defStyleAttr) {
    companion object {
        const val DEFAULT_HEIGHT = 36
        const val DEFAULT_TEXT_SIZE = 16
    }

    // 提示内容
    @TextProp
    fun setTipText(desc: CharSequence?) {
        text = desc
    }

    // 提示高度
    @ModelProp(defaultValue = "DEFAULT_HEIGHT")
    fun setTipHeight(@Dimension(unit = Dimension.DP) height: Int) {
        // The safe call skips the height when the view has no params yet. For example, the default
        // 36 becomes DimenUtils.dp2px(36) pixels.
        layoutParams = layoutParams.apply {
            this?.height = DimenUtils.dp2px(height)
        }
    }

    // 提示文字大小
    @ModelProp(defaultValue = "DEFAULT_TEXT_SIZE")
    fun setTipTextSize(size: Float) {
        // The TextView textSize property takes the value in sp units.
        textSize = size
    }

    // 提示Start内边距
    @ModelProp
    fun setTipPaddingStart(start: Int) {
        // Only the start-side value changes; the current top, end and bottom padding are passed
        // back in unchanged.
        setPadding(start, paddingTop, paddingEnd, paddingBottom)
    }

    // 提示End内边距
    @ModelProp
    fun setTipPaddingEnd(end: Int) {
        setPadding(paddingStart, paddingTop, end, paddingBottom)
    }

    // 点击回调
    @CallbackProp
    fun setClickListener(clickListener: OnClickListener?) {
        // Passing null removes the click listener.
        setOnClickListener(clickListener)
    }
}
