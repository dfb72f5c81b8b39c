/*
 * A full-width title row whose props are plain stored fields with no effect when set. updateUi,
 * marked @AfterPropsSet, reads all of them in one pass once Epoxy has finished setting props. It
 * applies the background, padding, gravity and the title's text, size, color and typeface. It also
 * installs a click handler that forwards to itemClickListener and reports the click to
 * SensorsData.
 */
package com.melritec.common.uiLib.epoxy

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.databinding.CommonTitleTextviewBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import skin.support.widget.SkinCompatLinearLayout
import ui.ViewHelper

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
open class CommonTitleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {
    @set:ModelProp
    var bgColor = 0

    @set:ModelProp
    var bgResId = 0

    @set:ModelProp
    var contentPaddingLeft = 0

    @set:ModelProp
    var contentPaddingTop = 0

    @set:ModelProp
    var contentPaddingRight = 0

    @set:ModelProp
    var contentPaddingBottom = 0

    @set:ModelProp
    var textSize = 12f

    @set:ModelProp
    var textColor = 0

    @set:ModelProp
    var text: String? = null

    @set:ModelProp
    var isMedium = false

    @set:ModelProp
    var gravityCenterHorizontal = false

    protected val mBinding: CommonTitleTextviewBinding =
        CommonTitleTextviewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Captured at construction, before any medium style is applied, so a row rebound with isMedium
     * false can restore the original face.
     */
    private val defaultTypeface = mBinding.tvTitle.typeface

    @set:CallbackProp
    var itemClickListener: OnClickListener? = null
        set(value) {
            field = value
        }

    init {
        // Sets initial params so the row is full width and wraps its height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    @AfterPropsSet
    open fun updateUi() {
        // A non-zero bgResId takes priority; otherwise bgColor is used, and its default of 0 gives
        // a transparent background.
        if (bgResId != 0) {
            setBackgroundResource(bgResId)
        } else {
            setBackgroundColor(bgColor)
        }
        setPadding(contentPaddingLeft, contentPaddingTop, contentPaddingRight, contentPaddingBottom)
        setHorizontalGravity(if (gravityCenterHorizontal) Gravity.CENTER_HORIZONTAL else Gravity.NO_GRAVITY)
        mBinding.tvTitle.textSize = textSize
        // With the default textColor of 0 the title text is fully transparent.
        mBinding.tvTitle.setTextColor(textColor)
        mBinding.tvTitle.text = text
        if (isMedium) {
            ViewHelper.setMediumTypeface(mBinding.tvTitle)
        } else {
            mBinding.tvTitle.typeface = defaultTypeface
        }
        // Installed again on each bind. Clicks reach dispatchItemClick even when itemClickListener
        // is null, so the tracking call still runs.
        setOnClickListener { v ->
            dispatchItemClick(v)
        }
    }

    @SensorsDataInstrumented
    private fun dispatchItemClick(v: View) {
        // Passes the row itself to the listener; v is the same view, because the handler is set on
        // this row.
        itemClickListener?.onClick(this)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
