/*
 * A centred "See more" row built in code with a fixed string; Epoxy passes in only its tap
 * listener.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelView
import com.melritec.libcomment.R
import skin.support.content.res.SkinCompatResources

/** The "See more" row under a hot event's posts (HotEventContainerView); a tap goes to [onClickListener]. */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class HotEventMore @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        // Takes its colour through the skin library, so the colour follows the active skin.
        setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
        setText(R.string.comment_look_more)
    }

    /**
     * A null listener leaves the row with no tap action.
     */
    @CallbackProp
    fun onClickListener(listener: View.OnClickListener?) = setOnClickListener(listener)
}
