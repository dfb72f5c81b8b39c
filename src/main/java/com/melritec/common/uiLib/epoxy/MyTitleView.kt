/*
 * Epoxy generates a model from the @ModelProp setters. After they are set, bind() pushes every
 * value into a horizontal row made of a text view followed by an icon view. The icon is shown only
 * for a non-zero iconRes, and it alone carries the click callback.
 */
package com.melritec.common.uiLib.epoxy

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView

/**
 * A title row of an Epoxy list: the text in a size and colour, bold or centred, with margins; a group
 * title may carry an icon after the text that takes taps.
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
open class MyTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val title = TextView(context)
    private val icon = ImageView(context)

    @set:ModelProp
    var text: CharSequence? = null

    @set:ModelProp
    var textSize = 14f

    @set:ModelProp
    var textColor = 0

    @set:ModelProp
    var marginTop = 0

    @set:ModelProp
    var marginBottom = 0

    @set:ModelProp
    var marginStart = 0

    @set:ModelProp
    var bold = false

    @set:ModelProp
    var center = false

    @set:ModelProp
    var iconRes = 0

    @set:ModelProp
    var iconSize = 0

    @set:CallbackProp
    var clickListener: ((View) -> Unit)? = null

    /**
     * The children are added once here; bind only updates them, so a reused row keeps the same two
     * views.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(title)
        addView(icon)
    }

    @AfterPropsSet
    fun bind() {
        title.text = text
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        title.setTextColor(textColor)
        title.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // center moves the text and icon to the horizontal middle; vertical centring is kept
        // either way.
        gravity = (if (center) Gravity.CENTER_HORIZONTAL else Gravity.START) or Gravity.CENTER_VERTICAL
        // The three margins are applied as padding of the row itself, and the end side is always
        // 0.
        setPadding(marginStart, marginTop, 0, marginBottom)
        icon.visibility = if (iconRes != 0) VISIBLE else GONE
        if (iconRes != 0) {
            icon.setImageResource(iconRes)
            // The icon is iconSize px square and sits a third of that after the text, e.g. 48
            // gives a 16 px gap.
            icon.layoutParams = LayoutParams(iconSize, iconSize).apply { marginStart = iconSize / 3 }
        }
        val listener = clickListener
        icon.setOnClickListener(listener?.let { l -> OnClickListener { l(it) } })
    }
}
