/*
 * Sizes a DealEditText2 hint to fit the field's current width and installs it as a spanned hint.
 * It records width and text in hintCache so repeated requests are skipped.
 */
package com.melritec.mdtrade.widget.normal

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan

import com.melritec.common.utils.TextSizeUtil
import com.melritec.core.uitls.DensityUtils

internal class HintSizeRunnable(private val editText: DealEditText2, private val textSize: Int, private val hintText: String) : Runnable {

    override fun run() {
        val viewWidth = editText.width
        // 默认输入框占位文字大小
        var defaultTextSize = DensityUtils.spToPx(editText.context, textSize.toFloat())
        // A zero width, as before measuring, keeps the sp-derived default size. Otherwise
        // TextSizeUtil fits the text to the width converted to dp, starting from the default.
        val fitTextSize = if (viewWidth != 0) {
            TextSizeUtil.getFitTextSize(editText, hintText, DensityUtils.px2dp(viewWidth).toFloat(), defaultTextSize.toFloat(), 10).toInt()
        } else {
            defaultTextSize
        }
        // The cache is written before the hint is set, so the next setEditTextHintSize check sees
        // this pass.
        editText.hintCache = viewWidth to hintText

        val ss = SpannableString(hintText)
        // Without the dip flag the span reads fitTextSize in pixels.
        ss.setSpan(AbsoluteSizeSpan(fitTextSize, false), 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText.hint = ss
    }
}
