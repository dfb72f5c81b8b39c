/*
 * Two text bars are added to this horizontal layout at construction. setData turns the call and
 * put counts into a rounded percentage for each label and into layout weights for the bar widths.
 * The click listeners read the last computed callRate, so each tap reports the shares from the
 * latest setData.
 */
package com.melritec.libcomment.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.libcomment.R

/**
 * The share of bullish and bearish calls on a stock as two bars side by side, each as wide as its
 * share; tapping one asks to post that call.
 */
class StockDeclareRateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val callView = bar(R.color.c_call_color)
    private val putView = bar(R.color.c_put_color)
    /**
     * The call share in percent (0–100), unrounded; the put share is derived as 100 minus it.
     */
    private var callRate = 0f
    private var listener: OnCallPutClickListener? = null

    init {
        callView.setOnClickListener { listener?.onCallClick(it, callRate) }
        putView.setOnClickListener { listener?.onPutClick(it, 100 - callRate) }
    }

    private fun bar(color: Int) = TextView(context).apply {
        gravity = Gravity.CENTER
        setBackgroundResource(color)
        setTextColor(context.getColor(R.color.front_bg_color_1))
        // The vertical padding is 12 raw pixels, not dp.
        setPadding(0, 12, 0, 12)
        this@StockDeclareRateView.addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setData(call: Int, put: Int) {
        // With no calls at all the call share is 0, so the labels read 0 and 100; e.g. 3 calls and
        // 1 put give 75.
        callRate = if (call + put == 0) 0f else call * 100f / (call + put)
        // The put label uses 100 minus the rounded call share, so the two labels always add up to
        // 100.
        val callPercent = Math.round(callRate)
        callView.text = context.getString(R.string.topic_stock_declare_call, callPercent)
        putView.text = context.getString(R.string.topic_stock_declare_put, 100 - callPercent)
        (callView.layoutParams as LayoutParams).weight = maxOf(call, 1).toFloat()
        (putView.layoutParams as LayoutParams).weight = maxOf(put, 1).toFloat()
        // The weights set above are floored at 1, so a side with zero calls still gets a bar; e.g.
        // counts 0 and 5 give weights 1 and 5.
        requestLayout()
    }

    fun setOnCallPutClickListener(listener: OnCallPutClickListener?) {
        this.listener = listener
    }
}
