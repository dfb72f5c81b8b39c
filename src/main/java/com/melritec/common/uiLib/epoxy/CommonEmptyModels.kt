package com.melritec.common.uiLib.epoxy

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.airbnb.epoxy.EpoxyController

/** The empty-state row (CommonEmptyView) as list pages build it: its text and image by resource, [full] to fill the list. */
class CommonEmptyModel : CommonEmptyViewModel_() {
    fun textRes(@StringRes res: Int) = apply { desc(res) }

    fun imageRes(@DrawableRes res: Int) = apply { image(res) }

    fun full(full: Boolean) = apply { matchParent(full) }
}

inline fun EpoxyController.commonEmptyModel(block: CommonEmptyModel.() -> Unit) = CommonEmptyModel().apply(block).addTo(this)
