/*
 * Provides a clickable fold row whose content is centred horizontally. Once Epoxy has set the
 * props, updateUi makes the whole view clickable. A click is forwarded to itemClickListener with
 * this view as the argument, and only after that is reported to the Sensors Data auto-track
 * helper.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelView
import com.melritec.libcomment.databinding.CommentFoldButtonViewBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import skin.support.widget.SkinCompatLinearLayout

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class CommentFoldButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {

    private val binding: CommentFoldButtonViewBinding = CommentFoldButtonViewBinding
        .inflate(LayoutInflater.from(context), this, true)
    init {
        setHorizontalGravity(Gravity.CENTER_HORIZONTAL)
    }
    @set:CallbackProp
    var itemClickListener: View.OnClickListener? = null

    /**
     * Runs after Epoxy sets the props and re-registers the click handler each time; onFoldClick
     * reads itemClickListener on every click, so it picks up the latest callback.
     */
    @AfterPropsSet
    fun updateUi() {
       setOnClickListener {
           onFoldClick(it)
       }
    }
    @SensorsDataInstrumented
    private fun onFoldClick(view: View) {
        // Passes this view, not the clicked view, to the listener; with a null listener only the
        // tracking call runs.
        itemClickListener?.onClick(this)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
