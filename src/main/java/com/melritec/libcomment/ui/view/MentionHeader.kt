/*
 * A section title built in code; Epoxy sets its string and its top space.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.libcomment.R

/** A section title of the mention picker ("Mentioned lately", "Following"), [topMargin] px below the row above. */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class MentionHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setTextColor(context.getColor(R.color.color_82888D))
    }

    @ModelProp
    fun titleRes(@StringRes res: Int) = setText(res)

    /**
     * Sets the whole padding: 16 dp on the left, px on top and none on the right or bottom, so the
     * top space is inside the text view rather than a layout margin.
     */
    @ModelProp
    fun topMargin(px: Int) = setPadding((16 * resources.displayMetrics.density).toInt(), px, 0, 0)
}
