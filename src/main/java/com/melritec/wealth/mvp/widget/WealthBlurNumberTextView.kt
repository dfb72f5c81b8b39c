package com.melritec.wealth.mvp.widget

import android.content.Context
import android.util.AttributeSet
import global.longbridge.libpierui.textview.BlurNumberTextView

/** An amount of the wealth cards, masked while the account hides its assets. */
class WealthBlurNumberTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BlurNumberTextView(context, attrs)
