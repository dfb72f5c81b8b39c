/*
 * A centred text row for an empty post list, built in code and filled by Epoxy: the text comes
 * from a string-resource prop and the tap from a callback prop.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.libcomment.R

/** An empty post list: its text (e.g. "No posts yet. Write the first one"); a tap writes a post. */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class CommentListEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        // 48 dp of space above and below, turned into px by the screen density; for example, 144
        // px at density 3.
        val padding = (48 * resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(context.getColor(R.color.text_color_2))
    }

    @ModelProp
    fun emptyTextRes(@StringRes res: Int) = setText(res)

    /**
     * A null listener clears the tap handling.
     */
    @CallbackProp
    fun createClickListener(listener: View.OnClickListener?) = setOnClickListener(listener)
}
