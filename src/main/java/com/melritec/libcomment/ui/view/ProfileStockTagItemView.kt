package com.melritec.libcomment.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.libcomment.R

/** A tab of the profile's stock row ("All" or a stock): its name, picked or not; a tap picks it. */
@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_WRAP_HEIGHT)
class ProfileStockTagItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    @set:ModelProp
    var name: String? = null

    @set:ModelProp
    var select: Boolean = false

    /** Makes the tab's background (a new one each time). */
    @set:CallbackProp
    var bgCreator: (() -> Drawable)? = null

    init {
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
    }

    @CallbackProp
    fun onClick(listener: ((View) -> Unit)?) = setOnClickListener(listener?.let { l -> View.OnClickListener { l(it) } })

    @AfterPropsSet
    fun bind() {
        text = name
        setTextColor(context.getColor(if (select) R.color.link_text_color else R.color.text_color_2))
        background = bgCreator?.invoke()
        isSelected = select
    }
}
