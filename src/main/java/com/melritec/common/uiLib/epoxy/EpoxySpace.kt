/*
 * An empty Space view for Epoxy lists that takes its width and height from an ItemSpace prop. The
 * prop opts out of Epoxy's hashCode requirement for its type.
 */
package com.melritec.common.uiLib.epoxy

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.legacy.widget.Space
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.R

@ModelView(defaultLayout = R.layout.layout_epoxy_space)
open class EpoxySpace(context: Context, attributeSet: AttributeSet?) : Space(context, attributeSet) {
    @ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    fun size(size: ItemSpace) {
        // Params can be null before the view is attached, so new ones are created; otherwise the
        // existing ones are changed and reassigned so a layout pass is requested.
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(size.width, size.height)
        } else {
            layoutParams = layoutParams.also {
                it.width = size.width
                it.height = size.height
            }
        }
    }
}
