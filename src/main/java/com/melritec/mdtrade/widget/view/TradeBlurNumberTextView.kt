/*
 * A blur-capable number text view for trade screens. It takes its blur text color from the current
 * skin when constructed, and registers with PageKeyManager only while it is attached to a window.
 */
package com.melritec.mdtrade.widget.view

import android.content.Context
import android.util.AttributeSet

import com.melritec.mdtrade.manager.PageKeyManager
import com.melritec.trade.R

import global.longbridge.libpierui.textview.BlurNumberTextView

import skin.support.content.res.SkinCompatResources

class TradeBlurNumberTextView : BlurNumberTextView {

    /**
     * Looked up from PageKeyManager once, at construction. It stays as is unless a caller assigns
     * another value.
     */
    var pageKey: String? = PageKeyManager.pageKeyOf(this)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setBlurTextColor(SkinCompatResources.getColor(context,R.color.text_color_1))
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        PageKeyManager.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PageKeyManager.unregister(this)
    }
}
