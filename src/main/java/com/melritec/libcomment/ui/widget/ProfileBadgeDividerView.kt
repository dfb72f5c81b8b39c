/*
 * An Epoxy model view that draws one full-width divider image, 12dp tall, taken from the current
 * skin, with left and right insets set from the horizontalPadding prop.
 */
package com.melritec.libcomment.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.libcomment.R
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class ProfileBadgeDividerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SkinCompatLinearLayout(context, attrs) {
    /**
     * Used as pixels, since setPadding takes pixel values.
     */
    @set:ModelProp
    var horizontalPadding = 0

    init {
        addView(View(context).apply {
            // The drawable is resolved once, for the skin active when the view is created.
            background = SkinCompatResources.getDrawable(context, R.mipmap.comment_badges_row_divider)
        }, LayoutParams(LayoutParams.MATCH_PARENT, 12.dpToPx()))
    }

    /**
     * Runs after every bind, so the horizontal inset always follows horizontalPadding,
     * which defaults to 0 for no inset.
     */
    @AfterPropsSet
    fun updateUi() {
        val padding = horizontalPadding
        setPadding(padding, 0, padding, 0)
    }
}
