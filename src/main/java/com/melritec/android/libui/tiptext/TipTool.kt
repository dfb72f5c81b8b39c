/*
 * Builds the bubble as a TextView when show() runs, measures it to place it centred on the anchor,
 * and shows it with showAsDropDown. Two events end it, both through dismiss(): a delayed call
 * after the builder's duration, and an ON_DESTROY event from the builder's lifecycle. dismiss()
 * closes the window and unregisters the observer, and it can run more than once because it clears
 * its fields.
 */
package com.melritec.android.libui.tiptext

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.melritec.core.uitls.DensityUtils

/**
 * A short tip in a bubble above (Gravity.TOP) or below an anchor view, shown for a while and
 * gone at the latest when the given lifecycle ends.
 */
class TipTool private constructor(private val builder: Builder) {

    private var popup: PopupWindow? = null
    private var observer: LifecycleEventObserver? = null

    fun show() {
        val anchor = builder.anchor
        // One dp-based unit gives the side padding; half of it gives the top and bottom padding
        // and the corner radius.
        val padding = DensityUtils.dp2px(8f)
        val textView = TextView(anchor.context).apply {
            text = builder.text
            setTextColor(Color.WHITE)
            textSize = 13f
            setPadding(padding, padding / 2, padding, padding / 2)
            background = GradientDrawable().apply {
                // Without a TipBackground the bubble is dark grey.
                setColor(builder.background?.color ?: Color.DKGRAY)
                cornerRadius = padding / 2f
            }
        }
        // Measured without bounds before showing, so its width and height are known for the
        // offsets.
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val window = PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Centres the bubble: an anchor 200 px wide and a bubble 120 px wide give x = 40 plus
        // xOffset.
        val x = (anchor.width - textView.measuredWidth) / 2 + builder.xOffset
        // showAsDropDown places the bubble under the anchor; above it means moving up by both heights.
        val y = if (builder.gravity == Gravity.TOP) builder.yOffset - anchor.height - textView.measuredHeight else builder.yOffset
        // With an anchor 48 px high and a bubble 30 px high, y is yOffset − 78, so the bubble's
        // bottom meets the anchor's top.
        window.showAsDropDown(anchor, x, y)
        popup = window
        anchor.postDelayed({ dismiss() }, builder.duration)
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) dismiss()
        }
        observer = lifecycleObserver
        // Without a lifecycle, only the timer ends the tip.
        builder.lifecycle?.addObserver(lifecycleObserver)
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
        observer?.let { builder.lifecycle?.removeObserver(it) }
        observer = null
    }

    class Builder(internal val anchor: View) {
        internal var background: TipBackground? = null
        internal var text: String? = null
        internal var gravity = Gravity.TOP
        internal var xOffset = 0
        internal var yOffset = 0
        internal var duration = 3000L
        internal var lifecycle: Lifecycle? = null

        fun setBackground(background: TipBackground) = apply { this.background = background }

        /** Above (Gravity.TOP) or below the anchor, moved by the offsets in px. */
        fun setGravity(gravity: Int, xOffset: Int, yOffset: Int) = apply {
            this.gravity = gravity
            this.xOffset = xOffset
            this.yOffset = yOffset
        }

        fun setText(text: String?) = apply { this.text = text }

        fun setDuration(duration: Long) = apply { this.duration = duration }

        fun setLifecycle(lifecycle: Lifecycle) = apply { this.lifecycle = lifecycle }

        fun build() = TipTool(this)
    }
}
