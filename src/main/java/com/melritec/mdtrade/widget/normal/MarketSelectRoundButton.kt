/*
 * Rounded select button that inflates its layout into itself, sets its round background and
 * applies the shared text style. The label is set from a string resource or plain text. The
 * trailing arrow signals that the button can be selected, and the text colour signals whether it
 * is enabled. setSelectCanChange applies colour, arrow and isEnabled together. anchorView exposes
 * the dot view for callers that need an anchor.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.melritec.common.kotlin.extends_.lazyFindView
import com.melritec.trade.R
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources
import com.melritec.core.uitls.TextViewUtils

class MarketSelectRoundButton(context: Context, attrs: AttributeSet?) : SkinCompatConstraintLayout(context, attrs) {

    private val contentLazy = lazyFindView<TextView>(R.id.tv_content)
    private val dotLazy = lazyFindView<View>(R.id.view_dot)

    private val tv_content by contentLazy
    private val iv_Dot by dotLazy

    val anchorView: View
        get() = iv_Dot

    init {
        inflate(context, R.layout.market_select_round_button, this)
        setBackgroundResource(R.drawable.market_shape_deal_direction)
        TextViewUtils.applyStyle(tv_content)
    }

    /**
     * @param resId R.string
     */
    fun setContent(resId: Int?) {
        // A null id leaves the current text unchanged; getText keeps any styling in the resource.
        resId?.apply {
            tv_content.text = context.resources.getText(this)
        }
    }

    fun setContent(str: String?) {
        str?.apply {
            tv_content.text = this
        }
    }

    fun setNotEnable() {
        // This changes only the colour; clicks and the arrow are unaffected.
        tv_content.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_3))
    }

    fun setCanEnable() {
        tv_content.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
    }

    fun setSelectClickEnable(enable: Boolean) {
        setSelectEnable(enable)
        // Unlike setSelectEnable, this also sets isEnabled, which turns click handling on or off.
        this.isEnabled = enable
    }

    fun setSelectEnable(enable: Boolean) {
        if (enable) {
            // The arrow goes in the end slot, so it moves to the left in right-to-left layouts.
            tv_content.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                SkinCompatResources.getDrawable(context, R.mipmap.trade_down_small),
                null
            )
        } else {
            tv_content.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
    }

    fun setSelectCanChange(enable: Boolean) {
        // For example, false greys the text, removes the arrow and disables the view.
        if (enable) {
            setCanEnable()
        } else {
            setNotEnable()
        }
        setSelectClickEnable(enable)
    }


}
