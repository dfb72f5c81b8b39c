/*
 * A full-width loading placeholder for Epoxy lists. It inflates its loading layout into itself and
 * keeps a minimum height of at least DimenUtils.dp2px(200). The matchParent prop switches the
 * view's own height between MATCH_PARENT and WRAP_CONTENT in a posted step. It defaults to false,
 * which gives WRAP_CONTENT.
 */
package com.melritec.common.uiLib.epoxy

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.R
import com.melritec.common.kotlin.extends_.DimenUtils
import skin.support.widget.SkinCompatFrameLayout

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class CommonLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    SkinCompatFrameLayout(context, attrs, defStyleAttr) {
    companion object {
        const val DEFAULT_MATCH_PARENT = false

        @JvmStatic
        private fun CommonLoadingView.applyMatchParent(matchParent: Boolean) {
            layoutParams.also {
                it.height = if (matchParent) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                // Reassigning the same params object goes through setLayoutParams, which requests
                // a new layout; changing the height field alone would not re-measure the view.
                layoutParams = it
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.common_view_loading, this, true)
        // Keeps the placeholder visible at a fixed floor even when the inflated content is smaller
        // or the height is WRAP_CONTENT.
        minimumHeight = DimenUtils.dp2px(200)
    }

    @ModelProp(defaultValue = "DEFAULT_MATCH_PARENT")
    fun setMatchParent(matchParent: Boolean) {
        // Deferred with post, so the height change runs on a later main-thread pass rather than
        // during binding; layoutParams must be non-null by then or the unchecked access fails.
        post {
            applyMatchParent(matchParent)
        }
    }
}
