package com.melritec.common.uiLib.epoxy.skin

import android.content.Context
import android.util.AttributeSet
import com.airbnb.epoxy.Carousel
import skin.support.widget.SkinCompatSupportable

/**
 * An Epoxy carousel that takes part in skin changes: its rows are redrawn with the new colours.
 */
open class SkinCompatCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Carousel(context, attrs, defStyleAttr), SkinCompatSupportable {

    override fun applySkin() {
        adapter?.notifyDataSetChanged()
    }
}
